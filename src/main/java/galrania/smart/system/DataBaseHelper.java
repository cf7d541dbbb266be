/*
 * SQLite helper for "gbell.db" that creates the camera, alarmlog and imagelog tables and hands out
 * one shared instance. It also runs the camera table's insert, delete, update and query calls,
 * keyed by did. DBManager reaches the two log tables through this same instance.
 */
package galrania.smart.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: devices (camera) and, for DBManager, the alarm and image logs. */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static DataBaseHelper instance;
	private final Context context;

	private DataBaseHelper(Context context) {
		// onUpgrade does nothing, so raising this version on its own changes no table.
		super(context, "gbell.db", null, 1);
		this.context = context;
	}

	public static synchronized DataBaseHelper getInstance(Context context) {
		// Built on the application context, so every activity shares one helper without the helper
		// holding any of them.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// fetchAllCameras is read by position: 1 name, 2 did, 3 user, 4 pwd, 5 deltag.
		db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, did TEXT, user TEXT, pwd TEXT, deltag INTEGER, usertype INTEGER)");
		// UNIQUE(did, uuid) lets insertAlarmLogToDB's replace mode overwrite a repeated event
		// instead of adding a row.
		db.execSQL("CREATE TABLE alarmlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, type INTEGER, createtime TEXT, uuid TEXT, user TEXT, num INTEGER, UNIQUE(did, uuid))");
		db.execSQL("CREATE TABLE imagelog (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, createtime TEXT, filepath TEXT, type TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createCamera(String name, String did, String user, String pwd, int userType, int delTag) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("did", did);
		v.put("user", user);
		v.put("pwd", pwd);
		v.put("deltag", delTag);
		v.put("usertype", userType);
		getWritableDatabase().insert("camera", null, v);
	}

	public boolean deleteCamera(String did) {
		// did is not unique in this table, so every row with that did is removed; the result is
		// true if any row was.
		return getWritableDatabase().delete("camera", "did=?", new String[] { did }) > 0;
	}

	public boolean markDeleteDev(String did) {
		ContentValues v = new ContentValues();
		v.put("deltag", 1);
		// Soft delete: the row stays, and fetchAllCameras still returns it with 1 in deltag.
		return getWritableDatabase().update("camera", v, "did=?", new String[] { did }) > 0;
	}

	public boolean updateCamera(String oldDid, String name, String did, String user, String pwd) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("did", did);
		v.put("user", user);
		v.put("pwd", pwd);
		// Matched by oldDid, so the did itself can change; usertype and deltag keep their values.
		return getWritableDatabase().update("camera", v, "did=?", new String[] { oldDid }) > 0;
	}

	public Cursor fetchAllCameras() {
		// The caller must close the returned cursor; usertype is not selected.
		return getReadableDatabase().rawQuery("SELECT _id, name, did, user, pwd, deltag FROM camera", null);
	}

	public Cursor queryFirstpic(String did) {
		// Ordering is by text, so newest-first holds only when createtime strings sort like times,
		// for example fixed-width and year-first.
		return getReadableDatabase().rawQuery("SELECT filepath FROM imagelog WHERE did=? AND type=? ORDER BY createtime DESC", new String[] { did, "picture" });
	}
}
