/*
 * Background task that asks the server for unread messages with page size 1 and offset 0, reading
 * only "total_number". It shows that count on MainTabActivity's unread badge. Counts above 9 show
 * as "9+", and a zero count or any failure leaves the badge as it was.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UnreadCountTask extends AsyncTask {

	private Context context;
	private int totalNumber;
	final MainTabActivity activity;

	public UnreadCountTask(MainTabActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	private Result loadUnreadCount() {
		Result result;
		if (NetworkUtil.getNetworkType(context) == 0)
			result = Result.fromCode(-13);
		else {
			HustApiClient client = new HustApiClient(context);
			try {
				// One item per page is enough because only the total is used.
				HttpResponse2 response = client.unreadMessages(1, 0);
				if (response.getStatusCode() == 200) {
					JSONObject json = response.getJson();
					if (!json.isNull("total_number")) {
						totalNumber = Integer.parseInt(json.getString("total_number"));
						// A cancelled task falls through to a send failure instead of 200.
						// AsyncTask also calls onCancelled instead of onPostExecute once
						// cancelled.
						if (!isCancelled())
							return Result.fromCode(200);
					}
				}
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// API, number-format and JSON errors are printed and become a send failure, which
			// onPostExecute ignores.
			return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadUnreadCount();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Result r = (Result) result;
		super.onPostExecute(r);
		switch (r.code) {
		case 200:
			// For example, 3 shows "3" and 12 shows "9+". A count of 0 does not hide a badge that
			// is already visible.
			if (totalNumber > 0) {
				activity.unreadBadge.setVisibility(View.VISIBLE);
				if (totalNumber < 10)
					activity.unreadBadge.setText(String.valueOf(totalNumber));
				else
					activity.unreadBadge.setText("9+");
			}
			break;
		}
	}
}
