/*
 * Refreshes the signed-in user from the server on whatever thread runs it; AppActionReceiver
 * starts it on a new thread for UPDATE_USER. It calls memberInfo with no uid. On a 200 reply that
 * carries a uid, it replaces HustInfoApplication.currentUser and saves that user's JSON through
 * UserPrefs, so the next startup restores it.
 */
package hust.bingyan.info;

import android.content.Context;

import hust.bingyan.info.bean.User;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task fetches user information when receiving user info update request
 * */
public final class UserInfoFetcher implements Runnable {

    final HustInfoApplication application;
    private Logger logger;
    private Context context;

    public UserInfoFetcher(HustInfoApplication application, Context context) {
        this.application = application;
        logger = Logger.forClass(getClass());
        this.context = context;
    }

    @Override
    public final void run() {
        // no network available
        if (NetworkUtil.getNetworkType(context) == 0) {
            return;
        }
        HustApiClient client = new HustApiClient(context);
        HttpResponse2 response;
        try {
            response = client.memberInfo(null);
            response.read();
            if (response.getStatusCode() == 200) {
                JSONObject obj = response.getJson();
                // A null or missing uid leaves both the current user and the stored preferences
                // unchanged.
                if (!obj.isNull("uid"))  {
                    HustInfoApplication.currentUser = new User(obj);
                    // save user info persistently
                    UserPrefs.setUserInfo(application.getApplicationContext(), HustInfoApplication.currentUser.toJson());
                }
            }
        } catch (ApiException e) {
            // Failures are only logged, and currentUser keeps its earlier value.
            logger.e(e.getMessage());
        } catch (JSONException e) {
            logger.e(e.getMessage());
        }
    }
}
