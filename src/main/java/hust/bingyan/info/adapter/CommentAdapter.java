/*
 * Shows a list of Comment objects, each in a comments_list_item row. getView inflates a row only
 * when no recycled view is passed in and keeps the child views in a CommentViewHolder tag. It then
 * binds the avatar, the time, the HTML content and a trimmed, shortened user name. Tapping the
 * avatar opens the commenter's profile through CommentClickListener. setComments replaces the
 * whole list and redraws.
 */
package hust.bingyan.info.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Comment;
import hust.bingyan.info.util.TimeUtil;

import java.util.List;

/**
 * Adapter class to supply data to list
 * */
public final class CommentAdapter extends BaseAdapter {

    /** A list of comments to be shown */
    List comments;
    Context context;

    public CommentAdapter(List comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    /**
     * Update the dataset to be shown. Note that this will also refresh the
     * view.
     * 
     * @param comments the new dataset to be shown
     * */
    public final void setComments(List comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return comments.size();
    }

    @Override
    public final Object getItem(int position) {
        // An out-of-range position returns null instead of throwing. getView has no such check and
        // relies on the list view passing valid positions.
        if (position >= 0 && position < comments.size())
            return comments.get(position);
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids do not stay stable when setComments replaces the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Comment comment = (Comment) comments.get(position);
        if (comment == null) {
            return null;
        }
        if (view == null) {
            final CommentViewHolder holder = new CommentViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.comments_list_item, null);
            
            holder.avatar = (ImageView) view.findViewById(R.id.comment_list_item_avatar);
            holder.time = (TextView) view.findViewById(R.id.comment_list_item_time);
            holder.content = (TextView) view.findViewById(R.id.comment_list_item_content);
            holder.user = (TextView) view.findViewById(R.id.comment_list_item_user);
            view.setTag(holder);
        }
        CommentViewHolder holder = (CommentViewHolder) view.getTag();
        HustInfoApplication.imageLoader.displayImage(comment.user.coverTiny, holder.avatar);
        // A new listener is set on every bind, so a recycled avatar opens the comment shown now,
        // not the one the row was first built for.
        holder.avatar.setOnClickListener(new CommentClickListener(this, comment));
        holder.time.setText(TimeUtil.formatPostTime(comment.postTime));
        holder.content.setText(Html.fromHtml(comment.content));
        // The name is trimmed and shortened by TimeUtil.ellipsize, then passed through
        // Html.fromHtml so any markup or entities in it render as text.
        String username = comment.user.userName.trim();
        username = TimeUtil.ellipsize(username);
        holder.user.setText(Html.fromHtml(username));
        return view;
    }
}
