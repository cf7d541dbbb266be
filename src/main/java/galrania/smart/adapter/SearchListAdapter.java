package galrania.smart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalroRex.g827.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Devices found by the LAN search. Each item maps "device_id" to the did, "device_name" to the
 * search status and "device_ip" to the address.
 */
public class SearchListAdapter extends BaseAdapter {
	/**
	 * Read by getView on the main thread, so it is only changed there.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater;
	private Handler handler = new Handler(Looper.getMainLooper());

	public SearchListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Called from the search callback thread, so the list is changed on the main thread; a did already listed is ignored. */
	public void AddCamera(final String did, final int status, final String ip) {
		// Posting to the main looper keeps the list changes and the notifyDataSetChanged call on
		// the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Map<String, Object> m : list) {
					// Duplicates are judged by did alone; a later status or ip for the same did is
					// ignored.
					if (did.equals(m.get("device_id"))) return;
				}
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("device_id", did);
				// Stored as an Integer; getView does not show it.
				m.put("device_name", status);
				m.put("device_ip", ip);
				list.add(m);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike AddCamera; call from the main thread.
	 */
	public void ClearAll() {
		list.clear();
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_item, null);
		}
		Map<String, Object> m = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_did)).setText((String) m.get("device_id"));
		((TextView) convertView.findViewById(R.id.tv_ip)).setText((String) m.get("device_ip"));
		return convertView;
	}
}
