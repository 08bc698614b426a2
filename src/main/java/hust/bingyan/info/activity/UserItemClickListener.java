/*
 * Handles taps in the UserActivity list. It saves the tapped position and offset for
 * RestoreScrollRunnable, loads more when the row after the data is tapped, and otherwise opens
 * FeedActivity for the tapped row.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class UserItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.savedPosition = position;
        activity.scrollOffset = view.getTop();
        activity.pendingScroll = true;
        // For listType 4 the position is shifted down by one before it is mapped to adapter rows,
        // so position 0 becomes -1 and is ignored below.
        if(activity.listType == 4)
            position--;
        // A position equal to the adapter count is the row after the data, for example 10 when
        // there are 10 rows.
        if(position == activity.cursorAdapter.getCount())
        {
            UserActivity.loadMore(activity);
        } else
        if(position >= 0)
        {
            Cursor cursor = (Cursor)activity.cursorAdapter.getItem(position);
            if(cursor != null && cursor.getPosition() != -1)
            {
                Intent intent = new Intent(activity, FeedActivity.class);
                // The extra is the cursor's first column, not the list position.
                intent.putExtra("position", cursor.getInt(0));
                activity.startActivity(intent);
            }
        }
    }

    UserItemClickListener(UserActivity activity)
    {
        this.activity = activity;
    }

    final UserActivity activity;
}
