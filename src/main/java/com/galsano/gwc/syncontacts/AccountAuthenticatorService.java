/*
 * Bound service that gives the system account framework its authenticator. onBind returns the
 * authenticator's binder only when the intent carries the AccountManager authenticator action, and
 * null for any other action. One AuthenticatorImpl is built lazily and stored in a static field,
 * so bindings through later service instances reuse it together with the Context it was first
 * built with. Apart from addAccount, which only posts a toast, each authenticator operation logs
 * its own name at INFO level and returns null.
 */
package com.galsano.gwc.syncontacts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import app.chat.AppUtils;
import app.chat.LogLevel;

/**
 * A service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 *
 */
public class AccountAuthenticatorService extends Service {
	/**
	 * Static, so it outlives the service instance that created it and is shared by every binding
	 * in the process.
	 */
	private static AuthenticatorImpl authenticator = null;

	public AccountAuthenticatorService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
			ret = getAuthenticator().getIBinder();
		return ret;
	}

	/**
	 * Builds the authenticator on first use only; later calls return the same object even if
	 * `this` is a different service instance.
	 */
	private AuthenticatorImpl getAuthenticator() {
		if (authenticator == null)
			authenticator = new AuthenticatorImpl(this);
		return authenticator;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	/*
	 * Implementation of AbstractAccountAuthenticator for Santai application
	 * account
	 */
	private static class AuthenticatorImpl extends AbstractAccountAuthenticator {
		/**
		 * The service that first created the authenticator; it is used to show the toast in
		 * addAccount.
		 */
		private Context context;

		public AuthenticatorImpl(Context context) {
			super(context);
			this.context = context;
		};

		/**
		 * Adding a further account only shows a toast and returns null, so AccountManager receives
		 * no result bundle. This runs on a binder thread, so the toast is posted to the main thread.
		 */
		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) throws NetworkErrorException {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Santai account added alredy", Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
			AppUtils.logAtLevel(LogLevel.INFO, "AccountAuthenticatorService", "confirmCredentials");
			return null;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			AppUtils.logAtLevel(LogLevel.INFO, "AccountAuthenticatorService", "editProperties");
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) throws NetworkErrorException {
			AppUtils.logAtLevel(LogLevel.INFO, "AccountAuthenticatorService", "getAuthToken");
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			AppUtils.logAtLevel(LogLevel.INFO, "AccountAuthenticatorService", "getAuthTokenLabel");
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
				throws NetworkErrorException {
			// Concatenating the array logs its type and identity hash, not the requested feature
			// names.
			AppUtils.logAtLevel(LogLevel.INFO, "AccountAuthenticatorService", "hasFeatures: " + features);
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			AppUtils.logAtLevel(LogLevel.INFO, "AccountAuthenticatorService", "updateCredentials");
			return null;
		}
	}
}
