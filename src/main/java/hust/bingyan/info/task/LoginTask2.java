/*
 * Signs the user in with an access token on a background thread. On success it stores the returned
 * user as the current user and in UserPrefs. onResult, which overrides BaseTask, then saves the
 * login flag, login time and token, and broadcasts UPDATE_USER. A request failure shows a toast
 * instead.
 */
package hust.bingyan.info.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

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

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask2 extends BaseTask {

    private String accessToken;
    private Logger logger = Logger.forClass(this.getClass());

    public LoginTask2(Context context, String accessToken) {
        super(context);
        this.accessToken = accessToken;
    }

    private Result login() {
        if (NetworkUtil.getNetworkType(this.context) == 0) {
            return Result.fromCode(-13);
        }
        HttpResponse2 response = null;
        HustApiClient apiClient = new HustApiClient(this.context);
        try {
            response = apiClient.loginByToken(this.accessToken);
            // The body is read before the status is checked, so getJson below has content to
            // parse.
            response.read();
            if (response.getStatusCode() == 200) {
                JSONObject json = response.getJson();
                // A uid in the reply marks success. currentUser is set before it is persisted, so
                // other code sees the new user immediately.
                if (!json.isNull("uid")) {
                    HustInfoApplication.currentUser = new User(json);
                    UserPrefs.setUserInfo(this.context, HustInfoApplication.currentUser.toJson());
                    return Result.fromCode(200);
                } else if (!json.isNull("error_code")) {
                    try {
                        return Result.fromError(Result.CODE_MESSAGE_ERROR, json.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (ApiException e) {
            // Unlike JSONException, a transport failure returns at once without printing a trace.
            return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return login();
    }

    @Override
    protected final void onResult(Result result) {
        // BaseTask's handling runs before this task's own handling of the code.
        super.onResult(result);
        switch (result.code) {
            case 200:
                UserPrefs.setLoginFlag(this.context, 0);
                UserPrefs.setLoginTime(this.context, TimeUtil.now());
                // The token goes into the "user_preferences" file directly rather than through
                // UserPrefs. commit writes it synchronously before the broadcast goes out.
                SharedPreferences.Editor editor = this.context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit();
                editor.putString("renren_accesstoken", this.accessToken);
                editor.commit();
                // Sent last, so receivers that react to UPDATE_USER read the saved user and token.
                this.context.sendBroadcast(new Intent("hust.bingyan.info.UPDATE_USER"));
                return;
            case Result.CODE_NETWORK_SEND_FAIL:
                ToastUtils.show(this.context, R.string.login_activity_login_failed, true);
                return;
            default:
                return;
        }
    }
}
