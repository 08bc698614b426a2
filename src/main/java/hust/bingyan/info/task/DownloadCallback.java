/*
 * Receives FileDownloader's outcome on the UI thread: true when a transfer completed.
 */
package hust.bingyan.info.task;

public interface DownloadCallback {
    
    public void onFinished(boolean result);
}
