/*
 * Application subclass whose onCreate runs once per process and sets up shared state: it restores
 * saved push IDs from the pushID preferences into SystemValue, records the phone ID and language,
 * sets Glide's view tag id, starts crash reporting, creates the shared LocalBroadcastManager and
 * starts push registration. XGPushManager and the cloud push service report an ID in callbacks. A
 * non-empty ID replaces the SystemValue field, is saved under xg or ali, and a REFRESH_ALL_DEVICE
 * local broadcast is sent. appContext and pm are static, so other code reaches them without an
 * Application instance.
 */
package galrania.smart.system;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalroRex.g827.BuildConfig;
import com.zalroRex.g827.MyFunction;
import com.qq.mid.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;

import galrania.smart.common.Constants;
import galrania.smart.json.PushMessage;
import galrania.smart.utils.Phone;

public class GogoAppInfo extends Application {

	private static final String TAG = "Init";
	/**
	 * Set in onCreate from getApplicationContext; getAppContext returns null before that.
	 */
	private static Context appContext;

	public static boolean bPush = false;
	public static LocalBroadcastManager lbm;

	public static boolean bStartListeningAcivity = false;
	private SharedPreferences pushId;

	/**
	 * Written only through setPm; onCreate never touches it.
	 */
	private static PushMessage pm;

	public static Context getAppContext() {
		return appContext;
	}

	public static PushMessage getPm() {
		return pm;
	}

	public static void setPm(PushMessage pm) {
		GogoAppInfo.pm = pm;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate/BaseAppliction");
		super.onCreate();

		// Glide then keeps its request on a view under this tag id instead of the plain view tag,
		// leaving setTag free for other use.
		ViewTarget.setTagId(R.string.app_name);

		pushId = getSharedPreferences("pushID", Context.MODE_PRIVATE);

		// An empty string is the default when nothing has been saved yet; the registration
		// callbacks replace it once an ID arrives.
		SystemValue.xgPushId = pushId.getString("xg", "");
		SystemValue.aliPushId = pushId.getString("ali", "");

		SystemValue.phoneId = Phone.getPhoneId(this);
		SystemValue.phoneLanguage = Phone.getPhoneLanguage(this);

		MyFunction.Log("SERIAL = " + Build.SERIAL);

		Log.d(TAG, "initCrashReport:::");
		appContext = getApplicationContext();
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(
				appContext);
		strategy.setAppChannel(BuildConfig.BUGLY_APPCHANNEL);
		strategy.setAppVersion(BuildConfig.BUGLY_APPVERSION);
		CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", BuildConfig.BUGLY_DEBUG, strategy);

		// The push callbacks below send their broadcasts through lbm, so it is set before they
		// can run.
		lbm = LocalBroadcastManager.getInstance(getApplicationContext());

		Log.d(TAG, "initCloudChannel:::");
		initCloudChannel(this);

		// 信鸽推送注册
		XGPushManager.registerPush(this, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				String xgPushId = data + "";

				if (!TextUtils.isEmpty(xgPushId)) {
					SystemValue.xgPushId = xgPushId;
					// commit writes synchronously, so the ID is stored before the broadcast goes
					// out, and the next onCreate restores it.
					pushId.edit().putString("xg", xgPushId).commit();
					MyFunction.Log("onSuccess, xgPushId = " + xgPushId);
					Intent intent = new Intent(Constants.Action.REFRESH_ALL_DEVICE);
					lbm.sendBroadcast(intent); // 发送本地广播
				}
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}

	/**
	 * 初始化阿里云推送通道
	 */
	private void initCloudChannel(Context applicationContext) {
		// init runs before getCloudPushService, whose service the callback below uses.
		PushServiceFactory.init(applicationContext);
		final CloudPushService pushService = PushServiceFactory
				.getCloudPushService();
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "init cloudchannel success");
				// The device ID is read once registration has assigned it.
				String aliPushId = pushService.getDeviceId();
				if (!TextUtils.isEmpty(aliPushId)) {
					SystemValue.aliPushId = aliPushId;
					pushId.edit().putString("ali", aliPushId).commit();
					MyFunction.Log("onSuccess, aliPushId = " + aliPushId);
					Intent intent = new Intent(Constants.Action.REFRESH_ALL_DEVICE);
					lbm.sendBroadcast(intent); // 发送本地广播
				}
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// Failure is only logged, and SystemValue.aliPushId keeps its restored value.
				Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode
						+ " -- errorMessage:" + errorMessage);
			}
		});

		// 注册小米推送
		MiPushRegister.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		// 注册华为推送
		HuaWeiRegister.register(this);
	}
}
