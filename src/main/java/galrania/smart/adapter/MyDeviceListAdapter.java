/*
 * Binds each Device in the caller's list to a my_device_list_item row that shows its name and did,
 * reusing recycled rows.
 */
package galrania.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalroRex.g827.R;

import galrania.smart.bean.Device;

import java.util.ArrayList;

/**
 * "My devices" rows: name and device id.
 */
public class MyDeviceListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference, so the row count follows it.
	 */
	private ArrayList<Device> list;
	private LayoutInflater inflater;

	public MyDeviceListAdapter(Context context, ArrayList<Device> list) {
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
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; both text views are set on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_device_list_item, null);
		}
		Device dev = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dev.getName());
		((TextView) convertView.findViewById(R.id.tv_did)).setText(dev.getDid());
		return convertView;
	}
}
