/*
 * Shows one contact card and then either imports it or hands it back to the caller. With a
 * "storage_path" extra, onCreate parses that vCard file through the ChatDatabase and fills the
 * card. With a "data" contact URI and READ_CONTACTS granted, it reads the contact from the
 * Contacts provider, and saveVcard stores a copy of its vCard plus that copy's Base64 text. When
 * the permission is missing it is requested, and a grant recreates the activity so onCreate runs
 * again. onClick then either opens the vCard file in a viewer (import mode) or returns the Base64
 * text, saved path and messageId as RESULT_OK.
 */
package app.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;

public class StorageImportActivity extends BaseActivity implements
		View.OnClickListener, ActivityCallbacks {

	private ImageView photoView;
	private TextView nameView, phoneView, emailView;
	private LinearLayout emailLayout, phoneLayout;
	private Button cancelButton, actionButton;

	ImageView addButtonIcon;
	TextView titleText;
	TextView subtitleText;

	private Bitmap photoBitmap = null;
	/**
	 * Contact picked by the caller from the "data" extra; when it is null the contacts lookup is
	 * skipped.
	 */
	private Uri contactUri = null;

	private String photoUri;
	private String contactName, phoneNumber, emailAddress;
	String filePath = null;
	/**
	 * Fields parsed from filePath. It stays null without a path or on a failed parse, and the next
	 * button's import branch then opens nothing.
	 */
	ChatDatabase.ContactDetails vcardInfo = null;
	String messageId;

	/**
	 * Read from the "import" extra only when a file path is given; it decides what both action
	 * buttons do.
	 */
	boolean isImport = false;
	ChatDatabase vcardLoader;

	private String storagePath;

	private String vcfFileName;
	/**
	 * Base64 of the vCard copy saved by saveVcard, returned as "ContactVcfImageUri"; it is null if
	 * saveVcard failed or never ran.
	 */
	private String vcardBase64 = null;

	private String[] permissions = new String[] {
			Manifest.permission.READ_CONTACTS };
	/**
	 * Tags the READ_CONTACTS request so onRequestPermissionsResult can tell its reply apart.
	 */
	private int permissionRequestCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vcardLoader = MainApplication.getDatabase(this);
		ChatScreenActivity.shouldRefresh = false;
		setupHeader();
		resetTitle(true);
		photoView = (ImageView) findViewById(R.id.imageviewContactPhoto);
		nameView = (TextView) findViewById(R.id.textviewContactName);
		phoneView = (TextView) findViewById(R.id.textviewPhone);
		emailView = (TextView) findViewById(R.id.textviewEmail);
		emailLayout = (LinearLayout) findViewById(R.id.relativelayoutEmail);
		phoneLayout = (LinearLayout) findViewById(R.id.relativelayoutPhone);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		actionButton = (Button) findViewById(R.id.buttonCancel2);
		cancelButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (getIntent() != null) {
			filePath = bundle.getString("storage_path");
			if (null != filePath) {
				isImport = bundle.getBoolean("import");
				if (!isImport) {
					addButtonIcon.setVisibility(View.GONE);
				}
				actionButton.setText("Import");
				// A null result leaves the card fields as inflated.
				vcardInfo = vcardLoader.importSyncFile(filePath, true, this);
				if (null != vcardInfo) {

					byte[] bytesArray = vcardInfo.getPhotoBytes();

					// Only a card with photo bytes gets a picture; the bitmap is decoded from
					// bytesArray itself, and an exception here shows the first default avatar.
					if (null != bytesArray) {
						Deflater compressor = new Deflater();
						compressor.setLevel(Deflater.BEST_COMPRESSION);
						compressor.setInput(bytesArray);
						compressor.finish();
						ByteArrayOutputStream bos = new ByteArrayOutputStream(
								bytesArray.length);
						byte[] buf = new byte[1024];

						while (!compressor.finished()) {
							int byteCount = compressor.deflate(buf);
							bos.write(buf, 0, byteCount);
						}
						try {
							bos.close();
							byte[] data = bos.toByteArray();
							photoView.setImageBitmap(BitmapFactory
									.decodeByteArray(bytesArray, 0, bytesArray.length));
						} catch (Exception e) {
							photoView.setImageResource(MainApplication.defaultAvatars[0]);
						}

					}
					nameView.setText(vcardInfo.getName());
					emailView.setText(vcardInfo.getEmail());
					phoneView.setText(vcardInfo.getPhone());

				}
			}

			// The file and the contact are handled independently, so an Intent with both fills the
			// card from the file and then overwrites it from the contact.
			contactUri = (Uri) bundle.get("data");
			if (null != contactUri) {
				try {
					// requestContactsPermission returns true when it had to ask for READ_CONTACTS,
					// so the contact is only queried when the permission is already granted; a
					// grant given then builds the screen again (onRequestPermissionsResult).
					if (!requestContactsPermission()) {
						// managedQuery leaves the cursor's lifetime to the activity, so it is not
						// closed here.
						Cursor cursor = managedQuery(contactUri, null, null,
								null, null);
						if (cursor != null && cursor.moveToFirst()) {

							String contactId = cursor.getString(cursor
									.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

							String hasPhone = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
							// The phone table is only queried when HAS_PHONE_NUMBER is "1", and
							// the first phone row found is used.
							if (hasPhone.equalsIgnoreCase("1")) {
								Cursor phones = getContentResolver()
										.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
												null,
												ContactsContract.CommonDataKinds.Phone.CONTACT_ID
														+ " = " + contactId,
												null, null);
								phones.moveToFirst();
								phoneNumber = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

							}
							// Emails are looked up for every contact; only the first row's address
							// is kept, and with no rows emailAddress stays null.
							Cursor emails = getContentResolver().query(
									ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID
											+ " = " + contactId, null, null);
							if (emails != null && emails.moveToFirst()) {
								int nameIdx = emails
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
								int addrIdx = emails
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

								emailAddress = emails.getString(nameIdx);
							}

							contactName = cursor.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

							photoUri = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

							String lookupKey = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
							// saveVcard runs before the views are filled and sets storagePath and
							// vcardBase64 for onClick to return.
							saveVcard(lookupKey);

							if (contactName != null) {
								nameView.setText(contactName);
							}
							if (emailAddress != null) {
								emailView.setText(emailAddress);
							}
							if (phoneNumber != null) {
								phoneView.setText(phoneNumber);
							}

							if (photoUri != null) {
								photoView.setImageURI(Uri.parse(photoUri));
							}

							// Rows for a missing email or phone are hidden; on the file path these
							// layouts keep their inflated visibility.
							emailLayout
									.setVisibility(emailAddress == null ? View.GONE
											: View.VISIBLE);
							phoneLayout
									.setVisibility(phoneNumber == null ? View.GONE
											: View.VISIBLE);

						}
					}
				} catch (Exception e) {

				}
			}
		}
		setupHeader();

	}

	/**
	 * Inflates the bar, shows its next button and left section, and routes both clicks to onClick;
	 * the subtitle is hidden, and the title set last is the import-contact string.
	 */
	private void setupHeader() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View actionbar = inflater
				.inflate(R.layout.inc_actionbar_create, null);
		setToolbarContent(actionbar);
		addButtonIcon = (ImageView) actionbar.findViewById(R.id.next);
		addButtonIcon.setVisibility(View.VISIBLE);
		((LinearLayout) actionbar.findViewById(R.id.leftsection))
				.setVisibility(View.VISIBLE);
		((LinearLayout) actionbar.findViewById(R.id.leftsection))
				.setOnClickListener(StorageImportActivity.this);

		addButtonIcon.setOnClickListener(StorageImportActivity.this);

		titleText = (TextView) actionbar.findViewById(R.id.toolbar_title);
		TextView groupOrSubject = (TextView) actionbar
				.findViewById(R.id.toolbar_subtitle);
		groupOrSubject.setVisibility(View.GONE);

		String title = isImport ? AppUtils.getStringResource(this, R.string.toolbar_title_add_contact) :
			AppUtils.getStringResource(this, R.string.toolbar_title_import_contact);
		titleText.setText(title);
		titleText.setText(AppUtils.getStringResource(this, R.string.toolbar_title_import_contact));
	}



	/**
	 * Reads the contact's vCard from the Contacts provider by lookup key and writes it to a new
	 * file under the directory kept in the "uandmedirectorypath" preference plus
	 * /Media/Namecard/Sent. It then reads that file back and keeps its Base64 text. An exception
	 * in these steps is printed and leaves vcardBase64 as it was.
	 */
	public void saveVcard(String lookupKey) {
		AppUtils.setUpAppDirectories(this);
		// The millisecond clock keeps names apart between calls: a clock reading of 123 gives
		// 123_namecard.vcf.
		vcfFileName = System.currentTimeMillis() + "_namecard.vcf";
		FileInputStream fis = null;
		ArrayList<String> list = new ArrayList<String>();
		Uri stream = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
		try {
			AssetFileDescriptor fd = null;
			try {
				fd = getContentResolver().openAssetFileDescriptor(stream, "r");

				// The stream is read to its end: the contacts provider declares no length for a vCard.
				fis = fd.createInputStream();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				for (int n; (n = fis.read(chunk)) != -1; )
					buffer.write(chunk, 0, n);
				// new String without a charset decodes with the platform default, and getBytes
				// below encodes with the same default.
				String data = new String(buffer.toByteArray());
				list.add(data);
				// storagePath is set before the write, so a failed write still leaves it naming
				// the intended file.
				storagePath = AppUtils.getStringPreference(
						"uandmedirectorypath", this)
						+ "/Media/Namecard/Sent/" + vcfFileName;
				FileOutputStream nameCardStream = new FileOutputStream(
						storagePath, false);
				nameCardStream.write(data.toString().getBytes());
				nameCardStream.close();

				File file = new File(storagePath);
				long length = file.length();

				// The copy is read back into a buffer sized from its length, and Base64.DEFAULT
				// wraps the encoded text with line breaks.
				byte[] bytes = new byte[(int) length];
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					in.read(bytes);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				vcardBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Throwable t) {
			throw t;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onClick(View v) {

		// Every click first sets these shared static flags, whichever button it was.
		AppUtils.isConnected = true;
		ChatScreenActivity.pendingCount = 1;
		switch (v.getId()) {
		case R.id.next:
			if (isImport) {
				// An existing contact is looked for by phone first, and by email only when the
				// card has no phone. With neither, or a card file that could not be read, nothing is
				// opened, but the activity still finishes.
				if (vcardInfo != null && vcardInfo.phone != null && !vcardInfo.phone.equals("")) {
					if (contactExistsByPhone(this, vcardInfo.phone)) {
						Toast.makeText(this, "Contact already exists",
								Toast.LENGTH_LONG).show();
					} else {
						// SharedFiles.uriFor supplies the file's Uri, and the flag grants the
						// viewing app read access to it.
						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(SharedFiles.uriFor(this, new File(filePath)),
								"text/x-vcard");
						startActivity(intent);
					}
				} else if (vcardInfo != null && vcardInfo.getEmail() != null
						&& !vcardInfo.getEmail().equals("")) {
					if (contactExistsByEmail(this, vcardInfo.getEmail())) {
						Toast.makeText(this, "Contact already exists",
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(SharedFiles.uriFor(this, new File(filePath)),
								"text/x-vcard");
						startActivity(intent);
					}
				}

			} else {
				// Outside import mode the card goes back to the caller as RESULT_OK with the
				// Base64 text, file path and messageId.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ContactVcfImageUri", vcardBase64);
				returnIntent.putExtra("storagepath", storagePath);
				returnIntent.putExtra("messageId", messageId);
				setResult(RESULT_OK, returnIntent);
			}
			finish();
			break;
		// The bar's left section and the cancel button only close the screen.
		case R.id.leftsection:
			finish();
			break;
		case R.id.buttonCancel:
			finish();
			break;
		case R.id.buttonCancel2:
			// Works like next, except that import mode opens the file without any duplicate check,
			// and the other mode also clears shouldRefresh.
			if (isImport) {

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(SharedFiles.uriFor(this, new File(filePath)),
						"text/x-vcard");
				startActivity(intent);

			} else {
				ChatScreenActivity.shouldRefresh = false;
				Intent intent = new Intent();
				intent.putExtra("ContactVcfImageUri", vcardBase64);
				intent.putExtra("storagepath", storagePath);
				intent.putExtra("messageId", messageId);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_importcontact;
	}

	/**
	 * Any row returned by the PhoneLookup filter URI counts as a match; the provider decides which
	 * stored numbers match, and the cursor is closed in every case.
	 */
	public boolean contactExistsByPhone(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] projection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME };

		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;

	}

	/**
	 * Runs the same check against the Email filter URI; Uri.encode escapes characters such as @
	 * and + so the address stays one path segment.
	 */
	public boolean contactExistsByEmail(Context context, String email) {
		Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
				Uri.encode(email));
		String[] projection = { ContactsContract.CommonDataKinds.Email.CONTACT_ID,
				ContactsContract.CommonDataKinds.Email.DISPLAY_NAME };

		Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
				null);

		try {
			if (cursor.moveToFirst()) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;

	}

	

	private boolean requestContactsPermission() {

		if (PermissionUtils.checkPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {

			// Both outcomes of the rationale check send the same request, so no explanation is
			// shown first.
			if (PermissionUtils.shouldShowRationale(this,
					Manifest.permission.READ_CONTACTS)) {
				PermissionUtils.requestPermissionsCompat(
						this, permissions, permissionRequestCode);

			} else {

				// Contact permissions have not been granted yet. Request them
				// directly.

				PermissionUtils.requestPermissionsCompat(
						this, permissions, permissionRequestCode);

			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Once READ_CONTACTS is granted, the screen is built again, so onCreate now queries the
	 * picked contact. A denial leaves the screen as it is.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == permissionRequestCode) {
			if (AppUtils.allPermissionsGranted(grantResults)) {
				recreate();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		photoView = null;
		nameView = null;
		phoneView = null;
		emailView = null;
		emailLayout = null;
		phoneLayout = null;
		cancelButton = null;
		actionButton = null;
		addButtonIcon = null;
		titleText = null;
		subtitleText = null;
	}
}
