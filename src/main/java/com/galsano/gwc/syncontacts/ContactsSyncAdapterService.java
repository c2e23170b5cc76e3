/*
 * Bound service that lets the system sync framework copy the app's own contact list into the
 * Contacts provider under a given account. onBind returns the binder of one lazily created static
 * SyncAdapter, whose onPerformSync calls performSync. For each contact in the app database,
 * performSync lists the account's raw contacts, deletes that contact's profile data rows and
 * inserts a new raw contact when none is keyed by its lowercased name. insertContact and
 * deleteContact use the static contentResolver that performSync assigns, so they only work once
 * performSync has run.
 */
package com.galsano.gwc.syncontacts;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.chat.ContactData;
import app.chat.MainApplication;

/**
 * A service to handle the synchronization of contacts. It instantiates the
 * SyncAdapter and returns its IBinder.
 *
 */
public class ContactsSyncAdapterService extends Service {
	private static SyncAdapter syncAdapter = null;
	private static ContentResolver contentResolver = null;
	/**
	 * The provider's SYNC1 column holds the lowercased contact name, which performSync uses as its
	 * lookup key; SYNC2 is read into RawContact.syncTag.
	 */
	private static String sync1Column = "sync1";
	private static String sync2Column = "sync2";

	public ContactsSyncAdapterService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getSyncAdapter().getSyncAdapterBinder();
	}

	private SyncAdapter getSyncAdapter() {
		if (syncAdapter == null)
			syncAdapter = new SyncAdapter(this);
		return syncAdapter;
	}

	private static void insertContact(Account account, String name, String number, String id, String countryPrefix) {
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		// The three inserts go into one batch: the raw contact first, then two data rows that
		// refer back to its new id.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
		builder.withValue(RawContacts.ACCOUNT_NAME, account.name);
		builder.withValue(RawContacts.ACCOUNT_TYPE, account.type);
		builder.withValue(sync1Column, number);
		operationList.add(builder.build());

		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		// Back-reference 0 fills RAW_CONTACT_ID with the id produced by the first operation in
		// this batch.
		builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		operationList.add(builder.build());

		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
				"vnd.android.cursor.item/vnd.com.galsano.gwc.profile");
		builder.withValue(ContactsContract.Data.DATA1, id);
		// The country prefix is prepended to the id, for example "+91" and "12345" give
		// "+9112345"; an empty prefix leaves just the id.
		builder.withValue(ContactsContract.Data.DATA3, countryPrefix + id);
		operationList.add(builder.build());
		try {
			contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
			// After a successful insert the account is marked syncable for contacts, and automatic
			// sync is enabled for it.
			ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
			ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown unchecked; inside performSync it is caught there and counted
			// as an I/O error.
			throw new RuntimeException(e);
		}
	}

	private static void performSync(Context context, Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException {
		// A null or empty list from the app database leaves the provider untouched.
		List<ContactData> phoneNoList = MainApplication.getDatabase(context).getContacts();
		if (phoneNoList != null && phoneNoList.size() > 0) {
			for (ContactData Contacts : phoneNoList) {
				final HashMap<String, RawContact> localContacts = new HashMap<String, RawContact>();
				// Assigned here, before deleteContact and insertContact run, because both depend
				// on this static resolver.
				contentResolver = context.getContentResolver();

				// The account name and type parameters restrict the query to raw contacts owned by
				// this sync account.
				Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon()
						.appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
						.appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type).build();

				Cursor c1 = contentResolver.query(rawContactUri, new String[] { RawContacts._ID, sync1Column,
						sync2Column }, null, null, null);

				try {
					while (c1.moveToNext()) {
						RawContact rawContact = new RawContact();
						rawContact.rawContactId = c1.getLong(c1.getColumnIndex(RawContacts._ID));
						rawContact.syncTag = c1.getLong(c1.getColumnIndex(sync2Column));
						// Column 1 is sync1, so the key is the lowercased name stored by
						// insertContact; a duplicate key keeps the last row read.
						localContacts.put(c1.getString(1), rawContact);
					}
				} finally {
					if (c1 != null && !c1.isClosed()) {
						c1.close();
					}
				}
				String countryCode = Contacts.getCountryCode();
				// For example "91" becomes "+91"; a null or empty code becomes "", so no prefix is
				// added.
				countryCode = countryCode != null && !TextUtils.isEmpty(countryCode) ? "+" + countryCode : "";
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				try {
					deleteContact(Contacts.getPhoneContactId(), Contacts.getName().toLowerCase(Locale.ENGLISH));
					if (localContacts.get(Contacts.getName().toLowerCase(Locale.ENGLISH)) == null) {
						// The lowercased name is passed as the number argument, which
						// insertContact stores in sync1 as the key checked above; the contact's
						// number goes in as the id.
						insertContact(account, Contacts.getName(), Contacts.getName().toLowerCase(Locale.ENGLISH),
								Contacts.getNumber(), countryCode);
					}

					if (operationList.size() > 0)
						contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
				} catch (Exception e) {
					e.printStackTrace();
					// An exception from one contact is counted and the loop goes on with the next
					// contact.
					syncResult.stats.numIoExceptions++;
				}
			}
		}

	}

	private static void deleteContact(long rowContactID, String account) {
		try {
			// Ids of zero or below are skipped, so nothing is deleted for them.
			if (rowContactID > 0) {
				final String[] dataRowSelectionArgs = {
						"vnd.android.cursor.item/vnd.com.galsano.gwc.profile",
						String.valueOf(rowContactID)
				};
				// Deletes only the app's profile-type data rows for that raw contact; its name row
				// and the raw contact itself remain.
				contentResolver.delete(
						ContactsContract.Data.CONTENT_URI,
						ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND "
								+ ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?",
						dataRowSelectionArgs);
			}
		} catch (SQLiteException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	private static class SyncAdapter extends AbstractThreadedSyncAdapter {
		private Context context;

		public SyncAdapter(Context context) {
			// The true argument makes the framework set the authority syncable before the first
			// sync, if it is not yet set.
			super(context, true);
			this.context = context;
		}

		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
				SyncResult syncResult) {
			try {
				// Cancellation is caught and ignored, so a cancelled sync ends silently.
				performSync(context, account, extras, authority, provider, syncResult);
			} catch (OperationCanceledException e) {
			}
		}
	}

	/**
	 * Per-row snapshot of a raw contact read back in performSync: its provider id and its sync2
	 * value.
	 */
	private static class RawContact {
		public Long rawContactId = 0L;
		public Long syncTag = null;
	}
}
