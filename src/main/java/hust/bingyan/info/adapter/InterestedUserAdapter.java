/*
 * Lists users, showing each one's avatar and name in an interested_users_list_item row. getView
 * inflates a row only when no recycled view is passed in and keeps the child views in an
 * InterestedUserViewHolder tag. setUsers replaces the list and redraws.
 */
package hust.bingyan.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.User;

import java.util.List;

public final class InterestedUserAdapter extends BaseAdapter {

	List users;
	Context context;
	
	public InterestedUserAdapter(Context context, List users) {
		this.users = users;
		this.context = context;
	}
	
	public final void setUsers(List users) {
		this.users = users;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return users.size();
	}

	@Override
	public final Object getItem(int position) {
		// An out-of-range position gives null instead of an exception.
		if (position >= 0 && position < users.size())
			return users.get(position);
		else
			return null;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are list positions, not user ids.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		User user = (User) users.get(position);
		if (user == null) {
			return null;
		}
		if (view == null) {
			final InterestedUserViewHolder holder = new InterestedUserViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.interested_users_list_item, null);
			holder.avatar = (ImageView) view.findViewById(R.id.interested_user_list_image);
			holder.name = (TextView) view.findViewById(R.id.interested_user_list_name);
			holder.divider = (LinearLayout) view.findViewById(R.id.interested_divide_line);
			view.setTag(holder);
		}
		InterestedUserViewHolder holder = (InterestedUserViewHolder) view.getTag();
		HustInfoApplication.imageLoader.displayImage(user.coverTiny, holder.avatar);
		holder.name.setText(user.userName);
		// Only the first row hides its top divider. Both branches set the visibility because a
		// recycled row can move between position 0 and later positions.
		if (position == 0) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
}
