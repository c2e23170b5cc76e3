package app.chat;

/**
 * One connected account: its id, title and picture path.
 */
public class LinkSet {

    String home;
    String support;
    String privacy;

    public void setHome(String home) {
        this.home = home;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
