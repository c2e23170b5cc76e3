/*
 * Copies chat media from the UandME folder on external storage into the app's own Media tree, then
 * empties that folder. onHandleIntent starts a SyncTask thread. That thread calls the ten copy
 * methods here, and each maps one source subfolder (sent or received, per media type) to one
 * destination subfolder before handing off to copyDirectory. The ChatHelper folder-sync flag is
 * set as soon as the thread starts, not when copying ends. The context field is shared with
 * SyncTask, which reads it to set up app directories.
 */
package app.chat;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FolderSyncService extends IntentService implements ActivityCallbacks {
    /**
     * Alias for the service itself, which is a Context; SyncTask reads it from its own thread.
     */
    Context context = FolderSyncService.this;

    public FolderSyncService() {
        // IntentService uses this name for its worker thread.
        super("SyncFoldersServices");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Copying runs on a separate thread, so this handler does not wait for it, and the
            // finally block below runs straight after the thread is started.
            new Thread(new SyncTask(FolderSyncService.this)).start();
            // Records only that the sync thread was started; the catch resets the flag to false if
            // starting the thread or this call throws.
            ChatHelper.setFolderSync(context, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            ChatHelper.setFolderSync(context, false);
        }finally {
            try {
                // This is the same path that SyncTask builds as its copy source.
                String uandmePath = Environment.getExternalStoragePublicDirectory("mounted").getAbsolutePath() + "/" + "UandME";
                File UandME = new File(uandmePath);
                if (UandME.exists()) {
                    File[] uandmeFiles = UandME.listFiles();
                    // Deletes each direct entry of the folder; File.delete returns false for a
                    // subdirectory that is not empty, so such entries remain.
                    for (File file : uandmeFiles)
                        file.delete();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Received name cards: <source>/namecard/received goes to Media/Namecard under the external
     * storage root; for example, destination "Chat" gives <storage>/Chat/Media/Namecard.
     */
    final void copyNamecardsIn(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/namecard/received");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Namecard");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, false);
        }
    }

    final void copyDocumentsIn(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/doc/received");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Documents");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, false);
        }
    }

    final void copyVideosIn(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/videos/received");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Video");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, false);
        }
    }

    final void copyAudioIn(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/audio/received");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Audio");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, false);
        }
    }

    final void copyImagesIn(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        // Received images are read from images/UandMe rather than from a received subfolder.
        File mediaSrc = new File(sourcePath + "/images/UandMe");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Images");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, false);
        }
    }

    /**
     * The sent variants pass isSent true, so the target gets a .nomedia marker; each target is a
     * Sent folder inside the matching received folder.
     */
    final void copyNamecardsSent(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/namecard/sent");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Namecard/Sent");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, true);
        }
    }

    final void copyDocumentsSent(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/doc/sent");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Documents/Sent");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, true);
        }
    }

    final void copyVideosSent(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/videos/sent");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Video/Sent");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, true);
        }
    }

    final void copyAudioSent(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/audio/sent");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Audio/Sent");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, true);
        }
    }

    final void copyImagesSent(String sourcePath, String destintionPath) {
        File sdcard = Environment.getExternalStorageDirectory();
        File mediaSrc = new File(sourcePath + "/images/sent");
        File mediaDest = new File(sdcard, destintionPath + "/Media/" + "Images/Sent");

        if (mediaSrc != null && mediaSrc.exists()) {
            copyDirectory(mediaSrc, mediaDest, true);
        }
    }

    /**
     * Copies only the regular files directly inside sourceLocation into targetLocation and skips
     * subdirectories; FileOutputStream overwrites files that already exist with the same name.
     * Nothing happens if the source is not a directory.
     */
    private void copyDirectory(File sourceLocation, File targetLocation, boolean isSent) {
        try {
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    // mkdir creates only the last path component, so the parent folder must
                    // already exist.
                    targetLocation.mkdir();
                }
                if(isSent) {
                    // hide sent files from the media scanner
                    File mMediaFile = new File(targetLocation.getAbsolutePath(), ".nomedia");
                    if (!mMediaFile.exists())
                        mMediaFile.createNewFile();
                }

                String[] children = sourceLocation.list();
                for (int i = 0; i < sourceLocation.listFiles().length; i++) {

                    File childFile =  new File(sourceLocation.getAbsolutePath() + "/" + children[i]);

                    // Skips entries that have disappeared since the listing and entries that are
                    // folders.
                    if(childFile == null || !childFile.exists() || childFile.isDirectory()) continue;

                    InputStream in = new FileInputStream(childFile.getAbsolutePath());
                    try {
                        OutputStream out = new FileOutputStream(targetLocation + "/" + children[i]);
                        try {
                            byte[] buf = new byte[1024];
                            int len;
                            // read returns -1 at end of file, which ends the loop; each pass
                            // writes only the len bytes just read.
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            // The nested finally blocks close both streams even when a read or
                            // write throws.
                            out.close();
                        }
                    } finally {
                        in.close();
                    }

                }
            }
        } catch (Exception ex) {
            // Any failure stops the rest of this directory's copy; files already copied stay in
            // the target.
            ex.printStackTrace();
            return;
        }
    }
}
