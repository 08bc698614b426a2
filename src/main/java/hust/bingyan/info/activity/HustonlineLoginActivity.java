/*
 * Login screen for the Hustonline account. Saved credentials from UserPrefs are filled in when the
 * screen starts. The login button validates both fields and runs a LoginTask whose result goes to
 * HustonlineLoginListener. Each field shows its clear icon only while it has focus.
 */
package hust.bingyan.info.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import hust.bingyan.info.R;
import hust.bingyan.info.task.LoginTask;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.ToastUtils;

public class HustonlineLoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText usernameInput, passwordInput;
    private Button loginButton;
    private ImageView usernameClear, passwordClear;

    public Logger logger = Logger.forClass(getClass());
    private LoginTask loginTask;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_bar_btn_back:
            finish();
            break;
        case R.id.login_activity_username_clear:
            usernameInput.setText("");
            break;
        case R.id.login_activity_passwd_clear:
            passwordInput.setText("");
            break;
        case R.id.login_activity_btn_login:
            // A login already RUNNING blocks another, so repeated taps start at most one request.
            if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }

            String username = usernameInput.getText().toString();
            String passwd = passwordInput.getText().toString();
            // Both fields must be non-empty; otherwise a hint toast is shown and no task is
            // created.
            if (username.equals("") || passwd.equals("")) {
                ToastUtils.show(this, R.string.login_activity_login_input_hint, true);
                break;
            }

            loginTask = new LoginTask(this, username, passwd, true);

            // The listener is set before execute so that it is in place when the task reports
            // back.
            loginTask.setListener(new HustonlineLoginListener(this));
            loginTask.execute();

            // 登录提交时，收起键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus may be null, and the keyboard can only be hidden through a focused
            // view's window token.
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动时始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.hustonline_login_activity);
        usernameInput = (EditText) findViewById(R.id.login_activity_username);
        passwordInput = (EditText) findViewById(R.id.login_activity_passwd);
        loginButton = (Button) findViewById(R.id.login_activity_btn_login);
        usernameClear = (ImageView) findViewById(R.id.login_activity_username_clear);
        passwordClear = (ImageView) findViewById(R.id.login_activity_passwd_clear);
        usernameClear.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        // Either saved value may be null; a null one leaves its field empty.
        String username = UserPrefs.getLoginId(this);
        String passwd = UserPrefs.getPassword(this);
        if (username != null)
            usernameInput.setText(username);
        if (passwd != null)
            passwordInput.setText(passwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.login_activity_username:
            // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift when
            // focus moves.
            if (hasFocus)
                usernameClear.setVisibility(View.VISIBLE);
            else usernameClear.setVisibility(View.INVISIBLE);
            break;
        case R.id.login_activity_passwd:
            if (hasFocus)
                passwordClear.setVisibility(View.VISIBLE);
            else passwordClear.setVisibility(View.INVISIBLE);
            break;
        }
    }

}
