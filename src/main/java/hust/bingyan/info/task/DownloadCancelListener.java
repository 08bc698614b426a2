/*
 * Clears UpdateDownloadTask.downloading when its progress dialog is cancelled, so the copy loop
 * stops after its next read.
 */
package hust.bingyan.info.task;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDownloadTask task;
    
    DownloadCancelListener(UpdateDownloadTask task) {
        this.task = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        task.downloading = false;
    }
}
