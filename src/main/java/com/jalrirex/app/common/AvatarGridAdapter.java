package com.jalrirex.app.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrirex.app.R;
import com.jalrirex.app.bean.UserInfo;

import java.util.ArrayList;

/**
 * Adapter that shows one avatar per UserInfo. It inflates R.layout.avatar through the owning
 * BaseActivity and loads each avatar URL with the shared ImageLoader instance. setUsers swaps the
 * list and triggers a redraw.
 */
public class AvatarGridAdapter extends BaseAdapter {
	
	/**
	 * Starts empty, so getCount returns 0 before setUsers is called.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private BaseActivity activity;
	public AvatarGridAdapter(BaseActivity activity){
		this.activity = activity;
	}
	public void setUsers(ArrayList<UserInfo> users){
		this.users = users;
		// Tells the attached view to query getCount and getView again for the new list.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private View.OnClickListener avatarClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			final UserInfo user = (UserInfo)v.getTag();
		}
	};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfo user = users.get(position);
		final View view; 
		if(convertView == null){ 
			view = activity.getLayoutInflater().inflate(R.layout.avatar, parent, false);
		}else{
			view = convertView;
		}
		// The tag lets the shared click listener recover the user of the tapped view.
		view.setTag(user);
		// avatar
		ImageLoader.getInstance().displayImage(user.getAvatar(), (ImageView)view.findViewById(R.id.avatar));
		view.setClickable(true);
		view.setOnClickListener(avatarClickListener);
		return view;
	}
}
