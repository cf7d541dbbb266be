/*
 * Lists every device from SystemValue.devList with two do-not-disturb switches, one for call
 * messages and one for alarm messages, under a header that expands and collapses. Per-device state
 * lives in the inner Bean list, built once in the constructor. Tapping a switch row flips its
 * checkbox, stores 0 or 1 in the bean and sends a MSG_DISTURBING command to that device through
 * Command.transferMessage. upDateOff applies values supplied by the caller and repaints;
 * upDateShow records the expanded state.
 */
package galrania.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroRex.g827.R;

import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.json.Disturbing;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.SystemValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息免打扰
 */
public class MsgDisturbingAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater listContainer = null;
	/**
	 * Holds one Bean per device in devList order. Devices added to SystemValue.devList later
	 * appear only in a newly built adapter.
	 */
	private List<Bean> beanList = null;

	public MsgDisturbingAdapter(Context context) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		beanList = new ArrayList<>();
		initData();
	}

	private void initData() {
		for (Device dev : SystemValue.devList) {
			Bean bean = new Bean();
			bean.did = dev.getDid();
			bean.name = dev.getName();
			beanList.add(bean);
		}
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int i) {
		return beanList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		synchronized (this) {
			final Bean bean = beanList.get(position);
			Item item = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.msg_disturbing_list_item, null);

				item = new Item();
				item.ll_dev = (LinearLayout) convertView.findViewById(R.id.ll_dev);
				item.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

				item.ll_call_msg = (LinearLayout) convertView.findViewById(R.id.ll_call_msg);
				item.ll_alram_msg = (LinearLayout) convertView.findViewById(R.id.ll_alram_msg);
				item.cb_call_msg = (CheckBox) convertView.findViewById(R.id.cb_call_msg);
				item.cb_alarm_msg = (CheckBox) convertView.findViewById(R.id.cb_alarm_msg);

				item.v_call_line = convertView.findViewById(R.id.v_call_line);
				item.v_alarm_line = convertView.findViewById(R.id.v_alarm_line);

				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}

			item.tv_name.setText(bean.name);

			// The expanded state is reapplied on every bind because recycled views keep the
			// previous row's visibility; this also replays the arrow animation.
			if (bean.isShow) {
				showType(item);
			} else {
				hideType(item);
			}

			final Item finalItem = item;
			// The header tap stores the new state through upDateShow, then changes this row's
			// views directly without a full repaint.
			item.ll_dev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.isShow) {
						upDateShow(bean.did, false);
						hideType(finalItem);
					} else {
						upDateShow(bean.did, true);
						showType(finalItem);
					}
				}
			});

			// Any nonzero value counts as switched on.
			if (bean.callOff == 0) {
				item.cb_call_msg.setChecked(false);
			} else {
				item.cb_call_msg.setChecked(true);
			}

			if (bean.alarmOff == 0) {
				item.cb_alarm_msg.setChecked(false);
			} else {
				item.cb_alarm_msg.setChecked(true);
			}

			item.ll_call_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean value follows the checkbox the code just flipped: checked stores 1,
					// unchecked stores 0.
					if (finalItem.cb_call_msg.isChecked()) {
						finalItem.cb_call_msg.setChecked(false);
						bean.callOff = 0;
					} else {
						finalItem.cb_call_msg.setChecked(true);
						bean.callOff = 1;
					}
					// Each tap sends a command immediately; there is no batching or undo.
					sendMsgDisturbing(bean);
				}
			});

			item.ll_alram_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finalItem.cb_alarm_msg.isChecked()) {
						finalItem.cb_alarm_msg.setChecked(false);
						bean.alarmOff = 0;
					} else {
						finalItem.cb_alarm_msg.setChecked(true);
						bean.alarmOff = 1;
					}
					sendMsgDisturbing(bean);
				}
			});

			return convertView;
		}
	}

	/**
	 * Both current switch values go out together with this phone's id, so each send carries the
	 * whole setting, not just the toggled one.
	 */
	private void sendMsgDisturbing(Bean bean) {
		Disturbing cmd = new Disturbing();
		cmd.setDeviceId(SystemValue.phoneId);
		cmd.setCallOnoff(bean.callOff);
		cmd.setAlarmOnoff(bean.alarmOff);
		Command.transferMessage(context, bean.did, Constants.CmdType.MSG_DISTURBING, cmd);
	}

	/**
	 * Updates every bean whose device id matches, then repaints so checkboxes reflect the values.
	 * An unknown id changes nothing but still repaints.
	 */
	public void upDateOff(String did, int callOff, int alarmOff) {
		for (int i = 0; i < beanList.size(); i++) {
			Bean b = beanList.get(i);
			if (b.did.equals(did)) {
				b.callOff = callOff;
				b.alarmOff = alarmOff;
				beanList.set(i, b);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * No repaint happens here; the header click updates its own views.
	 */
	public void upDateShow(String did, boolean isShow) {
		for (int i = 0; i < beanList.size(); i++) {
			Bean b = beanList.get(i);
			if (b.did.equals(did)) {
				b.isShow = isShow;
				beanList.set(i, b);
			}
		}
	}

	private class Item {
		LinearLayout ll_dev;
		ImageView iv_arrow;
		TextView tv_name;

		LinearLayout ll_call_msg;
		LinearLayout ll_alram_msg;
		CheckBox cb_call_msg;
		CheckBox cb_alarm_msg;

		View v_call_line;
		View v_alarm_line;
	}

	/**
	 * isShow defaults to true, so every device starts expanded; both switch values start at 0,
	 * unchecked.
	 */
	private class Bean {
		String did;
		String name;
		int callOff = 0;
		int alarmOff = 0;
		boolean isShow = true;
	}

	// 旋转箭头并显示消息选项
	private void showType(Item item) {
		// Rotates the arrow from 0 to 90 degrees about its centre over 500 ms, and fillAfter holds
		// the final angle afterwards; hideType runs the reverse.
		RotateAnimation ra = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(500);
		ra.setFillAfter(true);
		item.iv_arrow.setAnimation(ra);

		item.ll_call_msg.setVisibility(View.VISIBLE);
		item.ll_alram_msg.setVisibility(View.VISIBLE);

		item.v_call_line.setVisibility(View.VISIBLE);
		item.v_alarm_line.setVisibility(View.VISIBLE);
	}

	// 旋转箭头并隐藏消息选项
	private void hideType(Item item) {
		RotateAnimation ra = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(500);
		ra.setFillAfter(true);
		item.iv_arrow.setAnimation(ra);

		// GONE removes the option rows and divider lines from layout, so the item collapses to its
		// header.
		item.ll_call_msg.setVisibility(View.GONE);
		item.ll_alram_msg.setVisibility(View.GONE);

		item.v_call_line.setVisibility(View.GONE);
		item.v_alarm_line.setVisibility(View.GONE);
	}

}
