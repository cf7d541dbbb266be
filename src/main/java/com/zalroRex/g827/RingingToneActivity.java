/*
 * Lists the .mp3 and .wav files at the asset root as ringtones, tags each as a call tone (type 1)
 * or an alarm tone (type 2) by its file name, and lets the user preview and pick one of each.
 * onCreate fills the rings list before findView builds the adapter over it, then loads the saved
 * picks from the "audio" preferences. Tab clicks go through showBellsType, and item clicks update
 * call_audio or alarm_audio. Every preview goes through playSound, which replaces the single
 * MediaPlayer, and both picks are saved in onDestroy.
 */
package com.zalroRex.g827;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import galrania.smart.adapter.RingsListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingingToneActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private LinearLayout ll_back;
	private TextView tv_call_bells, tv_alarm_ring;
	private ListView lv_bells_list;
	private View v_call_line, v_alarm_line;
	/**
	 * These are ARGB text colours. showBellsType gives selectd to the active tab header and normal
	 * to the other.
	 */
	int selectd=0xFF06C1AE;
	int normal=0xFF323232;

	/**
	 * Each entry holds "bell", the asset file name, and also "type" ("1" call, "2" alarm) when the
	 * name matches. It is filled in onCreate before the adapter is built over it.
	 */
	private List<Map<String, String>> rings = new ArrayList<Map<String, String>>();

	/**
	 * This is the visible tab, 1 for call tones and 2 for alarm tones.
	 */
	private int type=1;
	private RingsListAdapter adapter;

	private AssetManager assetManager;
	private SharedPreferences preAudio;
	private MediaPlayer mediaPlayer;
	private String call_audio;
	private String alarm_audio;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringing_tone);
		preAudio=getSharedPreferences("audio",Context.MODE_PRIVATE);
		assetManager=getAssets();
		// The first playSound call releases and replaces this player.
		mediaPlayer=new MediaPlayer();
		try {
			// list("") returns the names at the asset root. If it throws, the exception is
			// swallowed and the list stays empty.
			final String bells[] = assetManager.list("");
			for (int i = 0; i < bells.length; i++) {
				// The extension is the text after the last dot, so "GoGo_call_3.wav" gives "wav".
				// A name with no dot yields the whole name and fails the check below.
				String last=bells[i].substring(bells[i].lastIndexOf(".") + 1);
				if (last.equals("mp3")||last.equals("wav")) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("bell", bells[i]);
					// A name containing both "call" and "alarm" ends up as type "2" because the
					// alarm check runs second. A name containing neither gets no "type" entry at
					// all.
					if(bells[i].contains("call")){
						map.put("type", "1");
					}
					if(bells[i].contains("alarm")){
						map.put("type", "2");
					}
					rings.add(map);
				}
			}
		} catch (Exception e) {
			
		}
		// This runs after the loop so the adapter is built over the filled list.
		findView();
		// These asset names are the fallbacks when no choice has been stored yet.
		call_audio=preAudio.getString("call_audio", "GoGo_call_3.wav");
		alarm_audio=preAudio.getString("alarm_audio", "GoGo_alarm_1.wav");
		
		// The screen opens on the call tab. Unlike showBellsType, this path leaves the header
		// colours as they are and plays nothing.
		type=1;
		adapter.selectedBell(type, call_audio);
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_call_bells = (TextView) findViewById(R.id.tv_call_bells);
		tv_alarm_ring = (TextView) findViewById(R.id.tv_alarm_ring);
		v_call_line = findViewById(R.id.v_call_line);
		v_alarm_line = findViewById(R.id.v_alarm_line);
		lv_bells_list=(ListView) findViewById(R.id.lv_bells_list);
		
		ll_back.setOnClickListener(this);
		tv_call_bells.setOnClickListener(this);
		tv_alarm_ring.setOnClickListener(this);
		lv_bells_list.setOnItemClickListener(this);
		
		adapter=new RingsListAdapter(this,rings);
		lv_bells_list.setAdapter(adapter);
		lv_bells_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.tv_call_bells:
			type=1;
			showBellsType(type);
			break;
		case R.id.tv_alarm_ring:
			type=2;
			showBellsType(type);
			break;
		default:
			break;
		}
	}

	/**
	 * Recolours the headers, swaps which underline is visible, marks the stored pick in the list
	 * and starts a looping preview of it.
	 */
	private void showBellsType(int type) {
		switch (type) {
		case 1:
			tv_call_bells.setTextColor(selectd);
			tv_alarm_ring.setTextColor(normal);
			v_call_line.setVisibility(View.VISIBLE);
			v_alarm_line.setVisibility(View.INVISIBLE);
			adapter.selectedBell(type, call_audio);
			playSound(call_audio);
			break;
		case 2:
			tv_call_bells.setTextColor(normal);
			tv_alarm_ring.setTextColor(selectd);
			v_call_line.setVisibility(View.INVISIBLE);
			v_alarm_line.setVisibility(View.VISIBLE);
			adapter.selectedBell(type, alarm_audio);
			playSound(alarm_audio);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// This relies on the tapped item having a "type" value, because Integer.parseInt rejects a
		// missing one with NumberFormatException.
		Map<String, String> map=(Map<String, String>) adapter.getItem(position);
		String bell=map.get("bell");
		int _type=Integer.parseInt(map.get("type"));
		// Any type other than 1 updates the alarm pick.
		if(_type==1){
			call_audio=bell;
		}else {
			alarm_audio=bell;
		}
		playSound(bell);
		 adapter.selectedBell(_type,bell);
	}

	@Override
	protected void onDestroy() {
		// The picks are persisted only here, so they are saved when the activity is destroyed.
		// commit() writes them before returning.
		preAudio.edit().putString("call_audio", call_audio)
		.putString("alarm_audio", alarm_audio)
		.commit();
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Releases any previous player first, so only one preview ever sounds. Because looping is on,
	 * the tone plays until the next call or onDestroy. Any error, such as an asset name that can't
	 * be opened, is caught and nothing plays.
	 */
	public void playSound(String sound) {
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		mediaPlayer=new MediaPlayer();
		try {
			// The descriptor gives the asset's offset and length inside the package file, so the
			// player reads only that slice.
			AssetFileDescriptor afd = assetManager.openFd(sound);
			mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			/**
			 * 开始播放音乐
			 */
			mediaPlayer.start();
		} catch (Exception e) {
		}

	}

}
