/*
 * Base for background tasks. The listener's onStart runs on the UI thread in onPreExecute; the
 * Result from doInBackground then reaches onResult, which wraps its code in a Bundle for the
 * listener.
 */
package hust.bingyan.info.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import hust.bingyan.info.bean.Result;

/**
 * A background task whose doInBackground returns a Result, handed to onResult on the UI thread
 * and, as "result_code", to the listener.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {

    protected Context context;
    private TaskListener listener;

    public BaseTask(Context context) {
        this.context = context;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Every subclass's doInBackground must return a Result, or this cast fails.
        onResult((Result) result);
    }

    /**
     * A subclass that overrides this calls super, so the listener still hears the result code.
     */
    protected void onResult(Result result) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", result.code);
            listener.onResult(bundle);
        }
    }
}
