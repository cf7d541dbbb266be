/*
 * Shows the image log entries stored for one device, identified by the id and name from the
 * intent. Each onResume loads the rows from DBManager on a worker thread. The worker passes them
 * to the adapter, then posts to a main-thread handler that notifies the list and switches between
 * the list and the empty placeholder. The right title button first enters a selection mode, then
 * alternates select-all and select-none. In selection mode the delete button opens a confirmation
 * that calls adapter.delete(). When the intent's "from" extra is 1, the back button stays hidden
 * in every state.
 */
package com.zalroRex.g827;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import galrania.smart.adapter.ImageItemAdapter;
import galrania.smart.bean.ImageLogBean;
import galrania.smart.common.Constants;
import galrania.smart.utils.DBManager;

import java.util.List;

public class ImageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back, ll_close, ll_reght, ll_line, ll_no_msg;
	private String did, name;
	private ListView listView;
	private ImageItemAdapter adapter;
	private DBManager dbManager = null;
	private ImageView iv_delete;
	private TextView tv_all;
	/**
	 * isDelete marks selection mode. isAll decides whether the next right-button tap selects or
	 * clears everything, and only that button changes it.
	 */
	private boolean isDelete = false, isAll = false;
	private Button bt_delete;
	private AlertDialog dialog;
	private int from = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent data is read first because from is needed below and did and name are needed by
		// the load in onResume.
		getDataFromOther();
		setContentView(R.layout.image_activity);
		findView();
		adapter = new ImageItemAdapter(this);
		listView.setAdapter(adapter);
		// Assigned here, before onResume, because initData runs on every resume and uses it.
		dbManager = DBManager.getInstance(this);
		if (from == 1) {
			ll_back.setVisibility(View.GONE);
		} else {
			ll_back.setVisibility(View.VISIBLE);
		}
	}


	private void findView() {
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_close = (LinearLayout) this.findViewById(R.id.ll_close);
		listView = (ListView) this.findViewById(R.id.lv_image);

		ll_reght = (LinearLayout) this.findViewById(R.id.ll_reght);
		iv_delete = (ImageView) this.findViewById(R.id.iv_delete);
		tv_all = (TextView) this.findViewById(R.id.tv_all);
		bt_delete = (Button) this.findViewById(R.id.bt_delete);
		ll_line = (LinearLayout) this.findViewById(R.id.ll_line);
		ll_no_msg = (LinearLayout) this.findViewById(R.id.ll_no_msg);
		ll_back.setOnClickListener(this);
		ll_close.setOnClickListener(this);
		ll_reght.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
	}

	private void getDataFromOther() {
		Intent intent = getIntent();
		did = intent.getStringExtra(Constants.STR_DEVICE_ID);
		name = intent.getStringExtra(Constants.STR_DEVICE_NAME);
		from = intent.getIntExtra("from", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The load runs each time the screen returns to the foreground. The refresh just after it
		// reflects the current count until the handler refreshes again when the data arrives.
		initData();
		refreshUI();
	}

	private void initData() {
		new Thread() {
			@Override
			public void run() {
				// Locking on the activity serializes concurrent loads. The adapter changes its list
				// on the main thread, ahead of the handler's notify.
				synchronized (ImageActivity.this) {
					List<ImageLogBean> list = dbManager.getImageData(did, name);
					adapter.addImageLogList(list);
					// The message content is ignored; any message triggers a list notify and a
					// placeholder update.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				ImageActivity.this.finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
				break;
			case R.id.bt_delete:
				// The confirmation opens only when adapter.checkDel() returns true; otherwise a
				// toast is shown instead.
				if (adapter.checkDel()) {
					showDelete();
				} else {
					showToast(R.string.av_select_delete);
				}
				break;
			case R.id.ll_reght:
				// With an empty list, selection mode is not entered.
				if (adapter.getCount() == 0) {
					showToast(R.string.av_no);
					break;
				}
				// The first tap swaps the trash icon for the select-all text, shows the delete
				// button, and swaps back for close. Later taps only toggle the selection.
				if (!isDelete) {
					isDelete = true;
					adapter.setDel(isDelete);
					bt_delete.setVisibility(View.VISIBLE);
					iv_delete.setVisibility(View.GONE);
					tv_all.setVisibility(View.VISIBLE);
					ll_back.setVisibility(View.GONE);
					ll_close.setVisibility(View.VISIBLE);
				} else {
					if (isAll) {
						isAll = false;
						adapter.unSelectAll();
					} else {
						isAll = true;
						adapter.selectAll();
					}

				}
				break;
			case R.id.ll_close:
				// Leaves selection mode without deleting anything and restores the normal title
				// bar, keeping back hidden when from is 1.
				isDelete = false;
				bt_delete.setVisibility(View.GONE);
				iv_delete.setVisibility(View.VISIBLE);
				tv_all.setVisibility(View.GONE);
				if (from == 1) {
					ll_back.setVisibility(View.GONE);
				} else {
					ll_back.setVisibility(View.VISIBLE);
				}
				ll_close.setVisibility(View.GONE);
				adapter.setDel(isDelete);
				break;
		}

	}

	private void showDelete() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_default, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);

		tv_dialog_title.setText(R.string.delete);
		tv_hint.setText(R.string.del_alert);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFunction.Log("Delete, from: " + from);
				// After deleting, the screen leaves selection mode in the same way as the close
				// button. It then refreshes so the placeholder appears if no entries remain.
				adapter.delete();
				isDelete = false;
				bt_delete.setVisibility(View.GONE);
				iv_delete.setVisibility(View.VISIBLE);
				tv_all.setVisibility(View.GONE);
				if (from == 1) {
					ll_back.setVisibility(View.GONE);
				} else {
					ll_back.setVisibility(View.VISIBLE);
				}
				ll_close.setVisibility(View.GONE);
				adapter.setDel(isDelete);
				refreshUI();
				dialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.show();
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setWindowAnimations(R.style.dialog_normal);


	}

	/**
	 * A Handler made without a Looper binds to the thread that builds it. This field is set while
	 * the activity is constructed, so handleMessage runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			refreshUI();
		}
	};

	private void refreshUI() {
		// With zero entries the placeholder is shown. The divider becomes INVISIBLE rather than
		// GONE, so it keeps its layout space.
		if (adapter.getCount() == 0) {
			ll_no_msg.setVisibility(View.VISIBLE);
			ll_line.setVisibility(View.INVISIBLE);
		} else {
			ll_line.setVisibility(View.VISIBLE);
			ll_no_msg.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
