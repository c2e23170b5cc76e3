/*
 * Lists the document messages of one chat and opens a tapped document in another app. onCreate
 * loads fonts, the database and the chat id from the intent, then queries document-type messages
 * and binds them to DocumentAdapter. The adapter inflates or recycles rows through
 * DocumentViewHolder. On each bind it derives a display name, an icon or extension badge, a date
 * and a size, and attaches a DocumentClickListener that calls back into openDocument. openDocument
 * builds the local file path, resolves a MIME type and starts an ACTION_VIEW intent with read
 * permission.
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

public class DocumentListActivity extends BaseActivity implements AppConstants {

    private DocumentAdapter adapter;
    private Typeface titleFont;
    private Typeface bodyFont;

    private ChatDatabase documentRepository;
    String chatId;
    private ListView fileList;

    /**
     * Replaced in loadDocuments by the query result, and the adapter is given that same list
     * object.
     */
    List<ChatData> documents = new ArrayList<ChatData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fonts are loaded before loadDocuments because getView applies titleFont and bodyFont to
        // every newly inflated row.
        this.titleFont = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        this.bodyFont = AppUtils.getAvenirRomanTypeface(getApplicationContext());

        this.documentRepository = MainApplication.getDatabase(this);

        Intent intent = getIntent();
        // Without an "id" extra, chatId stays null and is still passed to the query.
        if (intent != null && intent.hasExtra("id")) {
            chatId = intent.getStringExtra("id");
        }

        // Needs documentRepository and chatId to be set above.
        loadDocuments();
        addHeader();

        resetTitle(true);

    }

    private void addHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated without a parent; the title is set on this view after it has been handed to
        // setToolbarContent.
        View view = inflater.inflate(R.layout.action_bar_title, null);
        setToolbarContent(view);

        TextView title = (TextView) view.findViewById(R.id.text_title);
        title.setText("Files");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the screen, and the item is still passed on to super.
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

        // Fetches only messages whose type is DOC for this chatId.
        this.documents = this.documentRepository.getMediaMessages(chatId, MessageType.DOC.toString());

        this.adapter = new DocumentAdapter(this, documents);
        this.fileList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_list;
    }

    @Override
    protected void onDestroy() {
        // Detaches the row views the list still holds once the activity is destroyed.
        super.onDestroy();

        if (this.fileList != null) {
            this.fileList.removeAllViewsInLayout();
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById. It is stored as the
     * row's tag.
     */
    static class DocumentViewHolder {
        ImageView thumbnail;
        ImageView icon;
        LinearLayout rowLayout;
        TextView nameText;
        TextView dateText;
        TextView sizeText;
        TextView extensionText;
        LinearLayout extensionLayout;

        private DocumentViewHolder() {}
    }

    public class DocumentAdapter extends BaseAdapter {

        List<ChatData> documents = new ArrayList<ChatData>();
        /**
         * Refers to the holder of the row bound most recently, because getView overwrites it on
         * every call. The click listener passes this field into openDocument.
         */
        DocumentViewHolder holder = null;
        private Context context;

        public DocumentAdapter(Context context, List<ChatData> documents) {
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
            // Item ids are just list positions, so an id follows the position rather than the
            // message.
            return position;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated once and given a holder, while a recycled row reuses the
            // holder from its tag. The thumbnail is hidden only here, at inflation, and nothing
            // below shows it again.
            if (row == null) {
                row = inflater.inflate(R.layout.chat_image_item, null);

                holder = new DocumentViewHolder();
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
                holder = (DocumentViewHolder) row.getTag();
            }

            ChatData chat = documents.get(position);
            String documentName = chat.getMessage();


            holder.dateText.setVisibility(View.VISIBLE);
            // The date line is the relative date text followed by the time, both taken from the
            // parsed stored date string.
            Date messageTime = DateUtils.parseFlexibleDate(chat.getDate());
            holder.dateText.setText(DateUtils.formatRelativeWithTime(messageTime) + DateUtils.formatAlwaysTime(messageTime));

            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(ChatHelper.formatFileSize(chat.getMediaSize()));

            /*---------To Remove Full Path from Message--------*/
            String reqString = documentName;
            // Trace of the name trimming: "docs/abc_Report.final.pdf" becomes
            // "abc_Report.final.pdf" after the last slash, then "Report.final.pdf" after the first
            // underscore, then "Report.final" before the last dot.
            if(reqString.contains("/")){
                int index1 = reqString.lastIndexOf("/");
                reqString = reqString.substring(index1+1, reqString.length());
            }


            /*---To Remove the Prefix up to the First Underscore and the Extension-------*/
            int index = reqString.indexOf("_") + 1;
            // With no underscore, indexOf gives -1 and index becomes 0, so the whole name is kept.
            // For example, "notes.txt" still ends up as "notes".
            reqString = reqString.substring(index, reqString.length());

            if(reqString.contains(".")){
                int index2 = reqString.lastIndexOf(".");
                reqString = reqString.substring(0, index2);

            }

            holder.nameText.setText(" "+reqString);


            // Icon and badge visibility are reset on every bind, because a recycled row may still
            // show the badge left from an earlier item.
            holder.icon.setVisibility(View.VISIBLE);
            holder.extensionLayout.setVisibility(View.GONE);
            // Matching uses the full message text and is case-sensitive. So "REPORT.PDF" does not
            // match ".pdf" and falls through to a badge that reads "PDF".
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
                    // Takes everything after the last dot: "data.json" gives the badge "JSON". A
                    // message ending in a dot gives an empty extension, and the badge then shows
                    // "?".
                    String extension = chat.getMessage().substring(chat.getMessage().lastIndexOf(".") + 1, chat.getMessage().length());
                    holder.icon.setVisibility(View.GONE);
                    holder.extensionLayout.setVisibility(View.VISIBLE);
                    if(extension == null || TextUtils.isEmpty(extension)) {
                        holder.extensionText.setText("?");
                    }else{
                        holder.extensionText.setText(""+extension.toUpperCase());
                    }
                }else{
                    // When there is no dot at all, the generic icon stays visible and no badge is
                    // shown.
                    holder.icon.setImageResource(R.drawable.ic_other_icon);
                }

                // For every extension not matched above, the formatted date set earlier is
                // replaced by the raw stored date string.
                holder.dateText.setText(chat.getDate());
            }



            // A new listener is made on each bind and captures this row's item and position. It
            // replaces any listener left on a recycled row from its earlier item.
            DocumentClickListener documentClickListener = new DocumentClickListener(this, chat, position);
            holder.rowLayout.setOnClickListener(documentClickListener);


            return row;
        }

        /**
         * Only documentObject is used to locate the file. If the file is missing, nothing happens
         * and no message is shown.
         */
        protected void openDocument(DocumentViewHolder holder, ChatData documentObject, int position) {

            // Writes a static field of ChatScreenActivity first, even when the file turns out to
            // be missing.
            ChatScreenActivity.maxMessages = 101;

            String documentPath = ChatHelper.getDirectoryPath(DocumentListActivity.this);
            // Sent documents (isCompose true) are read from Media/Documents/Sent, and received
            // ones directly from Media/Documents, both under the directory that ChatHelper
            // returns.
            if (documentObject.isCompose()) {
                documentPath += "/Media/Documents/Sent/" + documentObject.getMessage();
            } else {
                documentPath += "/Media/Documents/" + documentObject.getMessage();
            }

            // The extension comes from the stored message name. For an extension that MimeTypeMap
            // does not know, mime is null and the intent carries no type.
            String ext = MimeTypeMap.getFileExtensionFromUrl(documentObject.getMessage());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

            if (documentPath != null) {

                File documentFile = new File(documentPath);

                if (documentFile != null && documentFile.exists()) {


                    // Set only once the file is known to exist, just before the viewer is
                    // launched.
                    ChatScreenActivity.shouldRefresh = false;

                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(SharedFiles.uriFor(context, documentFile), mime);
                        // Lets the receiving app read the URI returned by SharedFiles.uriFor.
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
