/*
 * Called by PullToRefreshLayout when a pull is released past its threshold.
 */
package galrania.smart.views;

public interface OnRefreshListener {

	void onRefresh();
}
