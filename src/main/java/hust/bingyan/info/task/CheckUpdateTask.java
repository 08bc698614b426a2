/*
 * Runs one update check in the background and reacts on the UI thread. checkUpdate turns the
 * outcome into a Result code: -13 with no network, 200 for a readable answer, or the send-fail
 * code. onResult passes the code to the listener through BaseTask, then offers the dialog when
 * isNewer holds, or shows a toast. The UpdateModel kept in update links the background step to the
 * dialog and its download button.
 */
package hust.bingyan.info.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.bean.UpdateModel;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.view.ToastUtils;

/**
 * Asks the server for the newest version. A newer one than the installed versionName is offered
 * in a dialog whose download button runs UpdateDownloadTask; otherwise a check asked for by the
 * person (type 2) says this is the newest version.
 */
public final class CheckUpdateTask extends BaseTask implements DialogInterface.OnClickListener {

    /** The check was asked for by the person. */
    public static final int TYPE_ASKED = 2;

    private final int type;
    /**
     * Written by checkUpdate on the background thread, then read by onResult and onClick on the UI
     * thread.
     */
    private UpdateModel update;

    public CheckUpdateTask(Context context, int type) {
        super(context);
        this.type = type;
    }

    private Result checkUpdate() {
        // With no connected network the request is skipped and -13 is returned.
        if (NetworkUtil.getNetworkType(context) == 0) {
            return Result.fromCode(-13);
        }
        try {
            HttpResponse2 response = new HustApiClient(context).checkUpdate();
            if (response.getStatusCode() == 200) {
                update = new UpdateModel(response.getJson());
                // A 200 answer without latestVersion is treated like any other failed request.
                if (update.latestVersion != null) {
                    return Result.fromCode(200);
                }
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // Reached for a non-200 status, a missing version or an ApiException.
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    private boolean isNewer() {
        try {
            // Example: latest "2.1" against installed "2.0" is newer. A version that does not
            // parse as a number never offers an update.
            return Double.parseDouble(update.latestVersion)
                    > Double.parseDouble(TimeUtil.getVersionName(context));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkUpdate();
    }

    @Override
    protected void onResult(Result result) {
        // The listener gets the code first; after that the person sees the dialog or a toast.
        super.onResult(result);
        switch (result.code) {
        case 200:
            if (isNewer()) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.update_found) + " " + update.latestVersion)
                        .setMessage(update.content)
                        .setPositiveButton(R.string.update_download, this)
                        .setNegativeButton(R.string.update_later, null)
                        .show();
            } else if (type == TYPE_ASKED) {
                ToastUtils.show(context, R.string.update_newest, false);
            }
            break;
        case -13:
            ToastUtils.show(context, R.string.network_unknown, true);
            break;
        case Result.CODE_NETWORK_SEND_FAIL:
            ToastUtils.show(context, R.string.network_request_fail, true);
            break;
        }
    }

    /** The dialog's download button. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // update is set whenever the dialog exists, because the dialog is shown only after a 200
        // result.
        new UpdateDownloadTask(context, true).execute(update.downloadUrl);
    }
}
