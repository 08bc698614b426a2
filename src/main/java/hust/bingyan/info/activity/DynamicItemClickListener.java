/*
 * Handles taps in DynamicActivity's list. It records the tapped row and its top pixel for a later
 * scroll restore, then either loads more or opens FeedActivity for the tapped item.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * 当点击item中的项目时调用的响应动作
 * 
 */
final class DynamicItemClickListener implements AdapterView.OnItemClickListener {

	final DynamicActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            动态信息界面
	 */
	DynamicItemClickListener(DynamicActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击item后调用函数
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.selectedPosition = position;
		activity.selectedTop = view.getTop();
		activity.needsScroll = true;

		// In category 4 the list position is shifted down by one before it is matched to adapter
		// rows; for example, position 1 reads adapter item 0.
		if (activity.category == 4)
			position--;
		// 点击列表末尾的项时加载更多
		if(position == activity.adapter.getCount()) {
			DynamicActivity.loadMore(activity);
		}
		else if (position >= 0) {
			Cursor cursor = (Cursor) activity.adapter.getItem(position);
			if (cursor != null && cursor.getPosition() != -1) {
				Intent intent = new Intent(activity, FeedActivity.class);
				// Column 0 of the tapped cursor row is passed to FeedActivity as the "position"
				// extra.
				intent.putExtra("position", cursor.getInt(0));
				activity.startActivity(intent);
			}
		}
	}

}
