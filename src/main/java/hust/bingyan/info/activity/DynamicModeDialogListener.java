/*
 * Applies the school chosen in DynamicActivity's mode dialog. It sets schoolId, shows the matching
 * name, stores the choice in UserPrefs when it changed, and requeries the list.
 */
package hust.bingyan.info.activity;

import android.content.DialogInterface;

import hust.bingyan.info.util.UserPrefs;

/**
 * 模式选择对话框的监听器
 * 
 */
final class DynamicModeDialogListener implements
		DialogInterface.OnClickListener {
	final DynamicActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            动态信息界面
	 */
	DynamicModeDialogListener(DynamicActivity activity) {
		this.activity = activity;
	}

	/**
	 * 对话框中按下按钮的响应
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indexes 0 to 3 each set a schoolId; any other index keeps the previous schoolId.
		switch (which) {
		case 0:
			activity.schoolId = -2;
			break;
		case 1:
			activity.schoolId = 10487;
			break;
		case 2:
			activity.schoolId = 10486;
			break;
		case 3:
			activity.schoolId = 10511;
			break;
		}
		activity.schoolText
				.setText(DynamicActivity.schoolNames[which]);
		// 若有变化，保存新模式
		if (UserPrefs.getSchoolType(activity) != activity.schoolId) {
				UserPrefs.setSchoolType(activity,
						activity.schoolId);
		}
		// 重载该页面的动态
		activity.adapter.replaceCursor(activity
				.queryCursor());
	}

}
