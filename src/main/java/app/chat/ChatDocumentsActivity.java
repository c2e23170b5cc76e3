/*
 * Lists the document messages of the current chat and opens a tapped one in an external viewer.
 * onCreate assigns the database and typefaces, then loadDocuments queries DOC-type messages for
 * the static ChatScreenActivity.chatId and gives them to ChatDocumentAdapter. getView fills a
 * recycled ChatDocumentViewHolder with a display name, date, size and type icon derived from each
 * message, and attaches a ChatDocumentClickListener. That listener calls openDocument, which
 * builds the local file path and sends an ACTION_VIEW intent.
 */
package app.chat;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatDocumentsActivity extends BaseActivity implements AppConstants {

	/**
	 * Holds the launching intent's "id" extra, and stays null when the extra is absent.
	 */
	String recordId;
	private ListView listView;
	private ChatDatabase documentManager;
	private ChatDocumentAdapter adapter;
	private Typeface nameTypeface, dateTypeface;

	/**
	 * Starts empty and is replaced by the query result in loadDocuments; the adapter keeps a
	 * reference to that same list.
	 */
	List<ChatData> documents = new ArrayList<ChatData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		documentManager = MainApplication.getDatabase(this);
		nameTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		dateTypeface = AppUtils.getAvenirRomanTypeface(getApplicationContext());
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("id")) {
				recordId = intent.getStringExtra("id");
			}
		}
		// Runs after the database and both typefaces are assigned, because the query and the
		// adapter's row binding read them.
		loadDocuments();
		addHeader();
		resetTitle(true);
	}

	private void addHeader() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar,
				null);
		setToolbarContent(view);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.screen_title);
		titleTextView.setText("Files");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		switch (item.getItemId()) {
		// The toolbar's home button closes the screen, and the call still goes on to the
		// superclass, whose result is returned.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadDocuments() {
		listView = (ListView) findViewById(R.id.listView1);
		// The query is keyed by the static ChatScreenActivity.chatId, so the list shows whichever
		// chat that field names at this moment.
		documents = documentManager.getClientDocMessages(ChatScreenActivity.chatId, MessageType.DOC.toString());
		adapter = new ChatDocumentAdapter(this, documents);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_list_view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
	}

	public class ChatDocumentAdapter extends BaseAdapter {

		List<ChatData> items = new ArrayList<ChatData>();
		private Context context;
		/**
		 * getView sets this to the holder of the row it bound most recently, and the click
		 * listeners read it when a row is tapped.
		 */
		ChatDocumentViewHolder holder = null;

		public ChatDocumentAdapter(Context context, List<ChatData> data) {
			this.items = data;
			this.context = context;

		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Child views are looked up and typefaces applied only on first inflation. Recycled
			// rows reuse the holder stored in the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_chat_document, null);
				holder = new ChatDocumentViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.nameView.setTypeface(nameTypeface);
				holder.overlayView = (ImageView) convertView.findViewById(R.id.play);
				holder.dateView = (TextView) convertView.findViewById(R.id.noti_time);
				holder.dateView.setTypeface(dateTypeface);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
				holder.extensionLayout = (LinearLayout) convertView.findViewById(R.id.extension_layout);
				holder.extensionView = (TextView) convertView.findViewById(R.id.extension);
				holder.extensionView.setTypeface(dateTypeface);
				holder.sizeView = (TextView) convertView.findViewById(R.id.size);
				holder.sizeView.setTypeface(dateTypeface);
				holder.overlayView.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ChatDocumentViewHolder) convertView.getTag();
			}
			
			ChatData data = items.get(position);			
			String name = data.getMessage();
			holder.dateView.setVisibility(View.VISIBLE);
			Date dateSentVal = DateUtils.parseFlexibleDate(data.getDate());
			holder.dateView.setText(DateUtils.formatRelativeWithTime(dateSentVal) + DateUtils.formatAlwaysTime(dateSentVal));
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.sizeView.setText(ChatHelper.formatFileSize(data.getMediaSize()));
			// The display name drops the directory, everything up to the first "_", and the last
			// extension. For example, "docs/12_report.v2.pdf" becomes "12_report.v2.pdf", then
			// "report.v2.pdf", then "report.v2". With no "_", indexOf gives -1, and the +1 keeps
			// the whole string.
			if (name.contains("/"))
				name = name.substring(name.lastIndexOf("/") + 1, name.length());
			name = name.substring(name.indexOf("_") + 1, name.length());
			if (name.contains("."))
				name = name.substring(0, name.lastIndexOf("."));
			// A non-empty caption replaces the derived name, and the derived name is shown with a
			// leading space.
			if (data.getCaption() != null && data.getCaption().length() > 0)
				holder.nameView.setText(data.getCaption());
			else
				holder.nameView.setText(" " + name);

			// Both the icon and the badge are reset on every bind, because a recycled row may
			// still show the previous item's extension badge.
			holder.iconView.setVisibility(View.VISIBLE);
			holder.extensionLayout.setVisibility(View.GONE);
			// Matching is case-sensitive, so "REPORT.PDF" skips every branch and falls through to
			// a badge showing "PDF".
			if (data.getMessage().endsWith(".pdf")) {
				holder.iconView.setImageResource(R.drawable.media_pdf);
			} else if (data.getMessage().endsWith(".doc") || data.getMessage().endsWith(".docx")) {
				holder.iconView.setImageResource(R.drawable.media_word);
			} else if (data.getMessage().endsWith(".txt")) {
				holder.iconView.setImageResource(R.drawable.media_text);
			} else if (data.getMessage().endsWith(".csv")) {
				holder.iconView.setImageResource(R.drawable.media_csv);
			} else if (data.getMessage().endsWith(".xls")
					|| data.getMessage().endsWith(".xlsx")
					|| data.getMessage().endsWith(".xlr")) {
				holder.iconView.setImageResource(R.drawable.media_excel);
			} else if (data.getMessage().endsWith(".zip")) {
				holder.iconView.setImageResource(R.drawable.media_zip);
			} else if (data.getMessage().endsWith(".ppt") || data.getMessage().endsWith(".pptx")) {
				holder.iconView.setImageResource(R.drawable.media_powerpoint);
			} else {
				// For unlisted types with a dot, the text after the last dot is upper-cased into
				// the badge: "notes.md" shows "MD", and "file." shows "?". Without a dot, the
				// generic file icon is shown.
				if (data.getMessage().contains(".")) {
					String extension = data.getMessage().substring(data.getMessage().lastIndexOf(".") + 1, data.getMessage().length());
					holder.iconView.setVisibility(View.GONE);					
					holder.extensionLayout.setVisibility(View.VISIBLE);
					if (extension != null  && !TextUtils.isEmpty(extension)) {
						holder.extensionView.setText("" + extension.toUpperCase());
					} else {
						holder.extensionView.setText("?");
					}
				} else {
					holder.iconView.setImageResource(R.drawable.media_file);
				}
				// For these unlisted types, the formatted date set above is replaced by the raw
				// stored date string.
				holder.dateView.setText(data.getDate());
			}
			// Each bind creates a new listener that captures this row's data and position,
			// replacing whatever listener the recycled view carried.
			holder.contentLayout.setOnClickListener(new ChatDocumentClickListener(this, data, position));
			return convertView;
		}
		
		protected void openDocument(ChatDocumentViewHolder holder,
				ChatData data, int position) {
			ChatScreenActivity.maxMessages = 101;
			String file = "";
			String directory = ChatHelper.getDirectoryPath(ChatDocumentsActivity.this);
			// Sent messages resolve under Media/Documents/Sent and received ones under
			// Media/Documents. For example, a sent "12_report.pdf" becomes
			// <dir>/Media/Documents/Sent/12_report.pdf.
			if (data.isCompose()) {
				file = directory + "/Media/Documents/Sent/" + data.getMessage();
			} else {
				file = directory + "/Media/Documents/" + data.getMessage();
			}
			String ext = MimeTypeMap.getFileExtensionFromUrl(data.getMessage());
			// MimeTypeMap returns null for an unmapped extension, and the intent then carries no
			// type.
			String mimetypes = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if (file != null) {
				File f = new File(file);
				// If the file is missing, the method returns without showing the user anything.
				if (f != null && f.exists()) {
					try {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(SharedFiles.uriFor(context, f), mimetypes);
						// The flag grants the viewing app read access to the URI from
						// SharedFiles.uriFor.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						context.startActivity(intent);
					} catch (android.content.ActivityNotFoundException anfe) {
						anfe.printStackTrace();
						Toast.makeText(context, AppUtils.getStringResource(context, R.string.app_error), Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, AppUtils.getStringResource(context, R.string.app_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}
	
	/**
	 * Caches the child views of one inflated document row and is stored in that row's tag.
	 */
	static class ChatDocumentViewHolder {
		ImageView iconView;
		ImageView overlayView;
		TextView nameView;
		TextView dateView;
		TextView sizeView;
		LinearLayout contentLayout;
		LinearLayout extensionLayout;
		TextView extensionView;
	}
}
