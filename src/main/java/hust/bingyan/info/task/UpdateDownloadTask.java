/*
 * Downloads an app update package from the URL given to execute, saves it under AppStorage's
 * images directory as duocai.apk, and opens the system installer when done. onPreExecute shows a
 * horizontal progress dialog, download streams the response into the file and publishes bytes
 * read, onProgressUpdate moves the dialog, and onPostExecute either launches an ACTION_VIEW intent
 * for the APK or deletes the partial file and shows a failure toast. When cancelable, cancelling
 * the dialog clears downloading through DownloadCancelListener, which makes the copy loop stop
 * with a false result.
 */
package hust.bingyan.info.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import hust.bingyan.info.R;
import hust.bingyan.info.util.AppStorage;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.view.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * AsyncTask to download App update packages
 */
public final class UpdateDownloadTask extends AsyncTask<String, Integer, Boolean> {
    
    private final String      fileName       = "duocai.apk";
    /**
     * Set in download and read in onPostExecute to install or delete the file; stays null when
     * storage is unavailable.
     */
    private String            filePath       = null;
    
    private Logger            logger         = Logger.forClass(getClass());
    
    private Context           context;
    
    private boolean           cancelable;
    private ProgressDialog    progressDialog;
    
    /** Total file size to download */
    private int               totalSize      = 0;
    
    /**
     * Cleared on the UI thread by DownloadCancelListener and checked on each loop pass in
     * download.
     */
    boolean                   downloading    = true;
    
    public UpdateDownloadTask(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }
    
    /**
     * Returns false when the storage check fails, the path can't be built, the status isn't 200,
     * an I/O error occurs, or the user cancels. It returns true only after reading to end of
     * stream, or when the response has no content stream.
     */
    private Boolean download(String... param) {
        InputStream inputStream = null;
        FileOutputStream fileOutput = null;
        HttpEntity entity = null;
        boolean result = false;
        
        if (!AppStorage.checkStorage(context)) {
            return false;
        }
        
        String dir = AppStorage.getImagesDir();
        // Joined with no separator, so the directory string must already end in one.
        filePath = dir == null ? null : dir + fileName;
        
        if (filePath == null) {
            return false;
        }
        
        HttpClient client = new DefaultHttpClient();
        // param[0] must be the download URL passed to execute.
        HttpGet getMethod = new HttpGet(param[0]);
        try {
            HttpResponse response = client.execute(getMethod);
            if (response.getStatusLine().getStatusCode() == 200) {
                // Get the size of the file
                entity = response.getEntity();
                totalSize = (int) entity.getContentLength();
                
                // Get binary stream content
                inputStream = entity.getContent();
                if (inputStream != null) {
                    File file = new File(filePath);
                    fileOutput = new FileOutputStream(file);
                    
                    // Read the file from stream and save it
                    byte[] buffer = new byte[1024];
                    int bufferPosition = 0, bytesRead = 0;
                    
                    while (true) {
                        bufferPosition = inputStream.read(buffer);
                        if (bufferPosition == -1) { // EOF
                            result = true;
                            break;
                        }
                        
                        // If user canceled the task
                        if (!downloading) {
                            break;
                        }
                        
                        fileOutput.write(buffer, 0, bufferPosition);
                        bytesRead += bufferPosition;
                        
                        // Progress is reported in bytes to match setMax(totalSize) in
                        // onProgressUpdate; e.g. 3072 of 10240 bytes shows 30%.
                        if (totalSize > 0) {
                            publishProgress(bytesRead);
                        }
                    }
                } else {
                    result = true;
                }
            }
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (fileOutput != null) {
                try {
                    fileOutput.flush();
                    fileOutput.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        
        return result;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        return download(params);
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        // progressDialog was created in onPreExecute, which always runs first on the UI thread.
        progressDialog.dismiss();
        
        if (result) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            // filePath is null when storage or the directory was unavailable, and then there is
            // nothing to delete.
            if (filePath != null)
                AppStorage.deleteFile(filePath);
            ToastUtils.show(context, "抱歉，下载升级包失败", true);
        }
        
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        if (cancelable) {
            // Without this listener a cancelled dialog would close while the download kept
            // running.
            progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        }
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setMessage(context.getString(R.string.update_downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        super.onPreExecute();
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is bytesRead; setMax is applied again each time with the same totalSize.
        progressDialog.setProgress(values[0]);
        progressDialog.setMax(totalSize);
        super.onProgressUpdate(values);
    }
    
}
