/*
 * Lists devices for the record screen, one row per Device. Each row shows the name, the message
 * count from getSum and a downsampled picture from the path in getRecord_pic, with the msg_back
 * drawable as fallback. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package galrania.smart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalroRex.g827.MyFunction;
import com.zalroRex.g827.R;

import galrania.smart.bean.Device;
import galrania.smart.views.RoundImageView;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes appear after this adapter is
	 * notified.
	 */
	private ArrayList<Device> list = null;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public RecordListAdapter(Context context, ArrayList<Device> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Device; getItemCam returns the Device.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dev_record_list_item, null);
			holder = new ViewHolder();

			holder.riv_photo = (RoundImageView) convertView
					.findViewById(R.id.riv_photo);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			holder.tv_msg_number = (TextView) convertView
					.findViewById(R.id.tv_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Device bean = list.get(position);
		holder.tv_name.setText(bean.getName());
		MyFunction.Log("Show Position " + position + " Sum = " + bean.getSum() + ", Name= " + bean.getName() + ", ID= " + bean.getDid());
		// Concatenating with "" passes a String, so setText never treats the count as a string
		// resource id.
		holder.tv_msg_number.setText("" + bean.getSum());

		String path = bean.getRecord_pic();

		// A null or empty path, an undecodable file and a decode exception all show msg_back;
		// inSampleSize 4 makes each side a quarter of the original.
		if (!TextUtils.isEmpty(path)) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;// 图片大小变为原来的1/4
				Bitmap bt = BitmapFactory.decodeFile(path, options);
				if (bt != null) {
					holder.riv_photo.setImageBitmap(bt);
				} else {
					holder.riv_photo.setImageResource(R.drawable.msg_back);
				}
			} catch (Exception e) {
				holder.riv_photo.setImageResource(R.drawable.msg_back);
			}

		} else {
			holder.riv_photo.setImageResource(R.drawable.msg_back);
		}

		return convertView;
	}

	private class ViewHolder {
		RoundImageView riv_photo;
		TextView tv_name;
		TextView tv_msg_number;
	}

	public Device getItemCam(int pos) {
		return list.get(pos);
	}
}
