package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONObject;

/**
 * Registers a user in the background. The button is disabled while the request runs and re-enabled
 * on every outcome.
 */
final class RegisterTask extends AsyncTask {

	private String username;
	private String password;
	private String email;
	private Context context;
	final RegisterActivity activity;

	public RegisterTask(RegisterActivity registeractivity, Context context1, String s, String s1, String s2) {
		super();
		activity = registeractivity;
		context = context1;
		username = s;
		password = s1;
		email = s2;
	}

	private Result register() {
		Result result;
		// Network type 0 returns -13 without contacting the server; that code shows the
		// network_unknown toast.
		if (NetworkUtil.getNetworkType(context) == 0)
			result = Result.fromCode(-13);
		else {
			HustApiClient hustapiclient = new HustApiClient(context);
			try {
				HttpResponse2 httpresponse = hustapiclient.register(username, password, email);
				Logger logger = activity.logger;
				httpresponse.read();
				if (httpresponse.getStatusCode() == 200) {
					JSONObject jsonobject = httpresponse.getJson();
					// A present "uid" marks success; otherwise an "error" field yields 1000, and
					// its server text becomes the toast.
					if (!jsonobject.isNull("uid"))
						return Result.fromCode(200);
					if (!jsonobject.isNull("error"))
						return Result.fromError(1000, jsonobject.optString("error"));
				}
			} catch (ApiException apiexception1) {
				apiexception1.printStackTrace();
				Logger logger1 = activity.logger;
				apiexception1.getMessage();
				return Result.fromCode(-11);
			}
			// A non-200 status, or a body with neither uid nor error, ends as -11.
			result = Result.fromCode(-11);
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return register();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Result result = (Result) obj;
		super.onPostExecute(result);
		activity.registerButton.setEnabled(true);
		activity.dismissProgressDialog();
		switch (result.code) {
		case -13:
			ToastUtils.show(activity, R.string.network_unknown, true);
			break;

		// Success only shows a toast; the register screen stays open.
		case 200:
			ToastUtils.show(activity, R.string.register_activity_register_success, true);
			break;

		case -11:
			ToastUtils.show(activity, R.string.register_activity_register_failed, true);
			break;
			
		case 1000:
			ToastUtils.show(activity, result.message, true);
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
