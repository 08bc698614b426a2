/*
 * Background task that registers an account from a username, password and email. While it runs,
 * the register button is disabled and a progress dialog is shown. register returns 200 when the
 * JSON has "uid", a message error carrying the server's "error" text, -13 for network type 0, and
 * otherwise a send failure. onPostExecute re-enables the button, closes the dialog and shows one
 * toast per code.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONObject;

/**
 * Extends AsyncTask directly, so it keeps its own Context and does all UI work in onPreExecute and
 * onPostExecute.
 */
final class RegisterTask extends AsyncTask {

	private String username;
	private String password;
	private String email;
	private Context context;
	final RegisterActivity activity;

	public RegisterTask(RegisterActivity activity, Context context, String username, String password, String email) {
		this.activity = activity;
		this.context = context;
		this.username = username;
		this.password = password;
		this.email = email;
	}

	private Result register() {
		Result result;
		if (NetworkUtil.getNetworkType(context) == 0)
			result = Result.fromCode(-13);
		else {
			HustApiClient client = new HustApiClient(context);
			try {
				HttpResponse2 response = client.register(username, password, email);
				response.read();
				if (response.getStatusCode() == 200) {
					JSONObject json = response.getJson();
					// "uid" is checked before "error", so a body carrying both counts as success.
					if (!json.isNull("uid"))
						return Result.fromCode(200);
					if (!json.isNull("error"))
						return Result.fromError(Result.CODE_MESSAGE_ERROR, json.optString("error"));
				}
			} catch (ApiException e) {
				// An ApiException returns a send failure at once, the same code as a non-200
				// status or a body with neither field.
				e.printStackTrace();
				return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
			}
			result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return register();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Result r = (Result) result;
		super.onPostExecute(r);
		// The button is re-enabled for every result, so the user can try again after any failure.
		activity.registerButton.setEnabled(true);
		activity.dismissProgressDialog();
		switch (r.code) {
		case -13:
			ToastUtils.show(activity, R.string.network_unknown, true);
			break;

		case 200:
			ToastUtils.show(activity, R.string.register_activity_register_success, true);
			break;

		case Result.CODE_NETWORK_SEND_FAIL:
			ToastUtils.show(activity, R.string.register_activity_register_failed, true);
			break;
			
		case Result.CODE_MESSAGE_ERROR:
			// The toast shows the server's own error text, carried in r.message.
			ToastUtils.show(activity, r.message, true);
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.registerButton.setEnabled(false);
		activity.showProgressDialog(R.string.login_activity_btn_register_dialog_hint);
	}
}
