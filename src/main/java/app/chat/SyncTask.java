/*
 * A Runnable started by FolderSyncService that copies chat media from the external-storage UandME
 * folder into the app folder named by MainApplication.appName, using the service's copy methods.
 */
package app.chat;

import android.os.Environment;

import java.io.File;

class SyncTask implements Runnable{
    final FolderSyncService service;

    SyncTask(FolderSyncService service){
        this.service=service;
    }

    @Override
    public void run() {
        String sourcePath = Environment.getExternalStoragePublicDirectory("mounted").getAbsolutePath() + "/" + "UandME";
        String destintionPath = MainApplication.appName;

        if(destintionPath == null )return;
        // Returns without copying if the source folder is missing or its path string equals the
        // destination name.
        if(sourcePath == null || sourcePath.equals(destintionPath)  || !new File(sourcePath).exists()) return;

        // The app directories are prepared first with the service's context, before any copy
        // method runs.
        AppUtils.setUpAppDirectories(service.context);

        // For each media type, sent files are copied first and received files second; every call
        // uses the same source and destination pair.
        service.copyImagesSent(sourcePath, destintionPath);
        service.copyImagesIn(sourcePath, destintionPath);
        service.copyAudioSent(sourcePath, destintionPath);
        service.copyAudioIn(sourcePath, destintionPath);
        service.copyVideosSent(sourcePath, destintionPath);
        service.copyVideosIn(sourcePath, destintionPath);
        service.copyDocumentsSent(sourcePath, destintionPath);
        service.copyDocumentsIn(sourcePath, destintionPath);
        service.copyNamecardsSent(sourcePath, destintionPath);
        service.copyNamecardsIn(sourcePath, destintionPath);
    }
}
