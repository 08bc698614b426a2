/*
 * Handles a button on the first-share settings dialog. It saves the checkbox state to
 * "user_preferences" when the state differs from the current setting, then calls openRecommend
 * whichever button was pressed.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * @brief 第一次分享时，显示设置对话框的按钮的行为
 */
final class ShareSettingDialogListener implements
		DialogInterface.OnClickListener {
	/**
	 * 主界面
	 * 
	 */
	final FeedActivity activity;
	/**
	 * CheckBox
	 */
	private final CheckBox checkBox;
	/**
	 * 当前的人人分享设置
	 */
	private final boolean shareEnabled;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            activity
	 * @param checkBox
	 *            CheckBox
	 * @param shareEnabled
	 *            当前的人人分享设置
	 */
	ShareSettingDialogListener(FeedActivity activity, CheckBox checkBox,
			boolean shareEnabled) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.shareEnabled = shareEnabled;
	}

	/**
	 * 重写onClick
	 * 
	 * @param dialog
	 *            对话框
	 * @param which
	 *            对话框点击按钮
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is not checked, so every button takes this same path.
		final boolean chkBoxValue = checkBox.isChecked();
		// 设置有变化时保存
		if (chkBoxValue != shareEnabled) {
			SharedPreferences.Editor editor = activity.getSharedPreferences(
					"user_preferences", Context.MODE_PRIVATE).edit();
			// Writing !shareEnabled stores the box's value, since this branch runs only when the
			// two differ. commit saves synchronously, so the setting is written before
			// openRecommend runs.
			editor.putBoolean("share_renren", !shareEnabled);
			editor.commit();
		}

		activity.openRecommend();
	}

}
