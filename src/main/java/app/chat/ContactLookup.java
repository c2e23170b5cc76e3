package app.chat;

import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Result type of ContactIdResolver.lookup.
 */
public class ContactLookup {

	/**
	 * A parsed phone number; its id is the national number (the number without country code), the
	 * form contacts are stored under.
	 */
	public static class LookupResult {
		final Phonenumber.PhoneNumber number;

		LookupResult(Phonenumber.PhoneNumber number) {
			this.number = number;
		}

		public long getId() {
			return number.getNationalNumber();
		}
	}
}
