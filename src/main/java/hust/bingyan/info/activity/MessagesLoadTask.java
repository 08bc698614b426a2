package hust.bingyan.info.activity;

import android.content.Context;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Message;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads messages in pages of 10; mode 0 replaces the list, and mode 1 appends after what is
 * already loaded.
 */
final class MessagesLoadTask extends BaseTask {

	private int mode;
	private int totalNumber;
	final MessagesActivity activity;

	public MessagesLoadTask(MessagesActivity messagesactivity, Context context1, int i) {
		super(context1);
		activity = messagesactivity;
		mode = i;
	}

	private Result loadMessages() {
		if (NetworkUtil.getNetworkType(context) == 0)
			return Result.fromCode(-13);
		HustApiClient hustapiclient = new HustApiClient(context);
		HttpResponse2 httpresponse;
		Result result;
		try {
			if (mode == 0)
				httpresponse = hustapiclient.allMessages(10, 0);
			else
				httpresponse = hustapiclient.allMessages(10, activity.messages.size() + activity.page);
			if (httpresponse.getStatusCode() == 200) {
				JSONObject jsonobject = httpresponse.getJson();
				if (!jsonobject.isNull("total_number")) {
					JSONArray jsonarray = jsonobject.getJSONArray("messages");
					totalNumber = Integer.valueOf(jsonobject.getString("total_number")).intValue();
					// The list is reset only after a successful parse, so a failed refresh keeps
					// the old messages.
					if (mode == 0) {
						activity.messages = new ArrayList();
						activity.page = 0;
					} else // appends to a copy: the adapter's list changes only in onResult
						activity.messages = new ArrayList(activity.messages);
					// messages of type -1 are not shown; they are only counted for the offset
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject1 = jsonarray.getJSONObject(i);
						Message message = new Message(jsonobject1);
						if (Integer.valueOf(message.type).intValue() != -1)
							activity.messages.add(message);
						else
							activity.page = 1 + activity.page;
					}

					// The server total minus all skipped messages so far, e.g. 30 - 2 = 28, so it
					// can be compared with messages.size().
					totalNumber -= activity.page;
					return Result.fromCode(200);
				}
				// Without total_number, an "error" field gives code 1000 with its text; otherwise
				// the result is -11.
				if (!jsonobject.isNull("error"))
					return Result.fromError(1000, jsonobject.optString("error"));
			}
		} catch (ApiException apiexception) {
			Logger logger = activity.logger;
			apiexception.getMessage();
		} catch (NumberFormatException numberformatexception) {
			Logger logger1 = activity.logger;
			numberformatexception.getMessage();
		} catch (JSONException jsonexception) {
			Logger logger2 = activity.logger;
			jsonexception.getMessage();
		}
		// Also reached on a non-200 status and on API, number or JSON exceptions.
		result = Result.fromCode(-11);
		return result;
	}

	@Override
	protected final  void onResult(Result result) {
		super.onResult(result);
		activity.refreshListView.onRefreshComplete();
		// Mode 1 restores the header text and hides the progress bar whatever the outcome.
		if (mode == 1) {
			activity.progressBar.setVisibility(8);
			activity.headText.setText(R.string.dynamic_activity_more);
		}
		switch (result.code) {
		case 200:
			activity.adapter.setMessages(activity.messages);
			if (activity.messages.size() < totalNumber)
				activity.headView.setVisibility(0);
			else
				activity.headView.setVisibility(8);
			if (activity.messages.size() == 0)
				activity.noDataHint.setVisibility(0);
			else
				activity.noDataHint.setVisibility(8);
			break;

		// Codes -13 and 1000 show no toast.
		case -11:
			ToastUtils.show(context, R.string.network_request_fail, true);
			break;
		}
	}

	@Override
	protected final Object doInBackground(Object... aobj) {
		return loadMessages();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (mode == 1) {
			activity.progressBar.setVisibility(0);
			activity.headText.setText(R.string.dynamic_activity_loading);
		}
	}
}
