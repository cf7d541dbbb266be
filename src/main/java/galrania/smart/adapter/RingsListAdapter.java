/*
 * Shows ring tones and marks the selected one with a check icon. Each ring is a map whose "bell"
 * value is the displayed name and whose "type" value is "1" or "2". selectedBell sets the selected
 * name, rebuilds the list so the chosen type's entries come first, and refreshes the view.
 */
package galrania.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroRex.g827.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RingsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> rings;
	private ViewHolder holder;
	/**
	 * Name of the selected bell; null until selectedBell runs, so no row is checked before then.
	 */
	private String ring;

	public RingsListAdapter(Context context, List<Map<String, String>> rings) {
		this.context = context;
		this.rings = rings;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return rings.size();
	}

	@Override
	public Object getItem(int position) {
		return rings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String bell = rings.get(position).get("bell");

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ring_list_item, null);
			holder = new ViewHolder();
			holder.iv_yes = (ImageView) convertView.findViewById(R.id.iv_yes);
			holder.tv_ring_name = (TextView) convertView
					.findViewById(R.id.tv_rings_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Compared by name, so every row with the selected bell name gets the check.
		if (bell.equals(ring)) {
			holder.iv_yes.setVisibility(View.VISIBLE);
		} else {
			holder.iv_yes.setVisibility(View.INVISIBLE);
		}

		holder.tv_ring_name.setText(bell);

		return convertView;
	}

	private class ViewHolder {

		ImageView iv_yes;
		TextView tv_ring_name;
	}

	/**
	 * Builds a new list: for type 1, all type "1" entries then all type "2"; for any other type
	 * the reverse, with each group keeping its original order. Entries whose type is neither "1"
	 * nor "2" are left out. The caller's original list is not modified, because rings now points
	 * at the new list.
	 */
	public void selectedBell(int type, String bell) {
		this.ring = bell;
		List<Map<String, String>> temp = new ArrayList<Map<String, String>>();

		if (type == 1) {
			for (int i = 0; i < rings.size(); i++) {
				if ("1".equals(rings.get(i).get("type"))) {
					temp.add(rings.get(i));
				}
			}

			for (int i = 0; i < rings.size(); i++) {
				if ("2".equals(rings.get(i).get("type"))) {
					temp.add(rings.get(i));
				}
			}
		} else {
			for (int i = 0; i < rings.size(); i++) {
				if ("2".equals(rings.get(i).get("type"))) {
					temp.add(rings.get(i));
				}
			}

			for (int i = 0; i < rings.size(); i++) {
				if ("1".equals(rings.get(i).get("type"))) {
					temp.add(rings.get(i));
				}
			}
		}

		rings = temp;

		notifyDataSetChanged();
	}
}
