package app.chat;

/**
 * The drive-item visitor under the name the browser's row and click handlers use.
 */
public interface DriveItemVisitor extends DriveItem.DriveItemVisitor {
}
