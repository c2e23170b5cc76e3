package app.chat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Turns an address-book phone number into the id contacts are stored under, parsing it with
 * libphonenumber for the user's country (a number without country code belongs to that country).
 */
public class ContactIdResolver {

	private static ContactIdResolver instance;

	public static synchronized ContactIdResolver getInstance() {
		if (instance == null) {
			instance = new ContactIdResolver();
		}
		return instance;
	}

	public ContactLookup.LookupResult lookup(String phoneNumber, String countryCode) throws ContactLookupException {
		try {
			return new ContactLookup.LookupResult(PhoneNumberUtil.getInstance().parse(phoneNumber, countryCode));
		} catch (NumberParseException e) {
			throw new ContactLookupException(e);
		}
	}

	/** Clears the parsed number once its id has been read. */
	public void release(ContactLookup.LookupResult result) {
		result.number.clear();
	}
}
