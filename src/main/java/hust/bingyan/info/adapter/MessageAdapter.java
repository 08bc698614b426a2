/*
 * Lists Message objects in message_list_item rows, each showing HTML text, a formatted time and an
 * unread marker. getView inflates a row only when no recycled view is passed in and keeps the
 * child views in a MessageViewHolder tag. It rebinds all three views on every call. setMessages
 * replaces the list and redraws.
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

import hust.bingyan.info.R;
import hust.bingyan.info.bean.Message;
import hust.bingyan.info.util.TimeUtil;

import java.util.List;

public final class MessageAdapter extends BaseAdapter {
    private Context context;
    private List messages;

    public MessageAdapter(Context context, List messages) {
        this.context = context;
        this.messages = messages;
    }

    public final void setMessages(List messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.messages.size();
    }

    /**
     * A null list or an out-of-range position gives null instead of an exception.
     */
    public final Object getItem(int position) {
        return (this.messages == null 
                || position < 0 
                || position >= this.messages.size()) 
                ? null
                : this.messages.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            MessageViewHolder holder;
            view = LayoutInflater.from(this.context).inflate(R.layout.message_list_item, null);
            holder = new MessageViewHolder(this);
            holder.content = (TextView) view.findViewById(R.id.message_activity_content);
            holder.time = (TextView) view.findViewById(R.id.message_activity_time);
            holder.unreadFlag = (ImageView) view.findViewById(R.id.msg_unread_flag);
            view.setTag(holder);
        }
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        Message message = (Message) this.messages.get(position);
        holder.content.setText(Html.fromHtml(message.text));
        // The date goes through TimeUtil.formatPostTime, the same formatter the comment rows use.
        holder.time.setText(TimeUtil.formatPostTime(message.date));
        // Only status "0" shows the unread flag; null or any other status hides it. The flag is
        // set both ways because rows are recycled.
        if (message.status != null && message.status.equals("0")) {
            holder.unreadFlag.setVisibility(View.VISIBLE);
        } else {
            holder.unreadFlag.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
