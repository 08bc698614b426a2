/*
 * Lets the user recommend an activity: it opens with the text box filled with a prefix and the
 * activity title. It asks for focus shortly after, and on send starts a RecommendTask with the
 * activity id and the text.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hust.bingyan.info.R;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.view.ToastUtils;

/**
 * {@code RecommendActivity} 表示推荐活动的界面
 *
 *
 */
public class RecommendActivity extends BaseActivity implements
		View.OnClickListener {
	EditText contentInput;
	Logger logger = Logger.forClass(getClass());
	private String title;
	private String actId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_bar_btn_back:
			finish();
			break;
		case R.id.head_bar_btn_send:
			// Without an "actid" extra there is nothing to recommend, so a toast is shown and no
			// task starts.
			if (actId == null) {
				ToastUtils.show(this, R.string.recommend_activity_actid_null,
						true);
				break;
			}
			String content = contentInput.getText().toString();
			if (contentInput == null || contentInput.length() == 0) {
				ToastUtils.show(this, R.string.recommend_activity_data_null, true);
				break;
			}
			// A new task is created on every tap; nothing here stops several sends from running at
			// once.
			new RecommendTask(this, this, actId, content)
					.execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity);
		contentInput = (EditText) findViewById(R.id.reply_activity_content);
		Intent intent = getIntent();
		actId = intent.getStringExtra("actid");
		title = intent.getStringExtra("title");
		// If the "title" extra is missing, string concatenation puts the text "null" after the
		// prefix.
		contentInput.setText("//推荐活动:"+title);
		// The 50 ms delay lets the view finish layout before RecommendFocusRunnable runs.
		contentInput.postDelayed(new RecommendFocusRunnable(this), 50);
	}

}
