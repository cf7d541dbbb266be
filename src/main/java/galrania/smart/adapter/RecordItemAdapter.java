/*
 * Backs a list of alarm-log rows for one device. Each row shows the date, time, event type and
 * handled status, three snapshot thumbnails and a video tile. The images and video are read from
 * external storage under a file prefix built from the log's device id and creation time. When a
 * file is missing, the adapter asks the device for it through Command.transferMessage. A tap on a
 * tile either opens the local HD image or video through the hosting RecordActivity, or sends a
 * request and shows that activity's popup. addAlarmLogList rebuilds the backing list on the UI
 * thread. It drops duplicate creation times and clears the day-new flag that getView uses to hide
 * repeated dates.
 */
package galrania.smart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroRex.g827.MyFunction;
import com.zalroRex.g827.R;
import com.zalroRex.g827.RecordActivity;

import galrania.smart.bean.AlarmLogBean;
import galrania.smart.common.Constants;
import galrania.smart.json.GGetMessageImage;
import galrania.smart.json.GGetMessageImageThumb;
import galrania.smart.json.GGetMessageVideoFile;
import galrania.smart.nativecaller.Command;
import galrania.smart.nativecaller.NativeCaller;
import galrania.smart.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RecordItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;//视图容器
	/**
	 * Same object as context, cast in the constructor; used for runOnUiThread and to show images,
	 * video and the waiting popup.
	 */
	private RecordActivity CurrentActivity;
	private String did;
	
	/**
	 * Rows in display order; only dataFlag adds to it, and only from the Runnable posted by
	 * addAlarmLogList.
	 */
	private ArrayList<AlarmLogBean> arrayList = new ArrayList<AlarmLogBean>();

	public RecordItemAdapter(Context context,  String did) {
		this.context = context;
		this.did = did;
		// Precondition: context must be a RecordActivity, otherwise this cast throws
		// ClassCastException.
		this.CurrentActivity = (RecordActivity) context;
		this.inflater = LayoutInflater.from(context);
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
		// The id is just the position, so it changes whenever the list is rebuilt.
		return position;
	}

	/**
	 * Shows the file at pathTest in riv, downsampled with inSampleSize 4, so a 1280x960 JPEG
	 * decodes to 320x240. Returns true only when decoding produced a bitmap; a missing or
	 * unreadable file, or an exception, leaves the h001_001 placeholder and returns false.
	 */
	private boolean setImageResourceFile(RoundImageView riv, String pathTest) {
		boolean ret = false;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap bt = BitmapFactory.decodeFile(pathTest, options);
			if (bt != null) {
				riv.setImageBitmap(bt);
				ret = true;
			} else {
				riv.setImageResource(R.drawable.h001_001);
			}
		} catch (Exception e) {
			riv.setImageResource(R.drawable.h001_001);
		}
		return ret;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Children are inflated and looked up only for a fresh row; recycled rows reuse the
		// ViewHolder stored in the tag, so the code below resets every shown value for the current
		// position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.record_list_item, null);
			holder = new ViewHolder();
			
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

			holder.riv_pic1 = (RoundImageView) convertView
					.findViewById(R.id.riv_pic1);

			holder.riv_pic2 = (RoundImageView) convertView
					.findViewById(R.id.riv_pic2);

			holder.riv_pic3 = (RoundImageView) convertView
					.findViewById(R.id.riv_pic3);

			holder.riv_pic4 = (RoundImageView) convertView
					.findViewById(R.id.riv_pic4);

			holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_video_play);
			holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_video_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 下面开始设置各个显示项的值
		final AlarmLogBean alarmLogBean = arrayList.get(position);
		// One flag per thumbnail tile, true when its file decoded.
		final boolean[] PicExist = new boolean[3];

		// Check Picture
		final String pathTest = Environment.getExternalStorageDirectory()+"/"+Constants.VISITOR_PATH+"/"
				+ MyFunction.GetAlarmLogFilePrefixFromCreateTime(alarmLogBean.getDid(), alarmLogBean.getCreatetime());
		// Thumbnails use suffixes 00, 01 and 02; the fourth tile reuses thumbnail 02 as the
		// video's picture, and its result is not counted.
		PicExist[0] = setImageResourceFile(holder.riv_pic1, pathTest + "00.jpg");
		PicExist[1] = setImageResourceFile(holder.riv_pic2, pathTest + "01.jpg");
		PicExist[2] = setImageResourceFile(holder.riv_pic3, pathTest + "02.jpg");
		setImageResourceFile(holder.riv_pic4, pathTest + "02.jpg");
		// Check For Download
		if (!PicExist[0] || !PicExist[1] || !PicExist[2]) {
			MyFunction.Log("Request Thumb, did: "+did);
			int CMDID = Constants.CmdType.MSG_GET_MESSAGE_IMAGE_THUMB;
			GGetMessageImageThumb MessageImageThumb = new GGetMessageImageThumb();
			MessageImageThumb.setUUID(alarmLogBean.getUUID());
			MessageImageThumb.setNum(alarmLogBean.getNum());
			Command.transferMessage(context, did, CMDID, MessageImageThumb);
		}
		// HD images use suffixes 10, 11 and 12 and map to image numbers 0, 1 and 2 in the request;
		// an existing file opens in the system viewer, otherwise the request is sent and the popup
		// is shown.
		holder.riv_pic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String filename = pathTest+"10.jpg";
				if (MyFunction.fileIsExists(filename))	{
					CurrentActivity.ShowImageBySystem(filename);
				}	else	{
					MyFunction.Log("Request HD Image, did: "+did);
					int CMDID = Constants.CmdType.MSG_GET_MESSAGE_IMAGE;
					int index = 0;
					GGetMessageImage MessageImage = new GGetMessageImage();
					MessageImage.setUUID(alarmLogBean.getUUID());
					MessageImage.setNum(alarmLogBean.getNum());
					MessageImage.setImgNum(index);
					Command.transferMessage(context, did, CMDID, MessageImage);
					CurrentActivity.ShowPopupWindow(true);
				}
			}
		});
		holder.riv_pic2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String filename = pathTest+"11.jpg";
				if (MyFunction.fileIsExists(filename))	{
					CurrentActivity.ShowImageBySystem(filename);
				}	else	{
					MyFunction.Log("Request HD Image, did: "+did);
					int CMDID = Constants.CmdType.MSG_GET_MESSAGE_IMAGE;
					int index = 1;
					GGetMessageImage MessageImage = new GGetMessageImage();
					MessageImage.setUUID(alarmLogBean.getUUID());
					MessageImage.setNum(alarmLogBean.getNum());
					MessageImage.setImgNum(index);
					Command.transferMessage(context, did, CMDID, MessageImage);
					CurrentActivity.ShowPopupWindow(true);
				}
			}
		});

		holder.riv_pic3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String filename = pathTest+"12.jpg";
				if (MyFunction.fileIsExists(filename))	{
					CurrentActivity.ShowImageBySystem(filename);
				}	else	{
					MyFunction.Log("Request HD Image, did: "+did);
					int CMDID = Constants.CmdType.MSG_GET_MESSAGE_IMAGE;
					int index = 2;
					GGetMessageImage MessageImage = new GGetMessageImage();
					MessageImage.setUUID(alarmLogBean.getUUID());
					MessageImage.setNum(alarmLogBean.getNum());
					MessageImage.setImgNum(index);
					Command.transferMessage(context, did, CMDID, MessageImage);
					CurrentActivity.ShowPopupWindow(true);
				}
			}
		});

		// The video tile opens the local 21.mp4 when present; otherwise it starts native playback
		// for the device before requesting the video file.
		holder.riv_pic4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String filename = pathTest+"21.mp4";
				if (MyFunction.fileIsExists(filename))	{
					MyFunction.Log("ShowVideoBySystem :"+filename);
					CurrentActivity.ShowVideoBySystem(filename);
				}	else	{
					NativeCaller.StartPlayBack(did);
					MyFunction.Log("Request HD Image, did: "+did);
					int CMDID = Constants.CmdType.MSG_GET_MESSAGE_VIDEO;
					GGetMessageVideoFile MessageVideoFile = new GGetMessageVideoFile();
					MessageVideoFile.setUUID(alarmLogBean.getUUID());
					MessageVideoFile.setNum(alarmLogBean.getNum());
					Command.transferMessage(context, did, CMDID, MessageVideoFile);
					CurrentActivity.ShowPopupWindow(true);
				}
			}
		});

		// Play icon when the video is already on disk, download icon otherwise.
		String filename = pathTest+"21.mp4";
		if (MyFunction.fileIsExists(filename))	{
			holder.iv_play.setVisibility(View.VISIBLE);
			holder.iv_down.setVisibility(View.GONE);
		}	else	{
			holder.iv_play.setVisibility(View.GONE);
			holder.iv_down.setVisibility(View.VISIBLE);
		}

		// 设置时间
		String date = alarmLogBean.getCreatetime();
		// Needs createtime to be at least 10 characters long: characters 5 to 9 become the shown
		// date with dashes turned into slashes, so a yyyy-MM-dd prefix shows as MM/dd, and
		// everything from index 11 becomes the time.
		holder.tv_date.setText(date.substring(5, 10).replace("-", "/"));
		holder.tv_time.setText(date.substring(11, date.length()));

		// 设置处理人
		String user = alarmLogBean.getUser();
		// Any non-empty user counts as handled.
		if (TextUtils.isEmpty(user)) {
			holder.tv_status.setText(R.string.record_alarm_no);
		} else {
			holder.tv_status.setText(context.getString(R.string.record_alarm_ok));
		}

		// 设置报警类型
		boolean readed = false;
		// A log counts as read once any of its HD images is on disk; only type 1 rows are greyed
		// for that.
		if (MyFunction.fileIsExists(pathTest + "10.jpg") || MyFunction.fileIsExists(pathTest + "11.jpg")
				|| MyFunction.fileIsExists(pathTest + "12.jpg"))	{
			readed = true;
		}
		// Type 1 is a call, shown black or grey; 2 is an alarm in green; 11 is the record_fangchai
		// event in red.
		switch (alarmLogBean.getType()) {
		case 1:
			holder.tv_type.setText(R.string.record_call);
			if (readed) {
				holder.tv_type.setTextColor(context.getResources().getColor(R.color.text_hint_gray));
				holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_hint_gray));
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_hint_gray));
			} else {
				holder.tv_type.setTextColor(context.getResources().getColor(R.color.text_black));
				holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_black));
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_black));
			}
			break;
		case 2:
			holder.tv_type.setText(R.string.record_alarm);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.color_green));
			holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_green));
			break;
		case 11:
			holder.tv_type.setText(R.string.record_fangchai);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_red));
			holder.tv_type.setTextColor(context.getResources().getColor(R.color.text_red));
			break;
		}

		// The handled status is shown only for type 1 logs.
		if (alarmLogBean.getType() == 1) {
			holder.tv_status.setVisibility(View.VISIBLE);
		} else {
			holder.tv_status.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the date's space in the row layout.
		if (alarmLogBean.isDayNewLog()) {
			holder.tv_date.setVisibility(View.VISIBLE);
		} else {
			holder.tv_date.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, stored in its tag.
	 */
	private class ViewHolder {

		TextView tv_date;
		TextView tv_time;
		TextView tv_type;
		TextView tv_status;
		RoundImageView riv_pic1;
		RoundImageView riv_pic2;
		RoundImageView riv_pic3;
		RoundImageView riv_pic4;
		
		ImageView iv_play,iv_down;
	}

	/**
	 * The clear and the re-adding run together inside the posted Runnable, so the UI thread never
	 * sees a half-built list; list is read when the Runnable runs, not when this method is called.
	 */
	public void addAlarmLogList(List<AlarmLogBean> list) {
		// callers run off the UI thread; ListView needs its data changed on it
		CurrentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				arrayList.clear();
				for (int i = 0; i < list.size(); i++) {
					dataFlag(list.get(i));
				}
			}
		});
	}

	/**
	 * Appends alarmLogBean unless a log with the same createtime is already in the list. While
	 * scanning, it clears the bean's day-new flag if any earlier log shares the first 10
	 * characters of createtime. The flag is never set to true here, so its starting value comes
	 * from the bean itself. Each call scans the whole list, so rebuilding n logs costs about n
	 * squared comparisons.
	 */
	private void dataFlag(AlarmLogBean alarmLogBean) {
		String newlogDate = "";
		String logDate = "";

		for (int i = 0; i < arrayList.size(); i++) {
			AlarmLogBean bean = arrayList.get(i);
			if (bean.getCreatetime().equals(alarmLogBean.getCreatetime())) {
				return;
			}

			logDate = bean.getCreatetime().substring(0, 10);

			newlogDate = alarmLogBean.getCreatetime().substring(0, 10);
			
			if (logDate.equals(newlogDate)) {
				alarmLogBean.setDayNewLog(false);
			}
		}

		arrayList.add(alarmLogBean);
	}
}
