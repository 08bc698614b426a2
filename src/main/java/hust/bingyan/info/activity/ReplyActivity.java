/*
 * Screen for writing a comment on an activity, or a reply to an existing comment when a "cid"
 * extra is present. On send it checks the text and adds a reply prefix when replying. It then
 * starts a CommentSendTask, and only one such task runs at a time.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hust.bingyan.info.R;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.view.ToastUtils;

/**
 * {@code ReplyActivity} 表示回复评论的界面
 *
 */
public class ReplyActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText contentInput;
	private Logger logger = Logger.forClass(getClass());
	private String commentId;
	private String replyName;
	private AsyncTask sendTask;
	/**
	 * Read with a default of -1 and sent as a string, so a missing "actid" extra is sent as "-1".
	 */
	private int actId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_bar_btn_back:
			finish();
			break;
		case R.id.head_bar_btn_send:
			// While a send is RUNNING, further taps do nothing, so a comment is not posted twice.
			if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING) {
				String content = contentInput.getText().toString();
				if (content.equals("")) {
					ToastUtils.show(this,
							R.string.reply_activity_add_comment_blank, true);
					break;
				}
				if (commentId != null) {
					// For example, replyName "A" and text "hi" give "回复 A:hi".
					content = "回复 " + replyName + ":" + content;
				}
				sendTask = new CommentSendTask(this, this, String.valueOf(actId),
						commentId, content);
				sendTask.execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_activity);
		Intent intent = getIntent();
		actId = intent.getIntExtra("actid", -1);
		commentId = intent.getStringExtra("cid");
		if (commentId != null) {
			replyName = intent.getStringExtra("name");
		}
		contentInput = (EditText) findViewById(R.id.reply_activity_content);
		// The reply hint is shown only when both the comment id and the name are present;
		// otherwise the plain comment hint is used.
		if (commentId != null && replyName != null) {
			contentInput.setHint("回复 " + replyName);
		}else {
			contentInput.setHint(R.string.reply_activity_add_comment_hint);
		}
		// The delay lets the input finish layout before ShowKeyboardRunnable runs.
		contentInput.postDelayed(new ShowKeyboardRunnable(this), 50);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
