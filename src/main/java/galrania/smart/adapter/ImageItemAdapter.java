/*
 * Shows saved image and video log entries as thumbnail rows with date and time, and offers a
 * multi-select delete mode. addImageLogList rebuilds the backing list on the UI thread. dataFlag
 * drops entries whose creation time repeats, and hides the date on later entries of the same day.
 * getView binds each row: in delete mode, taps toggle an entry's flag; otherwise a thumbnail tap
 * opens the file through ACTION_VIEW. delete removes flagged entries from the database and from
 * disk, recomputes which rows show a date, then leaves delete mode.
 */
package galrania.smart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroRex.g827.MyFunction;
import com.zalroRex.g827.R;

import galrania.smart.bean.ImageLogBean;
import galrania.smart.utils.DBManager;
import galrania.smart.views.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageItemAdapter extends BaseAdapter {

	/**
	 * When true, rows show checkboxes and taps toggle selection instead of opening files; only
	 * setDel and delete change it.
	 */
	private boolean isDel = false;
	private Context context;
	private ArrayList<ImageLogBean> arrayList;
	private LayoutInflater inflater;

	public ImageItemAdapter(Context context) {
		arrayList = new ArrayList<ImageLogBean>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Repaints every row so checkboxes appear or disappear at once.
	 */
	public void setDel(boolean isDel) {
		this.isDel = isDel;
		notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_list_item, null);
			holder = new ViewHolder();

			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
			holder.riv_pic = (RoundImageView) convertView.findViewById(R.id.riv_pic);
			holder.iv_video_play = (ImageView) convertView.findViewById(R.id.iv_video_play);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so every bind installs fresh listeners below, and they capture the
		// entry for this position.
		final ImageLogBean bean = arrayList.get(position);

		// Load Image Content.
		if ("video".equals(bean.getType())) {
			holder.iv_video_play.setVisibility(View.VISIBLE);
			// Video thumbnails are decoded from the path returned by
			// MyFunction.getContextImageFile, not from the video file itself.
			String image_path = bean.getFliePath();
			
			// 对所有图像都需要进行替换。
			image_path = MyFunction.getContextImageFile(image_path);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes at a quarter of the width and height, so 1920x1080
				// becomes 480x270, about a sixteenth of the memory.
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(image_path, options);
				if (bitmap != null) {
					holder.riv_pic.setImageBitmap(bitmap);
				} else {
					// A null decode result, for example a missing or unreadable file, falls back
					// to the default drawable.
					holder.riv_pic.setImageResource(R.drawable.h001_001);
				}
			} catch (Exception e) {
				holder.riv_pic.setImageResource(R.drawable.h001_001);
			}

		} else {
			holder.iv_video_play.setVisibility(View.GONE);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(bean.getFliePath(), options);
				if (bitmap != null) {
					holder.riv_pic.setImageBitmap(bitmap);
				} else {
					holder.riv_pic.setImageResource(R.drawable.h001_001);
				}
			} catch (Exception e) {
				holder.riv_pic.setImageResource(R.drawable.h001_001);
			}
		}

		// The anonymous listeners need a final reference, and holder is assigned in two branches.
		final ViewHolder finalHolder = holder;

		// 列表行的删除功能
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside delete mode a tap on the row background does nothing; only the thumbnail
				// opens the file.
				if (isDel) {
					if (finalHolder.cb_delete.isChecked()) {
						finalHolder.cb_delete.setChecked(false);
						bean.setDel(false);
					} else {
						finalHolder.cb_delete.setChecked(true);
						bean.setDel(true);
					}
					updateDel(bean);
				}
			}
		});

		// 设置日期时间显示
		String date = bean.getCreatetime();
		// Expects text shaped like "yyyy-MM-dd HH:mm:ss". Characters 5 to 9 give "MM-dd", shown as
		// "MM/dd", and everything from index 11 is the time; strings of 11 characters or fewer get
		// placeholders.
		if (date.length() > 11) {
			holder.tv_date.setText(date.substring(5, 10).replace("-", "/"));
			holder.tv_time.setText(date.substring(11));
		} else {
			holder.tv_date.setText("00/00");
			holder.tv_time.setText(R.string.data_error);
		}

		// 列表行的点击打开文件功能
		holder.riv_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isDel) {
					if (finalHolder.cb_delete.isChecked()) {
						finalHolder.cb_delete.setChecked(false);
						bean.setDel(false);
					} else {
						finalHolder.cb_delete.setChecked(true);
						bean.setDel(true);
					}
					updateDel(bean);
				} else {

					String path = bean.getFliePath();
					String type = "image/*";

					if ("video".equals(bean.getType())) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", 0);
						intent.putExtra("configchange", 0);
						Uri uri = Uri.fromFile(new File(path));
						intent.setDataAndType(uri, "video/mp4");
						// If no activity can handle the intent, the exception is caught and a
						// toast is shown. The transition call casts the context, so it must be an
						// Activity.
						try {
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						} catch (Exception e) {
							Toast.makeText(context, "没有合适的视频播放器", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					} else {

						File file = new File(path);
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri data = Uri.fromFile(file);
						intent.setDataAndType(data, type);
						try {
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						} catch (Exception e) {
							Toast.makeText(context, "没有合适的视频播放器", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}

			}
		});

		// The checkbox state is restored from the bean on each bind, because a recycled view keeps
		// the previous row's checked state.
		if (isDel) {
			holder.cb_delete.setVisibility(View.VISIBLE);
			if (bean.isDel()) {
				holder.cb_delete.setChecked(true);
			} else {
				holder.cb_delete.setChecked(false);
			}
		} else {
			holder.cb_delete.setVisibility(View.INVISIBLE);
		}

		// INVISIBLE rather than GONE keeps the date column's width, so time labels stay aligned
		// across rows.
		if (bean.isDayNewLog()) {
			holder.tv_date.setVisibility(View.VISIBLE);
		} else {
			holder.tv_date.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_item;
		TextView tv_date;
		TextView tv_time;
		CheckBox cb_delete;
		RoundImageView riv_pic;
		ImageView iv_video_play;
	}

	public void addImageLogList(List<ImageLogBean> list) {
		// callers run off the UI thread; ListView needs its data changed on it
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				arrayList.clear();
				// Entries are appended in the order given, and dataFlag's day grouping depends on
				// that order.
				for (int i = 0; i < list.size(); i++) {
					dataFlag(list.get(i));
				}
			}
		});

	}

	/**
	 * Returns early, without adding, when an entry with the same creation time is already listed.
	 * If any listed entry shares the first ten characters (the date), the day-new flag is cleared;
	 * it is never set true here. Example: three entries from one day leave only the first flagged.
	 * Creation times shorter than ten characters throw here once the list is non-empty.
	 */
	private void dataFlag(ImageLogBean imageLogBean) {

		for (int i = 0; i < arrayList.size(); i++) {

			ImageLogBean bean = arrayList.get(i);

			//判断重复的日志
			if (bean.getCreatetime().equals(imageLogBean.getCreatetime())) {
				return;
			}

			// 比较是否日志是否为同一天, 是则设置日期不可见。
			String logDate = bean.getCreatetime().substring(0, 10);
			String newlogDate = imageLogBean.getCreatetime().substring(0, 10);
			if (logDate.equals(newlogDate)) {
				imageLogBean.setDayNewLog(false);
			}
		}

		arrayList.add(imageLogBean);
	}

	public void clearAllImageLog() {
		arrayList.clear();
	}

	/**
	 * Replaces the list entry whose creation time matches, keeping the list pointing at the bean
	 * the row edited.
	 */
	private void updateDel(ImageLogBean dbean) {
		for (int i = 0; i < arrayList.size(); i++) {
			ImageLogBean bean = arrayList.get(i);
			if (bean.getCreatetime().equals(dbean.getCreatetime())) {
				arrayList.set(i, dbean);
				break;
			}
		}
	}

	/**
	 * Flags every entry and repaints so any visible checkbox shows the change.
	 */
	public void selectAll() {
		for (int i = 0; i < arrayList.size(); i++) {
			ImageLogBean bean = arrayList.get(i);
			bean.setDel(true);
			arrayList.set(i, bean);
		}
		notifyDataSetChanged();
	}

	public void unSelectAll() {
		for (int i = 0; i < arrayList.size(); i++) {
			ImageLogBean bean = arrayList.get(i);
			bean.setDel(false);
			arrayList.set(i, bean);
		}
		notifyDataSetChanged();
	}

	/**
	 * Deleting while iterating requires the index step-back below.
	 */
	public void delete() {
		for (int i = 0; i < arrayList.size(); i++) {
			ImageLogBean bean = arrayList.get(i);

			if (bean.isDel()) {
				// del from database
				DBManager.getInstance(context).deleteImageDate(bean.getDid(), bean.getCreatetime(), bean.getFliePath());

				// del from file
				String path = bean.getFliePath();
				
				// 对所有路径都需要进行更换操作。
				path = MyFunction.getContextImageFile(path);
				if (path != null) {
					MyFunction.Log("Delete Image Thumb File: " + path);
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}

				// After removal the next entry shifts into index i, so decrementing i keeps it
				// from being skipped.
				arrayList.remove(bean);
				i--;
			}
		}
		// The first remaining log of each day shows its date again.
		for (int i = 0; i < arrayList.size(); i++) {
			String day = arrayList.get(i).getCreatetime().substring(0, 10);
			arrayList.get(i).setDayNewLog(i == 0 || !arrayList.get(i - 1).getCreatetime().startsWith(day));
		}

		// Leaving delete mode here means the repaint hides all checkboxes.
		isDel = false;
		notifyDataSetChanged();
	}

	/**
	 * Stops at the first flagged entry; an empty list gives false.
	 */
	public boolean checkDel() {
		boolean needdel = false;
		for (int i = 0; i < arrayList.size(); i++) {
			ImageLogBean bean = arrayList.get(i);
			if (bean.isDel()) {
				needdel = true;
				break;
			}
		}
		return needdel;
	}

}
