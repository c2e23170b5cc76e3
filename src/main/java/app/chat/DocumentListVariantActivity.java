/*
 * Lists the document messages of one chat, fetched with getDocMessages, and opens a tapped
 * document in another app. onCreate loads fonts, the database and the chat id, then binds the
 * query result to DocumentAdapterVariant. The adapter inflates or recycles rows through
 * DocumentViewHolderVariant. On each bind it sets a trimmed display name, an icon or extension
 * badge, a formatted date and a size, and attaches a DocumentClickListenerVariant. That listener
 * calls openDocument, which builds the file path from the sent or received folder, resolves a MIME
 * type and launches an ACTION_VIEW intent.
 */
package app.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocumentListVariantActivity extends BaseActivity implements AppConstants {

    private DocumentAdapterVariant adapter;
    private Typeface titleFont;
    private Typeface bodyFont;

    private ChatDatabase documentRepository;
    String chatId;
    private ListView fileList;

    /**
     * Replaced in loadDocuments, and the adapter then shares the same list object.
     */
    List<ChatData> documents = new ArrayList<ChatData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Loaded before the list is bound, because getView sets these typefaces on each inflated
        // row.
        this.titleFont = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        this.bodyFont = AppUtils.getAvenirRomanTypeface(getApplicationContext());

        this.documentRepository = MainApplication.getDatabase(this);

        Intent intent = getIntent();
        // With no "id" extra, chatId remains null and is still used in the query.
        if (intent != null && intent.hasExtra("id")) {
            chatId = intent.getStringExtra("id");
        }

        // Relies on documentRepository and chatId being set above.
        loadDocuments();
        addHeader();

        resetTitle(true);

    }

    private void addHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.action_bar_title, null);
        setToolbarContent(view);

        TextView title = (TextView) view.findViewById(R.id.text_title);
        title.setText("Files");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes the activity, and the item still goes on to super.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadDocuments(){

        this.fileList = (ListView) findViewById(R.id.lv_file_list);

        // Fetches messages of type DOC for chatId through getDocMessages.
        this.documents = this.documentRepository.getDocMessages(chatId, MessageType.DOC.toString());

        this.adapter = new DocumentAdapterVariant(this, documents);
        this.fileList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the list's row views when the activity is destroyed.
        if (this.fileList != null) {
            this.fileList.removeAllViewsInLayout();
        }
    }

    /**
     * Keeps a row's child views, stored as its tag, so that recycled rows need no lookups.
     */
    static class DocumentViewHolderVariant {
        ImageView thumbnail;
        ImageView icon;
        LinearLayout rowLayout;
        TextView nameText;
        TextView dateText;
        TextView sizeText;
        TextView extensionText;
        LinearLayout extensionLayout;

        private DocumentViewHolderVariant() {}
    }

    public class DocumentAdapterVariant extends BaseAdapter {

        List<ChatData> documents = new ArrayList<ChatData>();
        /**
         * Overwritten by every getView call, so it refers to the last bound row's holder. The
         * click listener passes it into openDocument.
         */
        DocumentViewHolderVariant holder = null;
        private Context context;

        public DocumentAdapterVariant(Context context, List<ChatData> documents) {
            super();
            this.documents = documents;
            this.context = context;
        }

        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int position) {
            return documents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, not anything stored in the message.
            return position;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // New rows are inflated and tagged with a fresh holder, and the thumbnail is hidden
            // only at this point. Recycled rows reuse their tagged holder.
            if (row == null) {
                row = inflater.inflate(R.layout.chat_image_item, null);

                holder = new DocumentViewHolderVariant();
                holder.icon = (ImageView) row.findViewById(R.id.iv_image_icon);

                holder.nameText = (TextView) row.findViewById(R.id.tv_document_item_name);
                holder.nameText.setTypeface(titleFont);
                holder.thumbnail = (ImageView) row.findViewById(R.id.iv_document_thumbnail);

                holder.dateText = (TextView) row.findViewById(R.id.tv_chat_image_time);
                holder.dateText.setTypeface(bodyFont);

                holder.rowLayout = (LinearLayout) row.findViewById(R.id.message_container);

                holder.extensionLayout = (LinearLayout) row.findViewById(R.id.document_extension_layout);
                holder.extensionText = (TextView) row.findViewById(R.id.document_extension);
                holder.extensionText.setTypeface(bodyFont);

                holder.sizeText = (TextView) row.findViewById(R.id.tv_chat_image_size);
                holder.sizeText.setTypeface(bodyFont);

                holder.thumbnail.setVisibility(View.GONE);

                row.setTag(holder);

            } else {
                holder = (DocumentViewHolderVariant) row.getTag();
            }

            ChatData chat = documents.get(position);
            String documentName = chat.getMessage();


            holder.dateText.setVisibility(View.VISIBLE);
            // Shows the relative date text followed by the time, both parsed from the stored date
            // string.
            Date messageTime = DateUtils.parseFlexibleDate(chat.getDate());
            holder.dateText.setText(DateUtils.formatRelativeWithTime(messageTime) + DateUtils.formatAlwaysTime(messageTime));

            holder.sizeText.setVisibility(View.VISIBLE);
            // The size text comes from formatting the stored media size with ChatHelper.
            holder.sizeText.setText(ChatHelper.formatFileSize(chat.getMediaSize()));

            /*---------To Remove Full Path from Message--------*/
            String reqString = documentName;
            // Example trace: "a/b/x1_Budget 2.xlsx" keeps "x1_Budget 2.xlsx" after the last slash,
            // then "Budget 2.xlsx" after the first underscore, then "Budget 2" before the last
            // dot.
            if(reqString.contains("/")){
                int index1 = reqString.lastIndexOf("/");
                reqString = reqString.substring(index1+1, reqString.length());
            }


            /*---To Remove the Prefix up to the First Underscore and the Extension-------*/
            int index = reqString.indexOf("_") + 1;
            // When there is no underscore, indexOf returns -1 and index becomes 0, so the name is
            // left whole.
            reqString = reqString.substring(index, reqString.length());

            if(reqString.contains(".")){
                int index2 = reqString.lastIndexOf(".");
                reqString = reqString.substring(0, index2);

            }

            holder.nameText.setText(" "+reqString);


            // Resets the icon and badge on every bind, because a recycled row may still show the
            // previous item's badge.
            holder.icon.setVisibility(View.VISIBLE);
            holder.extensionLayout.setVisibility(View.GONE);
            // Case-sensitive suffix checks on the full message. "Notes.TXT" misses ".txt" and ends
            // up with a "TXT" badge.
            if(chat.getMessage().endsWith(".pdf")){
                holder.icon.setImageResource(R.drawable.ic_pdf_icon);
            }else if(chat.getMessage().endsWith(".doc") || chat.getMessage().endsWith(".docx")){
                holder.icon.setImageResource(R.drawable.ic_doc_icon);
            }else if(chat.getMessage().endsWith(".txt")){
                holder.icon.setImageResource(R.drawable.ic_txt_icon);
            }else if(chat.getMessage().endsWith(".csv")){
                holder.icon.setImageResource(R.drawable.ic_csv_icon);
            }else if(chat.getMessage().endsWith(".xls") || chat.getMessage().endsWith(".xlsx") || chat.getMessage().endsWith(".xlr")){
                holder.icon.setImageResource(R.drawable.ic_xlr_icon);
            }else if(chat.getMessage().endsWith(".zip")){
                holder.icon.setImageResource(R.drawable.ic_zip_icon);
            }else if(chat.getMessage().endsWith(".ppt") || chat.getMessage().endsWith(".pptx")){
                holder.icon.setImageResource(R.drawable.ic_ppt_icon);
            }else{
                if(chat.getMessage().contains(".")){
                    // The text after the last dot, upper-cased for the badge: "plan.odt" shows
                    // "ODT". A trailing dot leaves it empty, and the badge shows "?".
                    String extension = chat.getMessage().substring(chat.getMessage().lastIndexOf(".") + 1, chat.getMessage().length());
                    holder.icon.setVisibility(View.GONE);
                    holder.extensionLayout.setVisibility(View.VISIBLE);
                    if(extension == null || TextUtils.isEmpty(extension)) {
                        holder.extensionText.setText("?");
                    }else{
                        holder.extensionText.setText(""+extension.toUpperCase());
                    }
                }else{
                    // A name with no dot keeps the visible generic icon and no badge.
                    holder.icon.setImageResource(R.drawable.ic_other_icon);
                }
            }



            // Each bind installs a fresh listener that holds this row's item and position,
            // replacing the one from the row's earlier item.
            DocumentClickListenerVariant documentClickListener = new DocumentClickListenerVariant(this, chat, position);
            holder.rowLayout.setOnClickListener(documentClickListener);



            return row;
        }

        /**
         * Locates the file from documentObject alone. A missing file leads to no action and no
         * message.
         */
        protected void openDocument(DocumentViewHolderVariant holder, ChatData documentObject, int position) {

            // This static field on ChatScreenActivity is set before the file check, so it changes
            // even when the file turns out to be missing.
            ChatScreenActivity.maxMessages = 101;

            String documentPath = ChatHelper.getDirectoryPath(DocumentListVariantActivity.this);
            // Composed (sent) documents live under Media/Documents/Sent, and received ones under
            // Media/Documents, both below the ChatHelper directory.
            if (documentObject.isCompose()) {
                documentPath += "/Media/Documents/Sent/" + documentObject.getMessage();
            } else {
                documentPath += "/Media/Documents/" + documentObject.getMessage();
            }

            // An extension that MimeTypeMap does not recognise yields a null mime, and the intent
            // is then sent without a type.
            String ext = MimeTypeMap.getFileExtensionFromUrl(documentObject.getMessage());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

            if (documentPath != null) {

                File documentFile = new File(documentPath);

                if (documentFile != null && documentFile.exists()) {

                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(SharedFiles.uriFor(context, documentFile), mime);
                        // Grants the viewer app read access to the URI from SharedFiles.uriFor.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(context, AppUtils.getStringResource(context, R.string.open_file_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }
}
