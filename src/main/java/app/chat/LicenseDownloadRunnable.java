package app.chat;

import java.io.File;

/**
 * Runnable that initializes resources and downloads the ffmpeg license.
 */
class LicenseDownloadRunnable implements Runnable {

    final ChatListFragment activity;

    LicenseDownloadRunnable(ChatListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Setup runs in this order: font, online status, one-time subscribe, services, background
        // sync, then the image loader.
        activity.boldFont = AppUtils.getHelveticaNeueTypeface(ChatListFragment.context);
        activity.syncOnlineStatus();
        activity.subscribeIfNeeded();
        activity.initServices();
        activity.startBackgroundSync();
        activity.initImageLoader(activity.hostActivity);
        File fileFolder = new File("/data/data/com.galsano.gwc/");
        File songFile = new File(fileFolder, "ffmpeglicense.lic");
        // A file object is never null after construction, so only exists() decides whether the
        // download starts.
        if (songFile == null || !songFile.exists()) {
            // The downloader writes to the same path that was just checked.
            ContactFileDownloader downloader = new ContactFileDownloader("https://app.service.example/AppService/ffmpeg/ffmpeglicense.lic", songFile.toString());
            downloader.start();
        }
    }
}
