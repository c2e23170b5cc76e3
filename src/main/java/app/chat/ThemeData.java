package app.chat;

/**
 * One chat theme of the GetThemes list (ID, FILEPATH, IS_DEFAULT, THEME_NAME, THUMBNAIL) as kept in
 * the theme table, with its download state there (0 not downloaded, 1 downloaded).
 */
public class ThemeData {

    private String id;
    private String filePath;
    private String isDefault;
    private String themeName;
    private String thumbnail;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
