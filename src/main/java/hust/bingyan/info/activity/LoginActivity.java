/*
 * Offers three ways in from one screen, with each button routed through onClick by its view id.
 * Renren sign-in is authorized with an AccessTokenCallback. loginWithToken runs LoginTask2 for a
 * token, with LoginCallback as its listener. The account login runs as a child activity for a
 * result, and this screen finishes once it reports RESULT_OK. Registering opens RegisterActivity
 * without waiting for a result.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hust.bingyan.info.R;
import hust.bingyan.info.task.LoginTask2;
import hust.bingyan.info.util.Logger;

import stub.RenrenSignIn;

/**
 * The ways in: Renren sign-in, which logs in with its access token, the account login, or
 * registering.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	Logger logger = Logger.forClass(getClass());

	/**
	 * Logs in with a Renren access token; LoginCallback opens the main tabs on success.
	 */
	static void loginWithToken(LoginActivity activity, String token) {
		LoginTask2 task = new LoginTask2(activity, token);
		task.setListener(new LoginCallback(activity));
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_activity_btn_renren:
			RenrenSignIn.authorize(this, new AccessTokenCallback(this));
			break;
		case R.id.login_activity_btn_account:
			// Request code 0 is the one onActivityResult checks, so the two must stay in step.
			startActivityForResult(new Intent(this, HustonlineLoginActivity.class), 0);
			break;
		case R.id.login_activity_text_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The account login answers RESULT_OK once it has opened the main tabs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the person backing out, keeps this screen open so another way
		// in can be tried.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		findViewById(R.id.login_activity_btn_renren).setOnClickListener(this);
		findViewById(R.id.login_activity_btn_account).setOnClickListener(this);
		findViewById(R.id.login_activity_text_register).setOnClickListener(this);
	}
}
