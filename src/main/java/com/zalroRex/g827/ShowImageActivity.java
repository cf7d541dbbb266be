/*
 * Shows a saved file: a QR code or picture as a bitmap, or a video with playback controls when the
 * type extra is 3. getData reads the path, type and title extras, and findView picks the image or
 * video view for the file. onCreate then sets the header title from the type. Tapping the right
 * header area reveals the file's save path.
 */
package com.zalroRex.g827;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import galrania.smart.common.Constants;

import java.io.File;

/**
 * 显示图片
 */
public class ShowImageActivity extends BaseActivity  implements View.OnClickListener {
	private LinearLayout ll_back;
    private ImageView iv_image;
    private LinearLayout ll_reght;
    private String path;
    private TextView tv_path;
    private int type = 0;
    private String title = "";
    private TextView tv_title;
    private VideoView vv_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_my_qrcode);
		getData();
		findView();
		
		// Type 0 uses the fixed QR code title, types 1, 2 and 3 use the title extra, and any other
		// type leaves the layout's title.
		switch (type) {
          case 0:
            tv_title.setText(R.string.qrcode);
            break;
          case 1:
          case 2:
            tv_title.setText(title);
            break;
          case 3:
            tv_title.setText(title);
            break;

          default:
            break;
        }
		
		tv_path.setText(getString(R.string.save_path)+" "+path);
        iv_image.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_reght.setOnClickListener(this);
	}
	
	private void getData(){
	  Intent intent = getIntent();
	  path = intent.getStringExtra("path");
	  // Defaults to 0, the QR code case, when the extra is missing.
	  type = intent.getIntExtra(Constants.TYPE, 0);
	  title = intent.getStringExtra("title");
	}
	
	private void findView(){
	  ll_back = (LinearLayout) findViewById(R.id.ll_back);
	  iv_image = (ImageView) findViewById(R.id.iv_image);
	  ll_reght = (LinearLayout) findViewById(R.id.ll_reght);
	  tv_path = (TextView) findViewById(R.id.tv_path);
	  tv_title = (TextView) findViewById(R.id.tv_title);
	  vv_image = (VideoView) findViewById(R.id.vv_image);
	  File file =  new File(path);
      // If the file does not exist, neither view gets content and both keep the visibility set in
      // the layout.
      if (file.exists()) {
          if (type==3) {
            vv_image.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
            vv_image.setVideoPath(file.getPath());
            MediaController mc = new MediaController(this);
            vv_image.setMediaController(mc);
            // Playback starts from the beginning as soon as the screen opens.
            vv_image.seekTo(0);
            vv_image.start();
            vv_image.requestFocus();
          }else {
            vv_image.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            // decodeFile returns null when the file cannot be decoded, which leaves the image view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            iv_image.setImageBitmap(bitmap);
          }
      }
	}
	
	@Override
	public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
          finish();
          overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
          break;
      case R.id.ll_reght:
          // Makes visible the save path text built in onCreate.
          tv_path.setVisibility(View.VISIBLE);
          break;
      default:
          break;
    }
  }
}
