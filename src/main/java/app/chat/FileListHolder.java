package app.chat;

/**
 * A row of the Drive file list, tied to the screen that shows it.
 */
class FileListHolder {
    DriveConfig driveConfig;
}
