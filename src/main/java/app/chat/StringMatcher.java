package app.chat;

/**
 * Text matching of the country index.
 */
class StringMatcher {

    /** True when value begins with keyword, ignoring case. */
    static boolean matches(String value, String keyword) {
        if (value == null || keyword == null)
            return false;
        return value.regionMatches(true, 0, keyword, 0, keyword.length());
    }
}
