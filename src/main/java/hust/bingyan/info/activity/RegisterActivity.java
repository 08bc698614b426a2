/*
 * Registration form with username, password and email fields, each with a clear icon that shows
 * only while its field has focus. The register button checks the fields in a fixed order and stops
 * at the first failure with a toast. If every check passes, it starts a RegisterTask with the
 * three values. The login link opens the login screen, passes on this activity's intent action,
 * and closes this screen.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hust.bingyan.info.R;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.view.ToastUtils;

/**
 * {@code RegisterActivity} 表示注册界面
 *
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText emailInput;
	private ImageView usernameClear;
	private ImageView passwordClear;
	private ImageView emailClear;
	Button registerButton;
	private TextView loginLink;
	Logger logger = Logger.forClass(getClass());
	/**
	 * The intent action this activity was started with. The login link copies it to the login
	 * intent, so whatever flow started registration carries on to login.
	 */
	String  action = null;
	
	
	/*
	 * 处理清除Input文本、注册和登录的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_activity_username_clear:
			usernameInput.setText("");
			break;
		case R.id.register_activity_passwd_clear:
			passwordInput.setText("");
			break;
		case R.id.register_activity_email_clear:
			emailInput.setText("");
			break;
		// Checks run in order: username not empty, password length 5 to 20 inclusive, email not
		// empty, email accepted by TimeUtil.isEmail. Every branch ends with break, so this case
		// never falls into the login case.
		case R.id.register_activity_btn_register: {
			if (usernameInput.getText().toString().equals("")) {
				ToastUtils.show(this, R.string.register_activity_register_username_blank,
						true);
				break;
			} else {
				// A 4-character password is rejected here, 5 passes; 20 passes the next check and
				// 21 fails it. Only length is tested.
				if (passwordInput.getText().toString().length() < 5) {
					ToastUtils.show(this,
							R.string.register_activity_register_passwd_less,
							true);
					break;
				}else{
					if(passwordInput.getText().toString().length() > 20) {
						ToastUtils.show(this,
								R.string.register_activity_register_passwd_more,
								true);
						break;
					}else {
						if (emailInput.getText().toString().equals("")) {
							ToastUtils.show(this,
									R.string.register_activity_register_email_blank,
									true);
							break;
						}else{
							if(!TimeUtil.isEmail(emailInput.getText().toString())){
								ToastUtils.show(this,
										R.string.register_activity_register_email_check,
										true);
								break;
							}else {
								// The current field texts are read again here, so the task gets
								// exactly what was just checked.
								new RegisterTask(this, this, usernameInput
										.getText().toString(), passwordInput
										.getText().toString(), emailInput
										.getText().toString()).execute();
								break;
							}
						}
					}
				}
			}
		}
		case R.id.register_activity_text_login: {
			Intent intent = new Intent(this,	HustonlineLoginActivity.class);
			// REORDER_TO_FRONT brings an existing login screen to the front instead of stacking a
			// new one. finish then removes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (action != null) {
				intent.setAction(action);
			}
			startActivity(intent);
			finish();
		}
		// The login case has no break and falls through to here, which only breaks.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		usernameInput = (EditText) findViewById(R.id.register_activity_username);
		passwordInput = (EditText) findViewById(R.id.register_activity_passwd);
		emailInput = (EditText) findViewById(R.id.register_activity_email);
		usernameClear = (ImageView) findViewById(R.id.register_activity_username_clear);
		passwordClear = (ImageView) findViewById(R.id.register_activity_passwd_clear);
		emailClear = (ImageView) findViewById(R.id.register_activity_email_clear);
		registerButton = (Button) findViewById(R.id.register_activity_btn_register);
		loginLink = (TextView) findViewById(R.id.register_activity_text_login);
		usernameClear.setOnClickListener(this);
		passwordClear.setOnClickListener(this);
		emailClear.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginLink.setOnClickListener(this);
		usernameInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		emailInput.setOnFocusChangeListener(this);
		action = getIntent().getAction();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus){
                 switch (v.getId()){
                  case R.id.register_activity_username:
                	  if(hasFocus){
                		  usernameClear.setVisibility(View.VISIBLE);
                      }else {
                    	  usernameClear.setVisibility(View.INVISIBLE);
                	 }break;
                   case R.id.register_activity_passwd:
                	  if(hasFocus){
                	  	  passwordClear.setVisibility(View.VISIBLE);
                	 }else{
                	      passwordClear.setVisibility(View.INVISIBLE);
                	 }break;
                   case R.id.register_activity_email:
                	  if(hasFocus){
                		  emailClear.setVisibility(View.VISIBLE);
                      }else{
                    	  emailClear.setVisibility(View.INVISIBLE);
                    }break;
                   default:
                	   break;
                   }
	}
	
}
