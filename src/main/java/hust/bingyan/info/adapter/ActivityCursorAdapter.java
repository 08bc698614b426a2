/*
 * Fills activity list rows from a database cursor. newView inflates a row once and stores its
 * child views in an ActivityViewHolder set as the view's tag. bindView reads fixed column
 * positions from the cursor's current row and fills those cached views, so it relies on the row
 * having been created by newView. dividerEnabled controls whether the first row's divider is
 * hidden. refresh and replaceCursor update the data behind the list.
 */
package hust.bingyan.info.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.util.TimeUtil;

public final class ActivityCursorAdapter extends CursorAdapter {
    Context context;
    LayoutInflater inflater;

    /** Enable or disable the divider on the first item */
    public boolean dividerEnabled;

    public ActivityCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // enable divider by default
        this.dividerEnabled = true;
    }

    public final void refresh() {
        getCursor().requery();
    }

    /**
     * replace cursor of this adapter, the old one will be closed
     * 
     * @param cursor the new one to be used
     * */
    public final void replaceCursor(Cursor cursor) {
        // changeCursor closes the previous cursor, so callers must not use that cursor afterwards.
        changeCursor(cursor);
    }

    /**
     * Hides the divider line of the first item; the argument is ignored
     * */
    public final void hideFirstDivider(boolean hide) {
        this.dividerEnabled = false;
    }

    @Override
    public final void bindView(View v, Context context, Cursor cursor) {
        ActivityViewHolder holder = (ActivityViewHolder) v.getTag();
        // Columns are read by index. The query behind this cursor must keep image URL at 6, name
        // at 7, tag at 9, start time at 10, address at 13 and cauid at 19.
        String imageUrl = cursor.getString(6);
        String name = cursor.getString(7);
        int startTime = cursor.getInt(10);
        int tag = cursor.getInt(9);
        int cauid = cursor.getInt(19);
        String address = cursor.getString(13);

        HustInfoApplication.imageLoader.displayImage(imageUrl, holder.image);
        // Both branches set the visibility because rows are recycled: a row hidden at position 0
        // may later be bound at another position.
        if (cursor.getPosition() == 0 && !dividerEnabled) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.name.setText(name);
        holder.type.setText(TimeUtil.tagToText(tag) + TimeUtil.authorToText(cauid));
        holder.address.setText(address);
        // Start time is stored in seconds. Appending three zeros makes it a millisecond string, so
        // 1400000000 becomes "1400000000000".
        holder.startTime.setText(TimeUtil.formatTimestamp(startTime + "000"));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.dynamic_activity_list_item,
                parent, false);
        ActivityViewHolder holder = new ActivityViewHolder(this);
        holder.divider = (LinearLayout) view.findViewById(R.id.acti_list_divide);
        holder.image = (ImageView) view.findViewById(R.id.main_list_item_image);
        holder.name = (TextView) view.findViewById(R.id.main_list_item_actiname);
        holder.startTime = (TextView) view.findViewById(R.id.main_list_item_starttime);
        holder.type = (TextView) view.findViewById(R.id.main_list_item_actitype);
        holder.address = (TextView) view.findViewById(R.id.main_list_item_address);
        view.setTag(holder);
        return view;
    }
}
