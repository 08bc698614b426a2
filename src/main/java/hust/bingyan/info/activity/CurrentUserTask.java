/*
 * Fetches the logged-in member's profile in the background and shows its avatar and name on
 * InterestedTabActivity. fetchCurrentUser runs off the UI thread, stores the parsed User in the
 * shared HustInfoApplication.currentUser and saves its JSON through UserPrefs. onPostExecute then
 * reads that shared field on the UI thread. Each outcome is a Result whose code is 200 only after
 * a 200 reply with a non-null uid.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

final class CurrentUserTask extends AsyncTask {

	final InterestedTabActivity tabActivity;
	private Context context;

	public CurrentUserTask(InterestedTabActivity activity, Context context) {
		tabActivity = activity;
		this.context = context;
	}

	private Result fetchCurrentUser() {
		Result result = null;
		// Network type 0 returns code -13 at once, with no request sent.
		if (NetworkUtil.getNetworkType(context) == 0) {
			result = Result.fromCode(-13);
		} else {
			HustApiClient client = new HustApiClient(context);
			try {
				HttpResponse2 response = client.memberInfo(null);
				int code = response.getStatusCode();

				if (code == 200) {
					JSONObject response_json = response.getJson();
					if (!response_json.isNull("uid")) {
						HustInfoApplication.currentUser = new User(response_json);
						UserPrefs.setUserInfo(context,
								HustInfoApplication.currentUser.toJson());
						result = Result.fromCode(200);
					}
				}
			} catch (ApiException e) {} catch (JSONException e) {}
			// A non-200 status, a missing uid, or a caught ApiException or JSONException all leave
			// result null and end here as CODE_NETWORK_SEND_FAIL.
			if (result == null) {
				result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
			}
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchCurrentUser();
	}

	@Override
	protected void onPostExecute(Object result) {
		Result _result = (Result) result;
		super.onPostExecute(_result);

		// Only code 200 touches the views; every other code is dropped without feedback to the
		// user.
		switch (_result.code) {
			case 200 :
				if (HustInfoApplication.currentUser != null) {
					HustInfoApplication.imageLoader.displayImage(
							HustInfoApplication.currentUser.coverMedium,
							tabActivity.avatarView);
					tabActivity.nameView.setText(
							HustInfoApplication.currentUser.userName);
				}
				break;
			default :
				break;
		}
	}

}
