/*
 * Lists the document messages stored for the record named by the launching intent's "id" extra,
 * and opens a tapped one in an external viewer. onCreate assigns the typefaces and database, then
 * loadDocuments queries DOC-type messages for recordId and binds them through
 * ContactDocumentAdapter. getView fills a recycled ContactDocumentViewHolder with a derived name,
 * date, size and a type icon or extension badge, and attaches a ContactDocumentClickListener. That
 * listener calls openDocument to resolve the local file and send an ACTION_VIEW intent.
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

public class ContactDocumentsActivity extends BaseActivity implements AppConstants {

	/**
	 * Holds the intent's "id" extra and is the key for the document query. It stays null when the
	 * extra is absent.
	 */
	String recordId;
	private ListView listView;
	private ChatDatabase documentManager;
	private ContactDocumentAdapter adapter;
	private Typeface nameTypeface, dateTypeface;

	List<ChatData> documents = new ArrayList<ChatData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nameTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		dateTypeface = AppUtils.getAvenirRomanTypeface(getApplicationContext());
		documentManager = MainApplication.getDatabase(this);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("id")) {
				recordId = intent.getStringExtra("id");
			}
		}
		// Runs after the typefaces and database are assigned, since the query and the row binding
		// in getView read them.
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
		// The home button finishes the activity, and the superclass result is still returned.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadDocuments() {
		listView = (ListView) findViewById(R.id.listView1);
		// recordId is passed to the query as is, including null when the intent had no "id" extra.
		documents = documentManager.getDocumentMessages(recordId, MessageType.DOC.toString());
		adapter = new ContactDocumentAdapter(this, documents);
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

	public class ContactDocumentAdapter extends BaseAdapter {

		List<ChatData> items = new ArrayList<ChatData>();
		private Context context;
		/**
		 * getView sets this to the holder it bound last, and the click listeners read it on tap.
		 */
		ContactDocumentViewHolder holder = null;

		public ContactDocumentAdapter(Context context, List<ChatData> data) {
			// Keeps a reference to the caller's list, so items and the activity's documents are
			// the same object.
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

			// Views are looked up and typefaces set only when a row is first inflated. Later binds
			// take the holder from the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_chat_document, null);
				holder = new ContactDocumentViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.nameView.setTypeface(nameTypeface);
				holder.overlayView = (ImageView) convertView.findViewById(R.id.play);
				holder.dateView = (TextView) convertView.findViewById(R.id.noti_time);
				holder.dateView.setTypeface(dateTypeface);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
				holder.extensionLayout = (LinearLayout) convertView.findViewById(R.id.extension_layout);
				holder.sizeView = (TextView) convertView.findViewById(R.id.size);
				holder.sizeView.setTypeface(dateTypeface);
				holder.extensionView = (TextView) convertView.findViewById(R.id.extension);
				holder.extensionView.setTypeface(dateTypeface);
				holder.overlayView.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ContactDocumentViewHolder) convertView.getTag();
			}
			
			ChatData data = items.get(position);			
			String name = data.getMessage();
			holder.dateView.setVisibility(View.VISIBLE);
			Date dateSentVal = DateUtils.parseFlexibleDate(data.getDate());
			// The parsed date is rendered as relative-date text followed directly by time text.
			holder.dateView.setText(DateUtils.formatRelativeWithTime(dateSentVal) + DateUtils.formatAlwaysTime(dateSentVal));
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.sizeView.setText(ChatHelper.formatFileSize(data.getMediaSize()));
			// The name loses its directory, the part up to the first "_", and its last extension.
			// For example, "a/7_plan.v1.docx" becomes "plan.v1". With no "_", indexOf is -1, so
			// nothing is cut.
			if (name.contains("/"))
				name = name.substring(name.lastIndexOf("/") + 1, name.length());
			name = name.substring(name.indexOf("_") + 1, name.length());
			if (name.contains("."))
				name = name.substring(0, name.lastIndexOf("."));
			// This always shows the derived name with a leading space; the caption is never
			// consulted here.
			holder.nameView.setText(" " + name);

			// Icon and badge visibility are reset on each bind so that a recycled row does not
			// keep the previous item's badge.
			holder.iconView.setVisibility(View.VISIBLE);
			holder.extensionLayout.setVisibility(View.GONE);
			// The suffix checks are case-sensitive, so "SHEET.XLSX" falls through to a badge
			// reading "XLSX".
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
				// With a dot, the text after the last dot becomes the badge, or "?" when that text
				// is empty, as in "file.". Without a dot, the generic file icon is used.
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
			}
			// A fresh listener per bind captures this row's data and position and replaces any
			// listener on the recycled view.
			holder.contentLayout.setOnClickListener(new ContactDocumentClickListener(this, data, position));
			return convertView;
		}
		
		protected void openDocument(ContactDocumentViewHolder holder,
				ChatData data, int position) {
			ChatScreenActivity.maxMessages = 101;
			String file = "";
			String directory = ChatHelper.getDirectoryPath(ContactDocumentsActivity.this);
			// Sent messages resolve under Media/Documents/Sent and received ones under
			// Media/Documents, both below ChatHelper's directory.
			if (data.isCompose()) {
				file = directory + "/Media/Documents/Sent/" + data.getMessage();
			} else {
				file = directory + "/Media/Documents/" + data.getMessage();
			}
			String ext = MimeTypeMap.getFileExtensionFromUrl(data.getMessage());
			// This is null for an unmapped extension, leaving the intent without a type.
			String mimetypes = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if (file != null) {
				File f = new File(file);
				// If the file does not exist, nothing happens and no message is shown.
				if (f != null && f.exists()) {
					try {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(SharedFiles.uriFor(context, f), mimetypes);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						context.startActivity(intent);
					} catch (android.content.ActivityNotFoundException anfe) {
						anfe.printStackTrace();
						Toast.makeText(context, AppUtils.getStringResource(context, R.string.app_error), Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	/**
	 * Caches the child views of one inflated row and is kept in that row's tag.
	 */
	static class ContactDocumentViewHolder {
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
