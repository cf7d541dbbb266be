/*
 * Adapts the caller's Device list to device rows. Each row shows the device name and a label
 * picked by its status code. The settings button calls IpcamClientActivity.showSetting with the
 * row position, and the edit button opens EditDevActivity with the device's id, password and name.
 * sendCameraStatus broadcasts each device's status through GogoAppInfo.lbm. The list is kept by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package galrania.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalroRex.g827.EditDevActivity;
import com.zalroRex.g827.IpcamClientActivity;
import com.zalroRex.g827.R;

import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.system.GogoAppInfo;

import java.util.ArrayList;

/**
 * Device tab rows: name, connection status, settings and edit buttons.
 */
public class DeviceListAdapter extends BaseAdapter {
	// label per status code 0..12; others show offline
	private static final int[] STATUS_TEXT = {R.string.dev_status_connecting, R.string.dev_status_connecting,
			R.string.dev_status_online, R.string.dev_status_connect_failed, R.string.dev_status_offline,
			R.string.dev_status_invalid_id, R.string.dev_status_offline, R.string.dev_status_connect_failed,
			R.string.dev_status_pwd_error, R.string.dev_status_connect_failed, R.string.dev_status_pwd_error,
			R.string.dev_status_not_activated, R.string.dev_status_connecting};
	private Context context;
	private IpcamClientActivity activity;
	private ArrayList<Device> list;
	private LayoutInflater inflater;

	public DeviceListAdapter(Context context, IpcamClientActivity activity, ArrayList<Device> list) {
		this.context = context;
		this.activity = activity;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when items move.
		return position;
	}

	public Device getItemCamera(int position) {
		return list.get(position);
	}

	public Device getOnItem(int position) {
		// Unlike getItemCamera, an out-of-range position such as -1 or size() gives null instead
		// of an exception.
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	/** Re-broadcasts every device's current status. */
	public void sendCameraStatus() {
		for (Device dev : list) {
			// One broadcast per device, in list order; an empty list sends none.
			Intent intent = new Intent(Constants.Action.DEVICE_STATUS_CHANGE);
			intent.putExtra(Constants.STR_DEVICE_ID, dev.getDid());
			intent.putExtra(Constants.STR_PPPP_STATUS, dev.getStatus());
			GogoAppInfo.lbm.sendBroadcast(intent);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, and every field and listener below is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_list_item, null);
		}
		final Device dev = list.get(position);
		// status indexes STATUS_TEXT: for example, 2 shows online and 8 shows a password error.
		int status = dev.getStatus();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dev.getName());
		((TextView) convertView.findViewById(R.id.tv_status)).setText(status >= 0 && status < STATUS_TEXT.length
				? STATUS_TEXT[status] : R.string.dev_status_offline);
		// Listeners are replaced on each bind, so a recycled row acts on its current position and
		// device.
		convertView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showSetting(position);
			}
		});
		convertView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditDevActivity.class);
				intent.putExtra(Constants.STR_DEVICE_ID, dev.getDid());
				intent.putExtra(Constants.STR_DEVICE_PWD, dev.getPwd());
				intent.putExtra(Constants.STR_DEVICE_NAME, dev.getName());
				context.startActivity(intent);
				// Called right after startActivity so the slide animation applies to this launch.
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		return convertView;
	}
}
