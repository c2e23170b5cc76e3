package app.chat;

/**
 * The parameters of a redirect URL, in its query or fragment. A parameter is asked for with its
 * "=" included, e.g. getParameter("access_token=").
 */
public class UrlParameters {

    private final String url;

    public UrlParameters(String url) {
        this.url = url;
    }

    /**
     * The value after the given "name=" up to the next '&' or '#', or null when the URL does not
     * carry it.
     */
    public String getParameter(String name) {
        if (url == null || name == null) {
            return null;
        }
        int from = 0;
        while (true) {
            int at = url.indexOf(name, from);
            if (at < 0) {
                return null;
            }
            char before = at > 0 ? url.charAt(at - 1) : 0;
            if (before == '?' || before == '&' || before == '#') {
                int start = at + name.length();
                int end = start;
                while (end < url.length() && url.charAt(end) != '&' && url.charAt(end) != '#') {
                    end++;
                }
                return url.substring(start, end);
            }
            from = at + 1;
        }
    }
}
