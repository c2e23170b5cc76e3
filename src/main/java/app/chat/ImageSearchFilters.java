package app.chat;

/**
 * Choices for the image search filters (imgsz, imgcolor, imgtype). The first entry of each is the
 * empty value, which means "any": ImageSearchRequest leaves empty values out of the query string.
 */
public class ImageSearchFilters
{
    public static final String[] sizes = { "", "icon", "small", "medium", "large", "xlarge", "xxlarge", "huge" };
    public static final String[] colors = { "", "black", "blue", "brown", "gray", "green", "orange", "pink", "purple", "red", "teal", "white", "yellow" };
    public static final String[] types = { "", "face", "photo", "clipart", "lineart" };
}
