/*
 * Edits one device's network settings. getData registers with GogoCoreService and asks for the
 * current settings. The reply reaches OnMessageRecv, which posts it to the handler, and the
 * handler fills the form and sets the DHCP checkbox. Tapping the auto-IP row flips the checkbox
 * and enables or disables the address fields. Save either sends a DHCP request or checks and sends
 * five static addresses, then closes the screen. onDestroy removes the registration.
 */
package com.zalroRex.g827;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.NetWork;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoCoreService;

/**
 * 网络设置
 */

public class SettingNetWorkActivity extends BaseActivity implements
		View.OnClickListener, IMessage {
	private LinearLayout ll_back, ll_auto_ip;
	private CheckBox cb_auto_ip;
	private EditText et_ip, et_subnet_mask, et_gateway, et_first_dns,
			et_alternative_dns;
	private Button bt_setting_save;

	private String did;
	/**
	 * Holds the settings from the reply, used only to fill the form; done() builds its own object.
	 */
	private NetWork netWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_network);
		getData();
		findView();

	}

	public void getData() {
		Intent intent = getIntent();
		did = intent.getStringExtra(Constants.STR_DEVICE_ID);
		// 获取网络参数，来进行网络设置
		GogoCoreService.RegisterMessage(this);
        Command.transferMessageGet(this, did, Constants.CmdType.GET_NETWORK);
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_auto_ip = (LinearLayout) findViewById(R.id.ll_auto_ip);
		cb_auto_ip = (CheckBox) findViewById(R.id.cb_auto_ip);
		et_ip = (EditText) findViewById(R.id.et_ip);
		et_subnet_mask = (EditText) findViewById(R.id.et_subnet_mask);
		et_gateway = (EditText) findViewById(R.id.et_gateway);
		et_first_dns = (EditText) findViewById(R.id.et_first_dns);
		et_alternative_dns = (EditText) findViewById(R.id.et_alternative_dns);
		bt_setting_save = (Button) findViewById(R.id.bt_setting_save);

		ll_back.setOnClickListener(this);
		ll_auto_ip.setOnClickListener(this);
		bt_setting_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.ll_auto_ip: // 确定是否自动设置
			// The row toggles the checkbox by hand. While DHCP is on, all five address fields are
			// disabled, matching what the handler does for a reply.
			if (cb_auto_ip.isChecked()) {
				cb_auto_ip.setChecked(false);
				et_ip.setEnabled(true);
				et_subnet_mask.setEnabled(true);
				et_gateway.setEnabled(true);
				et_first_dns.setEnabled(true);
				et_alternative_dns.setEnabled(true);
			} else {
				cb_auto_ip.setChecked(true);
				et_ip.setEnabled(false);
				et_subnet_mask.setEnabled(false);
				et_gateway.setEnabled(false);
				et_first_dns.setEnabled(false);
				et_alternative_dns.setEnabled(false);
			}
			break;
		case R.id.bt_setting_save: // 保存网络设置
			done();
			break;
		}
	}

	private void done() {
		// This new object hides the field, so values from the reply that the user did not enter
		// are not sent.
		NetWork netWork = new NetWork();
		if (cb_auto_ip.isChecked()) {
			// dhcp自动获取
			netWork.setbDHCP(1);
		} else {
			String ip = et_ip.getText().toString().trim();
			String mask = et_subnet_mask.getText().toString().trim();
			String gateway = et_gateway.getText().toString().trim();
			String dns1 = et_first_dns.getText().toString().trim();
			String dns2 = et_alternative_dns.getText().toString().trim();
			String rg = "\\d+\\.\\d+\\.\\d+\\.\\d+";
			// All five fields are checked for being empty before any format check runs. The first
			// failure shows its toast and returns without sending.
			if (TextUtils.isEmpty(ip)) {
				showToast(R.string.network_input_ip);
				return;
			} else if (TextUtils.isEmpty(mask)) {
				showToast(R.string.network_input_subnet_mask);
				return;
			} else if (TextUtils.isEmpty(gateway)) {
				showToast(R.string.network_input_gateway);
				return;
			} else if (TextUtils.isEmpty(dns1)) {
				showToast(R.string.network_input_first_dns);
				return;
			} else if (TextUtils.isEmpty(dns2)) {
				showToast(R.string.network_input_alternative_dns);
				return;
			} else if (!ip.matches(rg)) {
				showToast(R.string.network_ip_format_error);
				return;
			} else if (!mask.matches(rg)) {
				showToast(R.string.network_subnet_mask_format_error);
				return;
			} else if (!gateway.matches(rg)) {
				showToast(R.string.network_gateway_format_error);
				return;
			} else if (!dns1.matches(rg)) {
				showToast(R.string.network_first_dns_format_error);
				return;
			} else if (!dns2.matches(rg)) {
				showToast(R.string.network_alternative_dns_format_error);
				return;
			}
			// 手动填写IP
			netWork.setbDHCP(0);
			netWork.setIp(ip);
			netWork.setMask(mask);
			netWork.setGw(gateway);
			netWork.setDns1(dns1);
			netWork.setDns2(dns2);
		}
        // The screen closes right after sending, without waiting for a reply.
        Command.transferMessage(this, did, Constants.CmdType.SET_NETWORK, netWork);
		finish();
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the registration stops replies from reaching this activity after it is
		// destroyed; a screen below that registered again keeps its registration.
		GogoCoreService.UnRegisterMessage(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null reply leaves the form unchanged. A bDHCP of 0 means static addresses and
				// enables the fields, and any other value disables them. The address texts are
				// filled in either case.
				netWork = (NetWork) msg.obj;
				if (netWork != null) {
					if (netWork.getbDHCP() == 0) {
						cb_auto_ip.setChecked(false);
						et_ip.setEnabled(true);
						et_subnet_mask.setEnabled(true);
						et_gateway.setEnabled(true);
						et_first_dns.setEnabled(true);
						et_alternative_dns.setEnabled(true);
					} else {
						cb_auto_ip.setChecked(true);
						et_ip.setEnabled(false);
						et_subnet_mask.setEnabled(false);
						et_gateway.setEnabled(false);
						et_first_dns.setEnabled(false);
						et_alternative_dns.setEnabled(false);
					}
					et_ip.setText(netWork.getIp());
					et_subnet_mask.setText(netWork.getMask());
					et_gateway.setText(netWork.getGw());
					et_first_dns.setText(netWork.getDns1());
					et_alternative_dns.setText(netWork.getDns2());
				}
				break;
			}
		};
	};

	@Override
	public void OnMessageRecv(String did, int nMsgType, Object obj, int ret) {
		switch (nMsgType) {
		// The reply object goes to the handler as msg.obj with what set to 0, which is the only
		// case the handler handles.
		case Constants.CmdType.GET_NETWORK:
			NetWork netWork = (NetWork) obj;
			Message message = Message.obtain();
			message.what = 0;
			message.obj = netWork;
			handler.sendMessage(message);
			break;
		}
	}

}
