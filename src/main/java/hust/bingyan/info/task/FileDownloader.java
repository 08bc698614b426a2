/*
 * Downloads a URL to a file path on a background thread and reports success to a DownloadCallback.
 * doInBackground deletes any existing file at the path, then calls transfer up to three times
 * until one copy succeeds; transfer opens the connection, streams it into the file through the
 * stream fields, and closes them in its finally block. onPostExecute passes the Boolean outcome to
 * the callback, so setListener must be called before execute.
 */
package hust.bingyan.info.task;

import android.content.Context;
import android.os.AsyncTask;

import hust.bingyan.info.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloader extends AsyncTask<Object, Object, Object> {
    
    /**
     * In seconds, multiplied by 1000 in transfer: 40 gives 40000 ms for both the connect and read
     * timeouts.
     */
    private final int          timeoutMillis = 40;
    
    // Get the parameters
    Context                    context;
    String                     url;
    String                     path;
    int                        reuseMode;
    int                        flags;
    
    DownloadCallback           callback      = null;
    Logger                     logger        = Logger.forClass(getClass());
    
    /**
     * Shared between doInBackground, which creates and deletes the file, and each transfer
     * attempt, which rewrites it from the start because a new FileOutputStream truncates it.
     */
    File                       file          = null;
    InputStream                input         = null;
    BufferedInputStream        bufferedInput = null;
    FileOutputStream           fileOutput    = null;
    BufferedOutputStream       bufferedOutput= null;
    
    public FileDownloader(Context context, String url, String path, int reuseMode, int flags) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.reuseMode = 0; // reusing an existing file is disabled
        this.flags = flags;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        file = new File(path);
        boolean startDownload = true;
        // reuseMode is always 0 from the constructor, so this takes the else branch and any
        // earlier file is deleted before downloading.
        if (reuseMode == 1 && file.length() > 0) {
            // reuse the already downloaded file
            startDownload = false;
        } else {
            file.delete();
        }
        
        if (startDownload == false) {
            return true;
        }
        
        boolean result;
        int tries = 0;
        // At most three attempts: failures leave tries at 1, then 2, then 3, which stops the loop.
        do {
            result = transfer();
        } while (!result && ++tries < 3);
            
        return result;
    }
    
    private boolean transfer() {
        // Stays false for malformed URLs and missing files, whose catch blocks don't set it.
        boolean result = false;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis * 1000);
            connection.setReadTimeout(timeoutMillis * 1000);
            connection.connect();
            
            input = connection.getInputStream();
            bufferedInput = new BufferedInputStream(input);
            fileOutput = new FileOutputStream(file);
            bufferedOutput = new BufferedOutputStream(fileOutput);
            
            byte data[] = new byte[1024];
            int size;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (true) {
                size = input.read(data);
                if (size == -1)
                    break;
                bufferedOutput.write(data, 0, size);
            }
            result = true;
 
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Closes the outer streams first so buffered bytes reach the file before it is closed.
            try {
                if (bufferedOutput != null) {
                    bufferedOutput.flush();
                    bufferedOutput.close();
                }
                if (fileOutput != null) {
                    fileOutput.flush();
                    fileOutput.close();
                }
                if (bufferedInput != null) {
                    bufferedInput.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ioe1) {
                ioe1.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Unboxes the Boolean from doInBackground; the callback must have been set through
        // setListener.
        callback.onFinished((Boolean) result);
        super.onPostExecute(result);
    }

    public void setListener(DownloadCallback cb) {
        callback = cb;
    }
}
