/*
 * Caches the divider, avatar and name views of one interested-user row. InterestedUserAdapter
 * stores it as the row's tag.
 */
package hust.bingyan.info.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class InterestedUserViewHolder {
	public LinearLayout divider;
	public ImageView avatar;
	public TextView name;

	final InterestedUserAdapter adapter;

	InterestedUserViewHolder(InterestedUserAdapter adapter) {
		this.adapter = adapter;
	}
}
