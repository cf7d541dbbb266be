/*
 * Shows one device's name, formatted id, firmware versions and a QR code for it, and lets the user
 * enlarge or share that QR image. onCreate registers the activity with GogoCoreService, reads the
 * id and name from the intent, builds the views and QR bitmap, and then requests the version with
 * Command.transferMessageGet. The GET_VERSION reply comes back through OnMessageRecv, is kept in
 * the version field and posted to the handler, which fills the three version text views on the UI
 * thread. The QR bitmap is written to storage on a separate thread, and the resulting path is what
 * enlarge and share use.
 */
package com.zalroRex.g827;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mylhyl.zxing.scanner.encode.QREncode;

import galrania.smart.bean.Device;
import galrania.smart.common.Constants;
import galrania.smart.itf.IMessage;
import galrania.smart.json.Version;
import galrania.smart.nativecaller.Command;
import galrania.smart.system.GogoCoreService;
import galrania.smart.system.SystemValue;
import galrania.smart.utils.BitmapUtils;

import java.io.File;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener, IMessage{

	private LinearLayout ll_back;
	private Device device;
	private TextView tv_name,tv_did,tv_hardwareV,tv_rootV,tv_systemV;
	private ImageView iv_qrcode;
	private Bitmap qrcode;
	private String did;
	private String name;
	/**
	 * Volatile because the save thread writes it while onClick reads it on the UI thread.
	 */
	private volatile String path;
	private Version version;
	private LinearLayout ll_share;
	
	/**
	 * Reads the version field that OnMessageRecv sets just before posting GET_VERSION.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.CmdType.GET_VERSION:
				tv_hardwareV.setText(version.getHardwareV());
				tv_rootV.setText(version.getRootV());
				tv_systemV.setText(version.getSystemV());
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_device_info);
		GogoCoreService.RegisterMessage(this);
		// getData must run before findView, which needs did, name and device; the version request
		// goes last, after registration, so the reply has a receiver.
		getData();
		findView();
		Command.transferMessageGet(this,did,Constants.CmdType.GET_VERSION);
	}
	
	public void getData(){
		Intent in = getIntent();
		// Dashes are stripped so the id is compact for lookup and regrouping: "ABCDE-123456-XYZ"
		// becomes "ABCDE123456XYZ".
		did = in.getStringExtra(Constants.STR_DEVICE_ID).replace("-", "");
		name = in.getStringExtra(Constants.STR_DEVICE_NAME);
		device = SystemValue.getDevice(did);
	}
	
	private void findView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_did = (TextView)findViewById(R.id.tv_did);
		iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		tv_hardwareV = (TextView)findViewById(R.id.tv_hardwareV);
		tv_rootV = (TextView)findViewById(R.id.tv_rootV);
		tv_systemV = (TextView)findViewById(R.id.tv_systemV);
		ll_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		iv_qrcode.setOnClickListener(this);
		// With no matching device, nothing is filled in and path stays null, so enlarge and share
		// do nothing.
		if (device != null){
		    // Regroups into 5, 6 and the remaining characters, so it expects at least 11:
		    // "ABCDE123456XYZ" gives "ABCDE-123456-XYZ".
		    String qrDid = did.substring(0, 5) + "-" + did.substring(5, 11) + "-" + did.substring(11); 
			
			
			tv_name.setText(name);
			tv_did.setText(qrDid);
			// The payload is the qrcode_content string, "!&" and the formatted id, plus "!&" and
			// the password when vPwd is non-empty, e.g. "X!&ABCDE-123456-XYZ!&pw".
			String content =getString(R.string.qrcode_content)+"!&"+qrDid;
			
			if(!TextUtils.isEmpty(device.getvPwd()))
			{
			    content+="!&"+device.getvPwd();
			}
			
		    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
			// Encodes the payload as a bitmap in the style_green color with the app icon as its
			// logo.
			qrcode=new QREncode.Builder(DeviceInfoActivity.this).
	                setColor(getResources().getColor(R.color.style_green)).
	                setLogoBitmap(bitmap).
	                setContents(content).
	                build().
	                encodeAsBitmap();
			// Saving runs in the background, so path stays null until it finishes; share and the
			// QR image do nothing while path is empty.
			new Thread() {
				
				public void run() {
					BitmapUtils bitUtils = new BitmapUtils(DeviceInfoActivity.this);
					path = bitUtils.saveQRCodeToSD(did,qrcode);
				};
			}.start();
			iv_qrcode.setImageBitmap(qrcode);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.iv_qrcode:
			if (TextUtils.isEmpty(path)) {
				break;
			}
			Intent intent = new Intent(this,ShowImageActivity.class);
			intent.putExtra("path", path);
			// ShowImageActivity receives the saved file path and a TYPE extra of 0.
			intent.putExtra(Constants.TYPE, 0);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_share:
			if (!TextUtils.isEmpty(path)){
				// Shares the saved file as a file Uri through ACTION_SEND, letting the user pick
				// the target app from a chooser titled my_dev_share.
				Uri imageUri = Uri.fromFile(new File(path));

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM,  imageUri);
				shareIntent.setType("image/*");  

				startActivity(Intent.createChooser(shareIntent, getString(R.string.my_dev_share)));
			}
			
			break;
		default:
			break;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Clears the GogoCoreService registration made in onCreate.
		GogoCoreService.RegisterMessage(null);
	};
	
	@Override
	public void OnMessageRecv(String did, int type, Object obj, int result) {
		switch (type) {
		case Constants.CmdType.GET_VERSION:
			version = (Version) obj;
			handler.sendEmptyMessage(Constants.CmdType.GET_VERSION);
			break;
		default:
			break;
		}
	}
}
