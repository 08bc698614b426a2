/*
 * Background task that fetches ten messages per request and either rebuilds or extends
 * MessagesActivity.messages with them. On the UI thread it then updates the list, the load-more
 * header and the empty hint. Mode 0 reloads from offset 0, and mode 1 fetches the next page. The
 * activity's messages list and page counter are shared state: they are written in the background
 * and read in onResult.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Message;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MessagesLoadTask extends BaseTask {

	/**
	 * 0 replaces the list from the first message; any other value appends.
	 */
	private int mode;
	/**
	 * The server total minus hidden messages, compared with the shown count to decide whether the
	 * load-more header stays visible.
	 */
	private int totalNumber;
	final MessagesActivity activity;

	public MessagesLoadTask(MessagesActivity activity, Context context, int mode) {
		super(context);
		this.activity = activity;
		this.mode = mode;
	}

	private Result loadMessages() {
		// A network type of 0 returns code -13 without sending any request; onResult shows nothing
		// for that code.
		if (NetworkUtil.getNetworkType(context) == 0)
			return Result.fromCode(-13);
		HustApiClient client = new HustApiClient(context);
		HttpResponse2 response;
		try {
			if (mode == 0)
				response = client.allMessages(10, 0);
			else
				response = client.allMessages(10, activity.messages.size() + activity.page);
			if (response.getStatusCode() == 200) {
				JSONObject json = response.getJson();
				// The body is used only when it has "total_number". Otherwise an "error" field
				// becomes a message error, and anything else falls through to a send failure.
				if (!json.isNull("total_number")) {
					JSONArray messagesArray = json.getJSONArray("messages");
					totalNumber = Integer.parseInt(json.getString("total_number"));
					if (mode == 0) {
						activity.messages = new ArrayList();
						activity.page = 0;
					} else // appends to a copy: the adapter's list changes only in onResult
						activity.messages = new ArrayList(activity.messages);
					// messages of type -1 are not shown; they are only counted for the offset
					for (int i = 0; i < messagesArray.length(); i++) {
						JSONObject messageJson = messagesArray.getJSONObject(i);
						Message message = new Message(messageJson);
						if (Integer.parseInt(message.type) != -1)
							activity.messages.add(message);
						else
							activity.page = 1 + activity.page;
					}

					// Hidden messages are subtracted so the total is comparable with the shown
					// list. For example, a total of 25 with 2 hidden gives 23, so 20 shown keeps
					// the header visible.
					totalNumber -= activity.page;
					return Result.fromCode(200);
				}
				if (!json.isNull("error"))
					return Result.fromError(Result.CODE_MESSAGE_ERROR, json.optString("error"));
			}
		} catch (ApiException e) {
		} catch (NumberFormatException e) {
		} catch (JSONException e) {
		}
		// API, number-format and JSON exceptions, non-200 statuses and bodies lacking both fields
		// all end here as a send failure.
		return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
	}

	@Override
	protected final  void onResult(Result result) {
		super.onResult(result);
		// The pull-to-refresh indicator, and in mode 1 the header's loading state, are reset for
		// every result, success or not.
		activity.refreshListView.onRefreshComplete();
		if (mode == 1) {
			activity.progressBar.setVisibility(View.GONE);
			activity.headText.setText(R.string.dynamic_activity_more);
		}
		switch (result.code) {
		case 200:
			// The adapter receives the new list object only here, on the UI thread.
			activity.adapter.setMessages(activity.messages);
			if (activity.messages.size() < totalNumber)
				activity.headView.setVisibility(View.VISIBLE);
			else
				activity.headView.setVisibility(View.GONE);
			if (activity.messages.size() == 0)
				activity.noDataHint.setVisibility(View.VISIBLE);
			else
				activity.noDataHint.setVisibility(View.GONE);
			break;

		case Result.CODE_NETWORK_SEND_FAIL:
			ToastUtils.show(context, R.string.network_request_fail, true);
			break;
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadMessages();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Only mode 1 shows the progress bar and loading text in the header; mode 0 relies on the
		// refresh view's own indicator.
		if (mode == 1) {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.headText.setText(R.string.dynamic_activity_loading);
		}
	}
}
