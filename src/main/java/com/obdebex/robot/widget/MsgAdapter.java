/*
 * Fills a chat ListView from MsgBean items. Each row comes from msg_layout, which has three areas:
 * a left robot message, a right human voice message, and a container holding a nested weather
 * ListView. getView shows the area matching msgType and hides the other two. For weather rows it
 * gives the nested list a ListWeatherAdapter and stretches that list's height to fit all of its
 * rows. Clicks on the left message are forwarded to an optional OnMsgClickedListener.
 */
package com.obdebex.robot.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdebex.robot.R;
import com.obdebex.robot.entity.MsgBean;

import java.util.List;

public class MsgAdapter extends BaseAdapter{

	private List<MsgBean> msgs;
	private Context context;
	/**
	 * May be null; the click handler checks it each time a click arrives.
	 */
	private OnMsgClickedListener msgClickedListener;
	
	public MsgAdapter(Context context, List<MsgBean> msgs) {
		this.msgs = msgs;
		this.context = context;
	}
	
	public void setOnMsgClickedListener(OnMsgClickedListener onMsgClickedListener) {
		this.msgClickedListener = onMsgClickedListener;
	}
	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Together with isEnabled returning false, every row is non-selectable, while views inside a
	 * row can still take clicks.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder and the click listener are set up once per inflated view. The listener reads
		// msgClickedListener when the click happens, so a listener set later still applies.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_layout, null);
			holder.leftMsgLayout = convertView.findViewById(R.id.left_msg_layout);
			holder.rightMsgLayout = convertView.findViewById(R.id.right_msg_layout);
			holder.leftMsg = convertView.findViewById(R.id.left_msg);
			holder.rightMsg = convertView.findViewById(R.id.right_msg);
			holder.container = convertView.findViewById(R.id.container);
			holder.listView = convertView.findViewById(R.id.list_content);
			holder.leftMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (msgClickedListener != null) {
						msgClickedListener.onMsgClicked();
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MsgBean msgBean = msgs.get(position);
		int msgType = msgBean.msgType;
		if (msgType == MsgBean.ROBOT_MSG) {
			// Visibility is switched only when the wanted area is hidden. This relies on a row
			// that already shows that area having the other two hidden.
			if (holder.leftMsgLayout.getVisibility() == View.GONE) {	
				holder.leftMsgLayout.setVisibility(View.VISIBLE);
				holder.rightMsgLayout.setVisibility(View.GONE);
				holder.container.setVisibility(View.GONE);
			}
			holder.leftMsg.setText(msgBean.msg);
		} else if (msgType == MsgBean.HUMAN_VOICE_MSG) {
			if (holder.rightMsgLayout.getVisibility() == View.GONE) {
				holder.rightMsgLayout.setVisibility(View.VISIBLE);
				holder.leftMsgLayout.setVisibility(View.GONE);
				holder.container.setVisibility(View.GONE);
			}
			holder.rightMsg.setText(msgBean.msg);
		} else {
			if (holder.container.getVisibility() == View.GONE) {
				holder.container.setVisibility(View.VISIBLE);
				holder.rightMsgLayout.setVisibility(View.GONE);
				holder.leftMsgLayout.setVisibility(View.GONE);
			}
			// The nested adapter is created once per holder and reused as the row is recycled;
			// setWeathers swaps its data and notifies the list.
			if (holder.weatherAdapter == null) {
				holder.weatherAdapter = new ListWeatherAdapter(context, msgBean.weathers);
				holder.listView.setAdapter(holder.weatherAdapter);
			} else {
				holder.weatherAdapter.setWeathers(msgBean.weathers);
			}
			
			// Runs after the adapter has its data, because the height is measured from that
			// adapter's rows.
			setListViewHeightBaseOnChild(holder.listView);
			
		}
		
		return convertView;
	}
	
	
	/**
	 * Sizes a ListView to hold every row, so a list nested in a row shows all its items without
	 * scrolling inside the row. It builds a fresh view for each item, measures it unconstrained,
	 * sums the heights, and adds one divider height per item. For example, three 60px rows with a
	 * 2px divider give 186px.
	 */
	private void setListViewHeightBaseOnChild(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); ++i) {
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 means MeasureSpec.UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * listAdapter.getCount());
		listView.setLayoutParams(params);
	}
	
	/**
	 * Callbacks for message interactions; this adapter calls onMsgClicked when a left message is
	 * clicked.
	 */
	public interface OnMsgClickedListener {
		void onPlayClicked(MsgBean msgBean);
		void onMsgClicked();
	}
	
	
	private class ViewHolder {
		LinearLayout leftMsgLayout;
		RelativeLayout rightMsgLayout;
		FrameLayout container;
		ListView listView;
		TextView leftMsg;
		TextView rightMsg;
		/**
		 * Stored in the holder so the nested adapter follows the recycled row instead of being
		 * rebuilt on each bind.
		 */
		ListWeatherAdapter weatherAdapter;
	}
}
