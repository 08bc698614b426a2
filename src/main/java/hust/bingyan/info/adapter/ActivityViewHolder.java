/*
 * Caches the child views of one activity row so ActivityCursorAdapter.bindView can fill them
 * without searching the layout again. ActivityCursorAdapter.newView creates one holder per row,
 * fills its fields and stores it as the row view's tag.
 */
package hust.bingyan.info.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holders for activity list items
 * */
final class ActivityViewHolder {
    /** A divider on the top of the line */
    public LinearLayout divider;
    /** Activity cover image */
    public ImageView image;
    /** Activity name */
    public TextView name;
    /** Activity type */
    public TextView type;
    /** Activity location */
    public TextView address;
    /** Activity start time */
    public TextView startTime;

    /** The {@code ActivityCursorAdapter} this {@code ActivityViewHolder} belongs to */
    final ActivityCursorAdapter adapter;

    ActivityViewHolder(ActivityCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
