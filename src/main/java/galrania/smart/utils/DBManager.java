/*
 * Reads and writes the alarmlog and imagelog tables through DataBaseHelper's shared database, and
 * removes the matching media files on delete. Alarm rows are inserted with replace on (did, uuid)
 * and trimmed by CheckAlarmLogCount. savePicToSDcard requires the context to be an Activity
 * started with a device id extra.
 */
package galrania.smart.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.melleren.zfh.TestDeleteFile;
import com.zalroRex.g827.MyFunction;

import galrania.smart.bean.AlarmLogBean;
import galrania.smart.bean.ImageLogBean;
import galrania.smart.common.Constants;
import galrania.smart.system.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/** Alarm log (events fetched from the device) and image log (local album) of each device. */
public class DBManager {
	private final Context context;

	private DBManager(Context context) {
		this.context = context;
	}

	public static DBManager getInstance(Context context) {
		// Creates a new object per call, which is cheap because db() goes through the shared
		// helper.
		return new DBManager(context);
	}

	private SQLiteDatabase db() {
		// Writable even for reads; the helper keeps the opened database.
		return DataBaseHelper.getInstance(context).getWritableDatabase();
	}

	public void insertAlarmLogToDB(String did, int type, String createtime, String uuid, String status, int num) {
		ContentValues v = new ContentValues();
		v.put("did", did);
		v.put("type", type);
		v.put("createtime", createtime);
		v.put("uuid", uuid);
		// The status is stored in the user column.
		v.put("user", status);
		v.put("num", num);
		// A repeat of the same did and uuid replaces the earlier row rather than failing.
		db().insertWithOnConflict("alarmlog", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Keeps the alarm log at most 1024 entries, dropping the oldest 64 at a time. */
	public void CheckAlarmLogCount() {
		SQLiteDatabase db = db();
		// The count spans all devices: for example, with a limit of 1024 and 1100 rows, the passes
		// leave 1036 and then 972.
		while (DatabaseUtils.queryNumEntries(db, "alarmlog") > Constants.RECORD_MAX_COUNT) {
			// Takes the oldest rows by createtime text order, whichever device they belong to.
			db.execSQL("DELETE FROM alarmlog WHERE _id IN (SELECT _id FROM alarmlog ORDER BY createtime LIMIT 64)");
		}
	}

	/** Newest first. */
	public List<AlarmLogBean> getAlarmData(String did, String name) {
		List<AlarmLogBean> list = new ArrayList<AlarmLogBean>();
		// Rows with the same createtime fall back to num, highest first.
		Cursor c = db().rawQuery("SELECT did, type, createtime, uuid, user, num FROM alarmlog WHERE did=? ORDER BY createtime DESC, num DESC", new String[] { did });
		while (c.moveToNext()) {
			AlarmLogBean bean = new AlarmLogBean(c.getString(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5));
			bean.setDayNewLog(true);
			list.add(bean);
		}
		c.close();
		return list;
	}

	/** Deletes the device's alarm log and its downloaded pictures and videos. */
	public void deleteAlarmData(String did) {
		db().delete("alarmlog", "did=?", new String[] { did });
		// Starts with the same did + "_" as the names from
		// MyFunction.GetAlarmLogFilePrefixFromCreateTime, followed by *.
		String prefix = Environment.getExternalStorageDirectory() + "/" + Constants.VISITOR_PATH + "/" + did + "_*";
		TestDeleteFile.deleteFileWithSign(prefix + ".jpg");
		TestDeleteFile.deleteFileWithSign(prefix + ".mp4");
	}

	/** Newest first. */
	public List<ImageLogBean> getImageData(String did, String name) {
		List<ImageLogBean> list = new ArrayList<ImageLogBean>();
		Cursor c = db().rawQuery("SELECT did, createtime, filepath, type FROM imagelog WHERE did=? ORDER BY createtime DESC", new String[] { did });
		while (c.moveToNext()) {
			ImageLogBean bean = new ImageLogBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
			bean.setDayNewLog(true);
			list.add(bean);
		}
		c.close();
		return list;
	}

	public void deleteImageDate(String did, String createtime, String filePath) {
		// All three values must match; the file is deleted whatever the row count.
		db().delete("imagelog", "did=? AND createtime=? AND filepath=?", new String[] { did, createtime, filePath });
		TestDeleteFile.deleteFile(filePath);
	}

	/** Saves the calling screen's device picture as GBELL/image/"did createtime".jpg in its album. */
	public void savePicToSDcard(String createtime, Bitmap bmp) {
		// context must be an Activity whose intent carries the device id extra, or the cast fails.
		String did = ((Activity) context).getIntent().getStringExtra(Constants.STR_DEVICE_ID);
		// A space separates did and createtime here, unlike the underscore in alarm file names.
		String path = Environment.getExternalStorageDirectory() + "/" + Constants.IMAGE_PATH + "/" + did + " " + createtime + ".jpg";
		MyFunction.saveBitmap(bmp, path);
		insertImageLog(did, createtime, path, "picture");
	}

	/** Adds a file of the device's album: type "picture" or "video". */
	public void insertImageLog(String did, String createtime, String path, String type) {
		ContentValues v = new ContentValues();
		v.put("did", did);
		v.put("createtime", createtime);
		v.put("filepath", path);
		v.put("type", type);
		// Plain insert: adding the same file twice gives two rows.
		db().insert("imagelog", null, v);
	}
}
