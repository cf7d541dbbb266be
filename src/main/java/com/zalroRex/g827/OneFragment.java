/*
 * Provides the control panel shown inside ListeningPlayActivity: lock, talk, photo and video icons
 * forward user actions to the host activity and show its recording state. The host is cast to
 * ListeningPlayActivity on every action, so the fragment works only while attached to that
 * activity. On creation the layout is inflated, the icons are wired, and the video icon is set
 * from the activity's current recording flag. After that, each video tap sets the icon from the
 * value that takeVideo returns.
 */
package com.zalroRex.g827;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class OneFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener {


    private View view;
    private ImageView iv_lock;
    private ImageView iv_say;
    private ImageView iv_photo;
    private ImageView iv_video;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //加载布局
        view = inflater.inflate(R.layout.fragment_one, container, false);
        // The host activity is stored once here, and every call into it goes through this
        // reference.
        mContext = getActivity();
        //各种初始化
        initUI(view);
        InitButtonState();
        return view;
    }

    /**
     * Shows the selected video icon while the host reports recording and the plain icon otherwise.
     */
    public void InitButtonState(){
        boolean bRecording = ((ListeningPlayActivity)mContext).getVideoRecording();
        if(bRecording)
        {
            iv_video.setImageResource(R.drawable.luxiang_sel);
        }else
        {
            iv_video.setImageResource(R.drawable.luxiang);
        }
    }

    private void initUI(View view) {
        iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
        iv_say = (ImageView) view.findViewById(R.id.iv_say);
        iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        iv_video = (ImageView) view.findViewById(R.id.iv_video);
        //为每个图标加上监听事件
        iv_lock.setOnClickListener(this);
        // Talk uses a touch listener rather than a click listener so that it can act separately on
        // press and on release.
        iv_say.setOnTouchListener(this);
        iv_photo.setOnClickListener(this);
        iv_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_lock:
                ((ListeningPlayActivity)mContext).unLock();
                break;
            case R.id.iv_photo:
                ((ListeningPlayActivity)mContext).takePic();
                break;
            case R.id.iv_video:
                //调用activity中接口
                boolean bRecording = ((ListeningPlayActivity)mContext).takeVideo();
                // The icon follows the recording state that takeVideo returns, not a local toggle.
                if(bRecording)
                {
                    iv_video.setImageResource(R.drawable.luxiang_sel);
                }else
                {
                    iv_video.setImageResource(R.drawable.luxiang);
                }
                break;

        }
    }


    /**
     * Press-and-hold talk: down turns the icon green and starts talking, and up or cancel restores
     * the icon and stops, so a cancelled gesture also ends the talk.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.iv_say:
                        iv_say.setImageResource(R.drawable.sound_green);
                        ((ListeningPlayActivity)mContext).startTalk();
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.iv_say:
                        iv_say.setImageResource(R.drawable.sound_circle);
                        ((ListeningPlayActivity)mContext).stopTalk();
                        break;
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, which lets this view receive the later UP or CANCEL
        // for the same gesture.
        return true;
    }
}
