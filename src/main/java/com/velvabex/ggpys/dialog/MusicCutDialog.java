/*
 * A full-screen dialog for previewing a background music track and optionally cutting a time range
 * from it, with the result saved to VoiceSettings. setCutInfo must be called before the dialog is
 * shown, because onCreate reads cutInfo. setCutCallback must be called before any confirm path
 * runs, because those paths use saveTask. The range fields startSec, endSec and durationStr are
 * shared by the cut view callback, playback and the seek bar. timerHandler runs two self-reposting
 * loops: code 2 updates progress every 200 ms, and code 2000 counts whole seconds so the preview
 * stops at the range end.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvabex.ggpys.data.music.AudioSource;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.media.callback.CutCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.widget.RedCutView;

import java.io.IOException;
import java.io.InputStream;

import tools.util.common.TimeFormat;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import tools.util.common.audio.PcmCalc;

public class MusicCutDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RedCutView.CutRangeListener ,MediaPlayer.OnPreparedListener ,MediaPlayer.OnCompletionListener ,SeekBar.OnSeekBarChangeListener, ApiCallback {
    Context context;
    RelativeLayout rootLayout;
    RelativeLayout loadLayout;
    TextView confirmButton;
    TextView playDurText;
    TextView totalDurText;
    TextView infoText;
    RedCutView cutView;
    SeekBar durBar;
    /**
     * Seconds elapsed in the current preview. onTick increments it, it is reset when playback is
     * prepared or the range end is reached, and a seek recomputes it from the bar position.
     */
    int currentSecond;
    /**
     * startSec and endSec form the selected range in whole seconds. Until the first drag they are
     * 0 and the whole track length.
     */
    int startSec;
    int endSec ;
    /**
     * Range length in seconds as a decimal string, for example "35" for 10..45. onTick and
     * onStopTrackingTouch parse it, and it is passed as the cut duration.
     */
    String durationStr;
    boolean playing = false;
    AudioSource cutInfo;
    String audioPath;
    CutCallback saveTask;
    /**
     * Range start formatted by TimeFormat and passed as the cut start time. It is only set in
     * onCutRangeChanged, so it is read only when hasSelection is true.
     */
    String formattedTotal;
    /**
     * Set true on the first range change. It decides whether confirming cuts the file or keeps the
     * whole track.
     */
    private boolean hasSelection = false;
    ImageView playButton ;
    ImageView rotatingImage;
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2000:
                    onTick();
                    break;
                case 2:
                    updateProgress();
                    break;
            }
            return false;
        }
    });

    public MusicCutDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Animates the loading image shown while a cut runs.
     */
    private void startRotateAnimation() {
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        rotateAnim.start();
        rotatingImage.startAnimation(rotateAnim);
    }

    /**
     * Reposts itself only while the player reports playing, so the loop ends on its own after a
     * pause or stop. Bar progress is relative to the range start: position 12500 ms with startSec
     * 10 gives progress 2500.
     */
    private void updateProgress() {
        if(MusicPlayer.isPlaying()){
            playDurText.setText(TimeFormat.format(MusicPlayer.getCurrentPosition()));
            durBar.setProgress(MusicPlayer.getCurrentPosition() - startSec * 1000);
            Message msg = timerHandler.obtainMessage(2);
            timerHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * The prepare handler seeks to the range start and starts both timer loops. The completion
     * handler resets the UI and shows the whole track duration again.
     */
    private void startPlayback() {
        MusicPlayer.play(audioPath,
                new MediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        playing = true;
                        // Clearing pending messages first keeps a restart from running two
                        // progress or tick loops at once.
                        timerHandler.removeCallbacksAndMessages(null);
                        currentSecond = 0;
                        playButton.setImageResource(R.mipmap.icon_record_pause);
                        MusicPlayer.seekTo(startSec * 1000);

                        Message msg = timerHandler.obtainMessage(2);
                        timerHandler.sendMessageDelayed(msg, 200);

                        // The bar spans only the range in milliseconds; for example, 10..45 gives
                        // a max of 35000.
                        durBar.setMax((endSec - startSec)* 1000);
                        timerHandler.sendEmptyMessageDelayed(2000, 1000);
                        totalDurText.setText(TimeFormat.format((endSec) * 1000));
                    }
                },
                new MediaPlayer.OnCompletionListener(){
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        playing = false;
                        playButton.setImageResource(R.mipmap.icon_record_play);
                        MusicPlayer.stop();
                        durBar.setProgress(0);
                        playDurText.setText(TimeFormat.format(startSec * 1000));
                        totalDurText.setText(TimeFormat.format(MusicPlayer.getTotalDurationMs()));
                    }
                }
        );
    }

    /**
     * Ends the preview at endSec instead of the track end. With durationStr "35", the 35th tick
     * stops the player and resets the counter and label.
     */
    private void onTick() {
        currentSecond++;
        if (currentSecond < Integer.parseInt(durationStr)){
            timerHandler.sendEmptyMessageDelayed(2000, 1000);
        }else {
            currentSecond = 0;
            MusicPlayer.stop();
            playDurText.setText(TimeFormat.format(startSec * 1000));
        }
    }

    /**
     * Stops the shared player after the default back handling closes the dialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MusicPlayer.stop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_root_rl:
                {
                    VoiceSettings.getInstance().setBackgroundMusicPath(cutInfo.name + ";" +cutInfo.path);
                    saveTask.setSelectionState(false);
                    timerHandler.removeCallbacksAndMessages(null);
                    MusicPlayer.stop();
                    dismiss();
                }
                break;
            // Giving this panel a click listener makes it consume taps, so taps inside it are not
            // handled as root taps, which would save and close.
            case R.id.m_bottom_ll:
                break;
            // Pause keeps the player position. Resuming goes through startPlayback, whose prepare
            // handler seeks back to the range start.
            case R.id.m_play_iv:
                if(playing){
                    playing = false;
                    playButton.setImageResource(R.mipmap.icon_record_play);
                    timerHandler.removeCallbacksAndMessages(null);
                    MusicPlayer.pause();
                }else{
                    playing = true;
                    playButton.setImageResource(R.mipmap.icon_record_pause);
                    startPlayback();
                }
                break;
            // Picks the same file path per source type as onCreate. This dialog receives the cut
            // failure message.
            case R.id.ok:
                if(hasSelection){
                    switch (cutInfo.sourceType){
                        case Raw:
                            cutAndSave(StoragePaths.getRootDir() + "diamond.mp3",formattedTotal,durationStr,MusicCutDialog.this);
                            break;
                        case Store:
                            cutAndSave(cutInfo.path + ".mp3",formattedTotal,durationStr,MusicCutDialog.this);
                            break;
                        case Local:
                            cutAndSave(cutInfo.path,formattedTotal,durationStr,MusicCutDialog.this);
                            break;
                    }
                }else{
                    // Without a selection, saves the untouched track as "name;path" and reports to
                    // saveTask that no cut was made.
                    VoiceSettings.getInstance().setBackgroundMusicPath(cutInfo.name + ";" +cutInfo.path);
                    saveTask.setSelectionState(hasSelection);
                    timerHandler.removeCallbacksAndMessages(null);
                    MusicPlayer.stop();
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music_cut);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = findViewById(R.id.m_root_rl);
        cutView = findViewById(R.id.m_cut_view);
        playButton = findViewById(R.id.m_play_iv);
        confirmButton = findViewById(R.id.ok);
        durBar = findViewById(R.id.dur_bar);
        playDurText = findViewById(R.id.play_dur);
        totalDurText = findViewById(R.id.total_dur);
        infoText = findViewById(R.id.txt_info);
        rotatingImage = findViewById(R.id.imageView);
        loadLayout = findViewById(R.id.load);
        durBar.setOnSeekBarChangeListener(this);
        setOnDismissListener(this);
        // A missing cutInfo shows an error toast and closes the dialog before any view setup that
        // depends on it.
        if (cutInfo == null) {
            ToastHelper.show(context, "音乐异常，请退出重试!");
            dismiss();
            return;
        }
        switch (cutInfo.sourceType){
            case Raw:
                audioPath = StoragePaths.getRootDir() + "diamond.mp3";
                break;
            case Store:
                audioPath = cutInfo.path + ".mp3";
                break;
            case Local:
                audioPath = cutInfo.path;
                break;
        }
        long totalDurationMs = 0;
        startSec = 0;
        //设置时间
        if(cutInfo.kind != 0){
            try {
                InputStream inputStream = context.getResources().openRawResource(R.raw.diamond);
                int available = inputStream.available();
                totalDurationMs = PcmCalc.calcDuration(available, 16, 16000);
                // The cast binds before the division, so the milliseconds are truncated to whole
                // seconds: 95400 becomes 95.
                cutView.setTotalDur( (int)totalDurationMs / 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            totalDurationMs = cutInfo.path.endsWith("mp3") ? MusicPlayer.getDuration(cutInfo.path) : MusicPlayer.getDuration(cutInfo.path + ".mp3") ;
            cutView.setTotalDur( (int)totalDurationMs / 1000);
        }
        // The range starts as the whole track; for example, 95400 ms gives endSec 95 and
        // durationStr "95".
        endSec = (int)totalDurationMs / 1000;
        durationStr = "" + (endSec - startSec);
        VoiceSettings.getInstance().setBackgroundMusicName(cutInfo.name);
        totalDurText.setText(TimeFormat.format((int)totalDurationMs));

        //裁剪范围
        cutView.setDragListener(this);
        //点击事件
        confirmButton.setOnClickListener(this);
        // Tapping the backdrop saves the whole track and closes, the same as confirming without a
        // selection.
        rootLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        findViewById(R.id.m_bottom_ll).setOnClickListener(this);
    }

    /**
     * Runs for every dismissal path, so no timer message or playback outlives the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        timerHandler.removeCallbacksAndMessages(null);
        MusicPlayer.stop();
    }

    /**
     * Receives the fixed failure text from cutAndSave and shows it as a toast.
     */
    @Override
    public void onFailed(String message) {
        ToastHelper.show(context, message);
    }

    /**
     * Acts only while playing. It maps the bar back to an absolute position and resyncs
     * currentSecond for onTick; for example, start 10 and progress 2500 give realProgress 12500
     * and currentSecond 2. Dropping the thumb at the range end marks playback stopped and resumes
     * the player from the range start.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(MusicPlayer.isPlaying()){
            MusicPlayer.pause();
            int realProgress = durBar.getProgress() + startSec * 1000;
            currentSecond = durBar.getProgress()/1000;
            if (currentSecond == Integer.parseInt(durationStr)){
               playing = false;
               playButton.setImageResource(R.mipmap.icon_record_play);
               MusicPlayer.playFrom(startSec * 1000);
            }else{
               MusicPlayer.playFrom(realProgress);
            }
        }
    }

    /**
     * Plays with this dialog's listeners, whose onPrepared and onCompletion are empty, so no seek
     * or timer loop is started here.
     */
    @Override
    public void onSuccess(String msg) {
        playing = true;
        playButton.setImageResource(R.mipmap.icon_record_pause);
        MusicPlayer.play(audioPath,this,this);
    }

    /**
     * Dragging alone does not seek; only the release in onStopTrackingTouch does.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Must be called before show, since onCreate resolves the path and duration from it.
     */
    public void setCutInfo(AudioSource cutInfo) {
        this.cutInfo = cutInfo;
    }

    /**
     * Called by RedCutView when a drag ends. It stores the new range and restarts the preview from
     * its start; for example, 20..50 gives formattedTotal from 20000 ms and durationStr "30".
     */
    @Override
    public void onCutRangeChanged(int startSeconds, int endSeconds) {
        startSec = startSeconds;
        endSec = endSeconds;
        formattedTotal = TimeFormat.format(startSeconds * 1000);
        durationStr = "" + (endSec - startSec);
        hasSelection = true;
        playing = false;
        playButton.setImageResource(R.mipmap.icon_record_play);
        // Pushes the accepted range back into the view.
        cutView.setRange(startSeconds,endSeconds);
        MusicPlayer.stop();
        startPlayback();
    }


    /**
     * Shows the loading overlay while AudioConverter cuts. On success, it clears the URL setting
     * and stores the name with StoragePaths.getRecordId() instead of the source path, then reports
     * the selection, stops playback and closes.
     */
    public void cutAndSave(String originPath, String cutTime, String cutDur, ApiCallback apiCallback){
        loadLayout.setVisibility(View.VISIBLE);
        startRotateAnimation();
      AudioConverter.cut(originPath, cutTime, cutDur, new ApiCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        VoiceSettings.getInstance().setBackgroundMusicUrl2("");
                        VoiceSettings.getInstance().setBackgroundMusicName(cutInfo.name);
                        VoiceSettings.getInstance().setBackgroundMusicPath(cutInfo.name + ";" + StoragePaths.getRecordId());
                        saveTask.setSelectionState(hasSelection);
                        timerHandler.removeCallbacksAndMessages(null);
                        MusicPlayer.stop();
                        loadLayout.setVisibility(View.GONE);
                        dismiss();
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        // Coded failures go to ErrorHandler.report.
                        ErrorHandler.report(this, code, message);
                    }

                    @Override
                    public void onFailed(String message) {
                        // The converter's message is replaced with a fixed text for the caller,
                        // and the overlay is hidden so the user can retry.
                        apiCallback.onFailed("裁剪失败");
                        loadLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Left empty: playback started from onSuccess needs no prepare handling.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }



    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onFailed(String code, String message) {
        ErrorHandler.report(this, code, message);
    }

    /**
     * Must be set before the confirm, backdrop or cut-success paths run, since they call saveTask
     * directly.
     */
    public void setCutCallback(CutCallback callback) {
        this.saveTask = callback;
    }

    
}
