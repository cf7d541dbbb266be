/*
 * A vertical layout whose first child is a ProgressBar header of zero height and whose second
 * child is the list. Interception takes over a downward drag once the list cannot scroll up, and
 * the header grows by half the drag. A release past the threshold holds the header at threshold
 * height and calls the listener until refreshFinish collapses it again.
 */
package galrania.smart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Holds a list; pulling it down while it is at its top past a threshold calls onRefresh. */
public class PullToRefreshLayout extends LinearLayout {

	private final View header;
	private final int slop, threshold;
	private OnRefreshListener listener;
	private float downY;
	private boolean refreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The threshold is 60 dp; at density 2 that is 120 px, which takes a 240 px drag.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new ProgressBar(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void refreshFinish(int result) {
		refreshing = false;
		setHeader(0);
	}

	private void setHeader(int h) {
		header.getLayoutParams().height = h;
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The start point is recorded here because, after interception, onTouchEvent receives
			// only the later events of the gesture.
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && getChildCount() > 1) {
			// Child 1 is the list because the header is added first. The drag is taken only beyond
			// the touch slop and only when the list is at its top, and never while refreshing.
			return ev.getY() - downY > slop && !getChildAt(1).canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int pull = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The header stops growing at twice the threshold.
			setHeader(Math.min(pull, threshold * 2));
			return true;
		case MotionEvent.ACTION_UP:
			if (pull >= threshold && listener != null) {
				refreshing = true;
				setHeader(threshold);
				listener.onRefresh();
			} else {
				setHeader(0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setHeader(0);
			return true;
		}
		return false;
	}
}
