/*
 * Caches the avatar and name views of one grid cell. UserGridAdapter stores it as the cell view's
 * tag.
 */
package hust.bingyan.info.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class UserGridViewHolder {
    public ImageView avatar;
    public TextView name;

    /** The {@code UserGridAdapter} this {@code UserGridViewHolder} belongs to */
    final UserGridAdapter adapter;

    UserGridViewHolder(UserGridAdapter adapter) {
        this.adapter = adapter;
    }
}
