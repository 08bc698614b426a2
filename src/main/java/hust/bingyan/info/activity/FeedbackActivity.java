/*
 * Collects a feedback text and sends it with FeedbackTask, allowing one send at a time and
 * refusing empty text.
 */
package hust.bingyan.info.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hust.bingyan.info.R;
import hust.bingyan.info.view.ToastUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private AsyncTask sendTask;
    
    private EditText contentInput;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_bar_btn_back:
            finish();
            break;
        case R.id.head_bar_btn_send:
            // A second tap while a send is RUNNING does nothing.
            if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING)
                return;
            // Only a completely empty string is refused; text made only of spaces is still sent.
            if (contentInput.getText().toString().equals(""))
                ToastUtils.show(this, R.string.feedback_activity_blank_hint, true);
            else sendTask = new FeedbackTask(this, this,
                contentInput.getText().toString()).execute();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        contentInput = (EditText) findViewById(R.id.feedback_activity_content);
        // InputMethodShower is queued on the input to run 50 ms after creation.
        contentInput.postDelayed(new InputMethodShower(this), 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING)
            sendTask.cancel(true);
    }
}
