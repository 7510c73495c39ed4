/*
 * Serves as a base screen for audio playback that owns a single MediaPlayer and reacts to its
 * callbacks. initView creates the player and pads the root layout for the status bar. playUrl
 * resets the player, registers this class as its completion, error and prepared listener, and
 * prepares the source asynchronously, so playback begins in onPrepared. The player field is shared
 * by playUrl, stopPlayer, onError and onDestroy, each of which may release it and set it to null,
 * so playUrl recreates it on demand. The seek-bar callbacks and onCompletion are empty hooks, and
 * showErrorToast builds one custom toast and reuses it.
 */
package com.velvabex.ggpys.ui.tools;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.io.IOException;

import com.velvabex.ggpys.bl.common.DensityUtil;

public class AudioBaseActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    protected String audioUrl;

    protected String audioTitle;

    protected String audioName;
    /**
     * 音频播放器
     */
    MediaPlayer mediaPlayer;

    protected boolean isPrepared = false;

    protected boolean isSeeking = false;

    protected boolean isTracking = false;

    LinearLayout rootLayout;

    /**
     * For messages whose what is 1, the String in message.obj is shown as a long toast; other
     * messages are ignored. Returning false lets the Handler fall back to its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                Toast.makeText(AudioBaseActivity.this, (String) message.obj, Toast.LENGTH_LONG)
                        .show();
            }
            return false;
        }
    });

    private ImageView toastIcon;
    private Toast toast;
    private TextView toastText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_base;
    }

    @Override
    protected void initView() {
        mediaPlayer = new MediaPlayer();
        rootLayout = findViewById(R.id.m_root_ll);
        CommonUtils.applyStatusBarPadding(this, rootLayout);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayer();
        // stopPlayer only releases a player that is playing, so a paused or idle player is
        // released here. The null check covers a player already released by stopPlayer or onError.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        FileUtils.setRetryCount(StoragePaths.getRequestCode());
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        try {
            // Releasing the player and nulling the field here makes the next playUrl call build a
            // fresh one. Returning false reports the error as unhandled, so MediaPlayer also calls
            // onCompletion.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // This is called once prepareAsync finishes, so playback starts only after the source is
        // ready.
        mediaPlayer.start();
    }

    protected void onSetupFinished() { }

    protected void playUrl(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a reused player to the idle state that setDataSource requires. Without
            // it, a second playUrl call on the same player would throw an IllegalStateException.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);    //设置媒体的类型
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(url);      //设置播放的路径
            mediaPlayer.prepareAsync();
        } catch (IOException ex) {
            // Only an IOException from setDataSource is caught here. Errors during asynchronous
            // preparation arrive later through onError.
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        }
    }


    protected void setTitleText(String title) {
        TextView titlTv = findViewById(R.id.m_title_tv);
        titlTv.setText(title);
    }

    public void stopPlayer() {
        // A player that is not playing is left as it is, and the field keeps it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void showErrorToast(String error) {
        // The toast and its views are built on first use and kept, so later calls only change the
        // icon and text. The toast is centred and shifted up by 100 dp.
        if (toast == null) {
            toast = new Toast(this);
            View v = LayoutInflater.from(this).inflate(
                    R.layout.smssdk_error_toast_layout, null);
            toastText = (TextView) v.findViewById(R.id.tvToast);
            toast.setView(v);
            toastIcon = (ImageView) v.findViewById(R.id.img_toast);
            toast.setGravity(Gravity.CENTER, 0,
                    DensityUtil.dp2px(-100f));
        }

        toastIcon.setBackgroundResource(R.mipmap.warning);
        toastText.setText(error);
        toast.show();

    }

}
