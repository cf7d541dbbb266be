package zzvid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.syrevio.util.IAVListener;
import com.zalroRex.g827.*;
import galrania.smart.json.GGetMessageVideoFile;
import galrania.smart.nativecaller.*;
import galrania.smart.system.*;
import galrania.smart.utils.*;
import galrania.smart.views.*;
import host.AppHost;
import host.ShadowNativeCaller;
import java.io.File;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZzVidCheckTest {
	String did = "GBELL000001ABCDE";
	@Test public void live() throws Exception {
		DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createCamera("n", did, "admin", "admin1", 0, 0);
		Robolectric.buildService(GogoCoreService.class).create();
		NativeCaller.P2PConnect(did);
		AppHost.idle(1500);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ListeningPlayActivity.class)
			.putExtra("device_id", did).putExtra("device_name", "n").putExtra("pushTypeInt", 2).putExtra("timestamp", "12345678");
		ActivityController<ListeningPlayActivity> ac = Robolectric.buildActivity(ListeningPlayActivity.class, in).setup();
		ListeningPlayActivity a = ac.get();
		AppHost.idle(2500);
		System.out.println("videoview " + a.findViewById(R.id.videoview).getVisibility() + " monitor " + a.findViewById(R.id.myhsurfaceview).getVisibility() + " progress " + a.findViewById(R.id.progressLayout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.videoview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.progressLayout).getVisibility());
		java.lang.reflect.Field f = ListeningPlayActivity.class.getDeclaredField("lockPwd"); f.setAccessible(true);
		System.out.println("lockPwd " + f.get(a));
		View snd = a.findViewById(R.id.ll_sound);
		snd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppHost.idle(500);
		snd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHost.idle(1200);
		System.out.println("talkBytes " + ShadowNativeCaller.talkBytes(did));
		assertTrue(ShadowNativeCaller.talkBytes(did) > 0);
		View vid = a.findViewById(R.id.ll_video);
		vid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppHost.idle(1000);
		vid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppHost.idle(300);
		java.util.List<galrania.smart.bean.ImageLogBean> imgs = DBManager.getInstance(a).getImageData(did, "n");
		System.out.println("album " + imgs.size() + " " + imgs.get(0).getFliePath() + " " + new File(imgs.get(0).getFliePath()).length());
		assertTrue(new File(imgs.get(0).getFliePath()).length() > 0);
		// H.264 into Monitor
		final Bitmap[] got = {null};
		GodevVideoManager vm = (GodevVideoManager) field(a, "videoManager");
		vm.regAVListener(new IAVListener() { public void updateVFrame(Bitmap b) { got[0] = b; } public void updateAVInfo(int r, int t, String i) {} });
		org.jcodec.common.model.Picture p = org.jcodec.common.model.Picture.create(64, 48, org.jcodec.common.model.ColorSpace.YUV420J);
		ByteBuffer bb = ByteBuffer.allocate(100000);
		ByteBuffer enc = org.jcodec.codecs.h264.H264Encoder.createH264Encoder().encodeFrame(p, bb).getData();
		byte[] fr = new byte[enc.remaining()]; enc.get(fr);
		GodevVideoManager.ForceRecvIFrame();
		vm.OnVideoH264Recv(did, fr, 0, fr.length);
		System.out.println("h264 bmp " + (got[0] == null ? null : got[0].getWidth() + "x" + got[0].getHeight()));
		assertNotNull(got[0]);
		ac.pause().stop().destroy();
		AppHost.idle(500);

		// clip download
		final Object[] res = {null};
		GodevVideoManager.setMP4Interface(new GodevVideoManager.MP4DataInterface() {
			public void downloadMP4Success(int r, String fn, String d, int u) { res[0] = r + " " + fn + " " + new File(fn).length(); }
		});
		GodevVideoManager dm = new GodevVideoManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), "n", did, 0);
		String uuid = ShadowNativeCaller.press(did);
		AppHost.idle(300);
		NativeCaller.StartPlayBack(did);
		GGetMessageVideoFile g = new GGetMessageVideoFile(); g.setUUID(uuid); g.setNum(1);
		Command.transferMessage(RuntimeEnvironment.getApplication(), did, 65, g);
		AppHost.idle(4000);
		System.out.println("download " + res[0]);
		assertNotNull(res[0]);
		dm.closeit();
	}
	static Object field(Object o, String n) throws Exception { java.lang.reflect.Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o); }
}
