/*
 * Shows scanned Wi-Fi networks with a URL-decoded SSID and a four-level signal icon. addWifiList
 * copies the given items into the adapter's own list, sorts them by their numeric dbm0 value and
 * invalidates the view.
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

import galrania.smart.json.WifiItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiScanListAdapter extends BaseAdapter {
    private ArrayList<WifiItem> list = null;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public WifiScanListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<WifiItem>();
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
			convertView = inflater.inflate(R.layout.settingwifi_list_item, null);
			holder = new ViewHolder();

			holder.tv_ssid = (TextView) convertView.findViewById(R.id.tv_ssid);

			holder.iv_signal = (ImageView) convertView
					.findViewById(R.id.iv_signal);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WifiItem wifiItem = list.get(position); 

		// If decoding fails with UnsupportedEncodingException, the raw SSID is kept.
		String ssid = wifiItem.getSsid();
		
		try {
			ssid = URLDecoder.decode(wifiItem.getSsid(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		holder.tv_ssid.setText(ssid);
		
		int dbm0 = 0;
		// A dbm0 that cannot be parsed counts as 0, which shows the weakest icon.
		try {
			dbm0 = Integer.parseInt(wifiItem.getDbm0().trim());
		}   
		catch (Exception e) {  
			dbm0 = 0;
		}

		// dbm0 is read as a 0 to 100 level: 80 gives four bars, 60 three, 30 two; anything below
		// 25 or above 100 gives one.
		if (dbm0 <= 100&&dbm0 >= 75)  
	    {
	          holder.iv_signal.setImageResource(R.drawable.wifi_four);
	    }  
	    else if (dbm0 <= 74&&dbm0 >= 50)  
	    {  
	          holder.iv_signal.setImageResource(R.drawable.wifi_three);
	    }  
	    else if (dbm0 <= 49&&dbm0 >= 25)  
	    {  
	          holder.iv_signal.setImageResource(R.drawable.wifi_two);
	    }  
	    else  
	    {  
	    	  holder.iv_signal.setImageResource(R.drawable.wifi_one);
	    }

		return convertView;
	}

	private class ViewHolder {

		TextView tv_ssid;
		ImageView iv_signal;
	}
	
	public void wifiSort()
	{
		// Sorts ascending by strength.
		Collections.sort(list, new Comparator<WifiItem>() {  
		    public int compare(WifiItem lhs, WifiItem rhs) {  
		        // A dbm0 that does not parse throws NumberFormatException out of the sort.
		        return Integer.compare(Integer.parseInt(lhs.getDbm0().trim()), Integer.parseInt(rhs.getDbm0().trim()));  
		        }  
		      });  
	}

	public void addWifiList(List<WifiItem> wifiList) {
		list.clear(); // 清除原有数据
		list.addAll(wifiList);
		
		try	{
			// Sort errors are swallowed so the new items are still shown, though their order is
			// then not guaranteed.
			wifiSort();
		}	catch (Exception e)	{
		}

		// Tells the attached list view that the old data is no longer valid, so it redraws from
		// the new list.
		notifyDataSetInvalidated();
	}
}
