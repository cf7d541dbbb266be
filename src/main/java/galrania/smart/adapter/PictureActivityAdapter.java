/*
 * Binds each device to a dev_record_list_item row with its name, its picture count and a thumbnail
 * decoded from image_pic, falling back to a built-in drawable. The decoding runs inside getView on
 * each bind.
 */
package galrania.smart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroRex.g827.R;

import galrania.smart.bean.Device;

import java.util.ArrayList;

/**
 * Video/images tab rows: each device with its newest saved picture (or video cover) and count.
 */
public class PictureActivityAdapter extends BaseAdapter {
	private ArrayList<Device> list;
	private LayoutInflater inflater;

	public PictureActivityAdapter(Context context, ArrayList<Device> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dev_record_list_item, null);
		}
		// The count is built as "" + int so setText gets text rather than a resource id.
		Device dev = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dev.getName());
		((TextView) convertView.findViewById(R.id.tv_msg_number)).setText("" + dev.getSum_pic());
		ImageView photo = (ImageView) convertView.findViewById(R.id.riv_photo);
		Bitmap bt = null;
		if (dev.getImage_pic() != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side: for example, 1920x1080 becomes 480x270, one
			// sixteenth of the pixels.
			options.inSampleSize = 4;
			bt = BitmapFactory.decodeFile(dev.getImage_pic(), options);
		}
		// bt stays null when image_pic is null or decodeFile fails, for example on a missing file.
		if (bt != null) {
			photo.setImageBitmap(bt);
		} else {
			// This also clears the earlier thumbnail from a recycled row.
			photo.setImageResource(R.drawable.h001_001);
		}
		return convertView;
	}
}
