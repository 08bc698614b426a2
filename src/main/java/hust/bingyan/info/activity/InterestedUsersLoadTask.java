/*
 * Loads, in pages of 10, the users followed by a pivot user for InterestedUsersActivity. loadMode
 * 0 asks from offset 0 and replaces the list; loadMode 1 asks from the current list size and
 * appends. doInBackground puts a new ArrayList in usersActivity.users off the UI thread. onResult
 * hands that list to the adapter and compares total with the adapter count to show or hide the
 * more footer.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InterestedUsersLoadTask extends BaseTask {
	final InterestedUsersActivity usersActivity;
	int loadMode;
	/**
	 * Whose following list is requested; when null, a null id goes to followingUsers.
	 */
	private User pivotUser = null;
	/**
	 * total_number from the last successful reply; onResult compares it with the adapter count to
	 * choose the footer state.
	 */
	int total;

	public InterestedUsersLoadTask(InterestedUsersActivity activity,
			Context context, User pivotUser, int loadMode) {
		super(context);
		usersActivity = activity;
		this.pivotUser = pivotUser;
		this.loadMode = loadMode;
	}

	private Result fetchUsers() {
		Result result = null;
		if (NetworkUtil.getNetworkType(context) == 0) {
			result = Result.fromCode(-13);
		} else {
			HustApiClient client = new HustApiClient(context);
			HttpResponse2 response = null;
			try {
				String pivotId = null;
				if (pivotUser != null) {
					pivotId = pivotUser.userId;
				}

				// Any other loadMode sends no request, so code stays 0 and the result becomes
				// CODE_NETWORK_SEND_FAIL.
				if (loadMode == 0) {
					response = client
							.followingUsers(pivotId, "0", "10");
				} else if (loadMode == 1) {
					// Example: with 20 users already listed, the offset sent is "20" and 10 more
					// are requested.
					response = client.followingUsers(pivotId,
							String.valueOf(usersActivity.users.size()), "10");
				}

				int code = 0;
				if (response != null) {
					code = response.getStatusCode();
				}
				if (code == 200) {
					JSONObject response_json = response.getJson();

					// A reply carrying total_number counts as success; one without it but with an
					// error becomes CODE_MESSAGE_ERROR carrying that text.
					if (!response_json.isNull("total_number")) {
						total = Integer.parseInt(response_json
								.optString("total_number"));
						JSONArray usersArray = response_json
								.getJSONArray("users");

						if (this.loadMode == 0) {
							usersActivity.users = new ArrayList<User>();
						} else // appends to a copy: the adapter's list changes only in onResult
							usersActivity.users = new ArrayList<User>(usersActivity.users);
						for (int i = 0; i < usersArray.length(); i++) {
							JSONObject userObject = usersArray.getJSONObject(i);
							User user = new User(userObject);

							usersActivity.users.add(user);
						}
						result = Result.fromCode(200);
					} else if (!response_json.isNull("error")) {
						result = Result.fromError(Result.CODE_MESSAGE_ERROR,
								response_json.optString("error"));
					}
				}
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A non-200 status, a reply with neither key, or a caught ApiException or
			// JSONException all end as CODE_NETWORK_SEND_FAIL.
			if (result == null) {
				result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
			}
		}
		return result;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Only a load-more shows the footer spinner; a refresh is ended through refreshView in
		// onResult instead.
		if (loadMode == 1) {
			usersActivity.footerProgress.setVisibility(View.VISIBLE);
			usersActivity.footerText
					.setText(R.string.acti_detail_loading);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchUsers();
	}

	@Override
	protected final void onResult(Result result) {
		super.onResult(result);
		if (loadMode == 0) {
			usersActivity.refreshView.onRefreshComplete();
		}
		switch (result.code) {
			case 200 :
				usersActivity.adapter.setUsers(usersActivity.users);
				// Example: total 25 with 20 shown keeps the footer as a more link; total 20 with
				// 20 shown hides it.
				if (total > usersActivity.adapter.getCount()) {
					usersActivity.footerView.setVisibility(View.VISIBLE);
					usersActivity.footerProgress.setVisibility(View.GONE);
					usersActivity.footerText
							.setText(R.string.dynamic_activity_more);
				} else {
					usersActivity.footerView.setVisibility(View.GONE);
				}
				break;
			case Result.CODE_NETWORK_SEND_FAIL :
				ToastUtils.show(context, R.string.network_request_fail, true);
				break;
			default :
				break;
		}
	}
}
