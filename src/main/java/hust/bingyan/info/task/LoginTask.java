/*
 * Logs a user in through HustApiClient on a background thread and, on success, saves the
 * credentials, the user object and login state. onPreExecute optionally shows an indeterminate
 * progress dialog, doInBackground runs login, which maps the response to a Result code, and
 * onPostExecute dismisses the dialog, records the login flag and time on success and either
 * notifies the LoginCallback or shows a toast. Toasts appear only when showDialog is true, and the
 * callback is invoked only on success.
 */
package hust.bingyan.info.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.ToastUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login and save user information with {@link UserPrefs}, optionally
 * showing a progress dialog and messages
 */
// Not thread-safe.
public final class LoginTask extends AsyncTask<Void, Void, Result> {
    
    private Logger           logger = Logger.forClass(getClass());
    
    private Context          context;
    
    /**
     * Told only about successful logins; failures reach the user through toasts alone.
     */
    private LoginCallback    listener;
    private String           username;
    private String           password;
    
    /**
     * Controls both the progress dialog and the failure toasts.
     */
    private boolean          showDialog;
    
    private ProgressDialog   progressDialog;
    
    public LoginTask(Context context, String username, String password, boolean showDialog) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.showDialog = showDialog;
    }
    
    /**
     * Result codes: -13 no network, -12 cancelled, 200 logged in, CODE_MESSAGE_ERROR with the
     * server's error text, otherwise CODE_NETWORK_SEND_FAIL.
     */
    private Result login() {
        if (NetworkUtil.getNetworkType(context) == 0) {
            // no network
            return Result.fromCode(-13);
        }
        
        int statusCode;
        try {
            HustApiClient client = new HustApiClient(context);
            HttpResponse2 response = client.login(username, password);
            response.read();
            
            // The cancellation check runs only after the request and read return; a cancelled
            // AsyncTask gets onCancelled rather than onPostExecute, so this -12 result is not
            // handled there.
            if (isCancelled()) {
                return Result.fromCode(-12);
            }
            
            statusCode = response.getStatusCode();
            switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                JSONObject json = response.getJson();

                // A uid field marks success; the user JSON is parsed into
                // HustInfoApplication.currentUser and saved to UserPrefs again through toJson.
                if (!json.isNull("uid")) {
                    // Logged in.
                    UserPrefs.setLoginCredentials(context, username, password);
                    HustInfoApplication.currentUser = new User(json);
                    UserPrefs.setUserInfo(context, HustInfoApplication.currentUser.toJson());
                    return Result.fromCode(200);
                } else if (!json.isNull("error_code")) {
                    try {
                        // Error in fields.
                        return Result.fromError(Result.CODE_MESSAGE_ERROR, json.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
                    }
                }
                // A 200 response with neither uid nor error_code ends as a send failure, like any
                // other status.
                break;
            default:
                break;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }
    
    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }
    
    @Override
    protected Result doInBackground(Void... params) {
        return login();
    }
    
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // The dialog exists only when showDialog is true; isShowing guards against one the user
        // already cancelled.
        if (showDialog && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (result.code) {
        case 200:
            // Set global info if needed.
            UserPrefs.setLoginFlag(context, 1);
            UserPrefs.setLoginTime(context, TimeUtil.now());
            // Credentials were already saved in login; this writes them again along with the flag
            // and time, on the UI thread.
            UserPrefs.setLoginCredentials(context, username, password);
            
            if (listener != null) {
                listener.onLoginResult(result);
            }
            break;
        case Result.CODE_MESSAGE_ERROR: {
            // error message sent by the server
            if (showDialog) {
                ToastUtils.show(context, result.message, true);
            }
            break;
        }
        case -13:
            if (showDialog) {
                ToastUtils.show(context, R.string.network_unknown, true);
            }
            break;
        case Result.CODE_NETWORK_SEND_FAIL:
            if (showDialog) {
                ToastUtils.show(context, R.string.login_activity_login_failed, true);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            // Cancelling only closes the dialog; onPostExecute still runs when login finishes.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.login_activity_btn_login_dialog_hint));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }
}
