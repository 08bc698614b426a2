/*
 * Uploads locally queued user_data records in the background and removes those the server accepts.
 * No listener is attached and onPostExecute is not overridden, so the Result built here reaches no
 * caller and only the KeyValueStore changes are visible. The cursor is closed on every path.
 */
package hust.bingyan.info.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.database.KeyValueStore;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheSyncTask extends AsyncTask {

    Context context;

    public CacheSyncTask(Context context) {
        this.context = context;
    }

    private Result syncCache() {
        if (NetworkUtil.getNetworkType(this.context) == 0) {
            return Result.fromCode(-13);
        }
        HttpResponse2 response = null;
        HustApiClient apiClient = new HustApiClient(this.context);
        KeyValueStore store = new KeyValueStore(this.context);

        Cursor cursor = store.getByKey("user_data");
        // An empty or null cursor skips all requests and returns CODE_NETWORK_SEND_FAIL.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            try {
                do {
                    // Column 2 holds the payload and column 0 the row id used for deletion.
                    String value = cursor.getString(2);
                    if (!TextUtils.isEmpty(value)) {
                        response = apiClient.reportStats(value);
                        if (response.getStatusCode() == 200) {
                            JSONObject json = response.getJson();
                            if (!json.isNull("result")) {
                                String result = json.getString("result");
                                // Only a result of "1" removes the row. Any other reply keeps it
                                // for a later run.
                                if (result.equals("1")) {
                                    store.deleteById(cursor.getInt(0));
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());

                cursor.close();
                return Result.fromCode(200);
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Sends each stored user_data entry; entries the server accepts are removed
        return syncCache();
    }
}
