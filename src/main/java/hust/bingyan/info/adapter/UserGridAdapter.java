/*
 * Supplies users to a grid, each cell showing an avatar and a name from
 * feed_activity_user_grid_item. getCount and getUser treat a null list as empty. getView reuses a
 * recycled cell's UserGridViewHolder tag instead of searching the layout again.
 */
package hust.bingyan.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.User;

import java.util.List;

public final class UserGridAdapter extends BaseAdapter {
    private List users;
    private LayoutInflater inflater;

    public UserGridAdapter(Context context, List users) {
        this.users = users;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setUsers(List users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return (users != null) ? users.size() : 0;
    }

    public final Object getItem(int position) {
        // Delegates to getUser so that getItem gets the same null and range checks.
        return getUser(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final User getUser(int position) {
        // A null list, a negative position or a position past the end all return null, so callers
        // can ask for any position.
        if (users == null 
                || position >= users.size()
                || position < 0) {
            return null;
        }
        return (User) users.get(position);
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflating with a null parent means the item layout's own layout parameters are not
            // applied against the grid.
            v = this.inflater.inflate(R.layout.feed_activity_user_grid_item, null);
            UserGridViewHolder viewHolder = new UserGridViewHolder(this);
            viewHolder.avatar = (ImageView)v.findViewById(R.id.feed_activity_grid_user_image);
            viewHolder.name = (TextView)v.findViewById(R.id.feed_activity_grid_user_name);
            v.setTag(viewHolder);
        }
        UserGridViewHolder holder = (UserGridViewHolder) v.getTag();
        HustInfoApplication.imageLoader.displayImage(((User)this.users.get(position)).coverTiny, holder.avatar);
        holder.name.setText(((User)this.users.get(position)).userName);
        return v;
    }
}
