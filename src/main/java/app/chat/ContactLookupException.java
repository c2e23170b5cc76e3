package app.chat;

/**
 * A phone number from the address book that could not be parsed for the user's country.
 */
public class ContactLookupException extends Exception {

	public ContactLookupException(Throwable cause) {
		super(cause);
	}
}
