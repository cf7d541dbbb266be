package zzvid;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.syrevio.util.Monitor;
import galrania.smart.views.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzVidViewsTest {
	@Test public void views() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] n = {0};
		PullToRefreshLayout p = new PullToRefreshLayout(a, null);
		ListView lv = new ListView(a);
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		p.addView(lv, new android.widget.LinearLayout.LayoutParams(-1, -1));
		a.setContentView(p);
		p.setOnRefreshListener(new OnRefreshListener() { public void onRefresh() { n[0]++; } });
		p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 480, 800);
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 600; y += 30) p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600, 0));
		System.out.println("refresh " + n[0] + " header " + p.getChildAt(0).getLayoutParams().height);
		assertEquals(1, n[0]);
		p.refreshFinish(0);
		assertEquals(0, p.getChildAt(0).getLayoutParams().height);
		final String[] r = {""};
		PwdInputView pv = new PwdInputView(a, null);
		pv.setComparePassword("1234", new PwdInputView.onPasswordListener() {
			public void onDifference() { r[0] += "D"; }
			public void onEqual(String s) { r[0] += "E" + s; }
		});
		pv.setText("1235"); pv.setText("12"); pv.setText("1234");
		System.out.println("pwd " + r[0]);
		assertEquals("DE1234", r[0]);
		RoundImageView ri = new RoundImageView(a, null);
		ri.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		ri.layout(0, 0, 50, 50);
		ri.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		Monitor m = new Monitor(a, null);
		m.updateVFrame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		m.layout(0, 0, 50, 50);
		m.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
	}
}
