/*
 * Clears the app cache through CacheCleaner on a background thread while the SettingActivity shows
 * a progress dialog, which onPostExecute dismisses when the work ends.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;

import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.util.CacheCleaner;

final class ClearCacheTask extends AsyncTask
{

    public ClearCacheTask(SettingActivity activity,Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override 
    protected final Object doInBackground(Object... params)
    {
        // The result is always code 200, and onPostExecute never reads it; it only marks
        // completion.
        CacheCleaner.clearCache(context);
        return Result.fromCode(200);
    }
  
    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        activity.dismissProgressDialog();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showProgressDialog(R.string.setting_activity_clearing_cache);
    }

    final SettingActivity activity;
    private Context context;
}
