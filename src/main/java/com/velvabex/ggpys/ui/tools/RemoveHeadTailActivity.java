/*
 * Lets a user cut a head and tail length off an audio clip, then preview the result or pass it on
 * for export. Input comes from the RecordItem in the launching intent or from an RxBus "refresh"
 * event, and loadAudio or onRefresh sets sourcePath, totalDuration and the shown details. The play
 * and export buttons both go through processAudio. It checks the cut values against totalDuration,
 * then either trims with AudioConverter or, in default mode, moves a prepared file into
 * outputPath. The processed flag marks outputPath as current, and edits, the mode switch and new
 * input clear it so the next press processes again.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.MessageDialog;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.model.util.TimeUtils;
import com.velvabex.ggpys.ui.exportshare.ExportActivity;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.widget.RoundImageView;

import java.io.File;
import java.io.IOException;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import toolkit.android.util.text.Validator;
import toolkit.log.core.LogUtils;

public class RemoveHeadTailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Work being edited. It is null when the intent carries no "data" extra, until an
     * "update_audio_work" event supplies one.
     */
    RecordItem audioInfo;
    EditText headEdit;
    EditText tailEdit;
    RoundImageView coverImage;
    /**
     * Input given to trimming. It is set by loadAudio, or by an "update_audio" event to the picked
     * file's URL.
     */
    String sourcePath;
    /**
     * Holds the processed clip. processAudio gives it a new name in the output directory on each
     * run, and onDestroy deletes only the path held last.
     */
    String outputPath;


    /**
     * Length of the current input, taken from audioInfo.duration or Mp3Info.getDuration(). Every
     * cut value is validated against it.
     */
    long totalDuration = 0;
    /**
     * Tracks whether playFile started playback. It drives the play button's text and whether a
     * press starts or stops.
     */
    boolean playing = false;
    /**
     * True once outputPath holds a result for the current input and cut values. Text edits, the
     * mode switch and new input reset it.
     */
    boolean processed = false;
    private int headCutSeconds = 0;
    String headSecondsText;
    String tailSecondsText;
    private int tailCutSeconds;
    /**
     * In default mode the cut fields are locked at fixed values, and a prepared file named by
     * audioInfo.sourceId may be moved into place instead of trimming.
     */
    boolean useDefaultCuts = true;


    /**
     * Computed in processAudio as totalDuration minus tailCutSeconds, and passed to
     * AudioConverter.trim after headCutSeconds.
     */
    private int clipDuration;
    private TextView toolbarTitle;
    private TextView titleView;
    private TextView artistView;
    private TextView durationView;
    private TextView playButton;
    private ImageView switchView;

    /**
     * Prefers audioInfo.sourcePath when it passes the path validator and the file exists,
     * otherwise falls back to audioInfo.path. It then fills the media card, and it resets
     * processed because the input may have changed.
     */
    private void loadAudio() {
        processed = false;
        if (Validator.isValidPath(audioInfo.sourcePath) && FileUtils.exists(audioInfo.sourcePath)) {
            if (new File(audioInfo.sourcePath).exists()) {
                sourcePath = audioInfo.sourcePath;
            }
        } else {
            sourcePath = audioInfo.path;
        }

        // Work the input on a temporary mp3 copy
        if(sourcePath.endsWith("mykj")){
            // A mykj file is decoded to temp.mp3 and sourcePath is redirected to that copy. An mp3
            // is copied to the same name while sourcePath keeps the original, and a copy error is
            // only printed.
            MykjConverter.decode(sourcePath, StoragePaths.getTempDir()+"temp.mp3");
            sourcePath = StoragePaths.getTempDir()+"temp.mp3";
        }else if(sourcePath.endsWith("mp3")){
            try {
                FileUtils.copyFile(new File(sourcePath), new File(StoragePaths.getTempDir()+"temp.mp3"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.info("mInputAudio:"+ sourcePath);
        // The cover comes from the anchor whose name matches the artist. With no match the
        // placeholder image is set directly.
        Anchor anchor = AnchorManager.instance().getAnchorByName(audioInfo.artist);
        if (anchor != null) {
            ImageLoader imageLoader = ImageLoader.with(this);
            imageLoader.placeholder(R.mipmap.woman_1);
            imageLoader.load(anchor.getDetail().getAnchor().getIcon());
            imageLoader.into(coverImage);
        } else {
            coverImage.setImageResource(R.mipmap.woman_1);
        }
        totalDuration = (long) audioInfo.duration;
        toolbarTitle.setText("去头去尾");
        titleView.setText(audioInfo.name);
        artistView.setText("主播："+audioInfo.artist);
        durationView.setText("时长："+audioInfo.getDurationText());
        // Showing media_info and hiding add_media moves the screen from the empty picker state to
        // the loaded state.
        findViewById(R.id.media_info).setVisibility(View.VISIBLE);
        findViewById(R.id.add_media).setVisibility(View.GONE);
    }

    /**
     * action true previews the result after processing and false exports it. An empty sourcePath
     * or empty cut field stops with a toast before any loading is shown.
     */
    private void processAudio(boolean action) {
        if (Validator.isEmptyString(sourcePath)) {
            ToastHelper.show(this, "请选择音频文件！");
            return;
        }
        // Both modes read the cut values from the edit fields. In default mode those fields hold
        // what initView or the switch wrote into them.
        if (!useDefaultCuts) {
            headSecondsText = headEdit.getText().toString();
            tailSecondsText = tailEdit.getText().toString();
            if (Validator.isEmptyString(headSecondsText)) {
                ToastHelper.show(this, "请输入有效去头部分时间！");
                return;
            }
            if (Validator.isEmptyString(tailSecondsText)) {
                ToastHelper.show(this, "请输入有效去尾部分时间！");
                return;
            }
            headCutSeconds = Integer.parseInt(headSecondsText);
            tailCutSeconds = Integer.parseInt(tailSecondsText);
        } else {

            headSecondsText = headEdit.getText().toString();
            tailSecondsText = tailEdit.getText().toString();
            if (Validator.isEmptyString(headSecondsText)) {
                ToastHelper.show(this, "请输入有效去头部分时间！");
                return;
            }
            if (Validator.isEmptyString(tailSecondsText)) {
                ToastHelper.show(this, "请输入有效去尾部分时间！");
                return;
            }
            headCutSeconds = Integer.parseInt(headSecondsText);
            tailCutSeconds = Integer.parseInt(tailSecondsText);
        }
        // The checks run in order: head alone, tail alone, then the sum. Example: totalDuration
        // 3000 with head 2000 and tail 1500 passes the first two but fails the third, since 3500 >
        // 3000.
        if (headCutSeconds > totalDuration) {
            ToastHelper.show(this, "去除开始时间大于总时长！");
            return;
        }
        if (tailCutSeconds > totalDuration) {
            ToastHelper.show(this, "去除结尾时间大于总时长！");
            return;
        }
        if (headCutSeconds + tailCutSeconds > totalDuration) {
            ToastHelper.show(this, "去除首尾时间大于总时长！");
            return;
        }
        // Example: totalDuration 10000 with tail 0 gives clipDuration 10000, and with tail 1500 it
        // gives 8500. The head value is passed to trim separately.
        clipDuration = (int) (totalDuration - tailCutSeconds);
        outputPath = StoragePaths.getOutputDir() + MediaPlayerHelper.getFileName() + ".mp3";
        // This loading is dismissed in cutAudio's or exportFile's callback, or directly in the
        // reuse branch below.
        showLoading("处理中...");
        if (!useDefaultCuts) {
            cutAudio(action);
        } else {

            // Trimming is the fallback whenever there is no work, no sourceId, or no file at that
            // path.
            if (audioInfo == null || Validator.isEmptyString(audioInfo.sourceId) || !FileUtils.exists(audioInfo.sourceId)) {

                cutAudio(action);
            } else {
                // Default mode reuses the already prepared file
                FileUtils.move(audioInfo.sourceId, outputPath);
                dismissLoading();
                // Setting processed lets a later play press replay outputPath without processing
                // again.
                processed = true;

                if (action) {
                    playFile(outputPath);
                } else {
                    exportFile();
                }
            }
        }
    }

    private void stopPlayback() {
        MusicPlayer.stop();
    }

    /**
     * Starts playback once the player is prepared. playing and the button text are set right after
     * the call, before preparation finishes, and the completion listener resets both.
     */
    private void playFile(String path) {
        LogUtils.debug("play  url==" + path +"  "+FileUtils.exists(path));
        MusicPlayer.play(path, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MusicPlayer.stop();
                playing = false;
                playButton.setText("修改试听");
            }
        });

        playing = true;
        playButton.setText("暂停播放");
    }

    //导出功能
    private void exportFile() {
        LogUtils.info("exportFile  mOutputAudio==" + outputPath +"  "+FileUtils.exists(outputPath));
        AudioConverter.convertToPcm(outputPath, StoragePaths.getTempDir()+"temp.pcm", new AudioConverter.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int status, String outputFile) {
                if (status == 0) {
                    RecordItem recordItem = new RecordItem();
                    recordItem.consume=true;
                    recordItem.isVip = true;
                    // mp3Path and exportType both receive the PCM path.
                    recordItem.mp3Path = StoragePaths.getTempDir()+"temp.pcm";
                    recordItem.exportType = StoragePaths.getTempDir()+"temp.pcm";
                    // A picked file without a work is named by its shown title.
                    String name = audioInfo != null ? audioInfo.name : titleView.getText().toString();
                    recordItem.name = name;
                    recordItem.tag = getString(R.string.app_name) + "-专业配音服务软件";
                    // The file name is the shown name plus the seconds since the epoch, then
                    // ".mp3".
                    recordItem.fileName = name + "_" + System.currentTimeMillis() / 1000 + ".mp3";

                    if (audioInfo != null) {
                        recordItem.id = audioInfo.id;
                        recordItem.cover = audioInfo.cover;
                        recordItem.artist = audioInfo.artist;
                        // In default mode the work's filePath and duration are passed along only
                        // when that file exists.
                        if (useDefaultCuts) {
                            if(FileUtils.exists(audioInfo.filePath)){
                                recordItem.extra = audioInfo.filePath;
                                recordItem.duration = audioInfo.duration;
                            }
                        }
                    }

                    //跳转页面
                    ExportActivity.start(RemoveHeadTailActivity.this, "tools", recordItem);
                }
                dismissLoading();
            }});
    }

    //裁剪功能
    private void cutAudio(boolean action) {
        // Trims sourcePath into outputPath using headCutSeconds and clipDuration. On status 0 it
        // marks processed and goes on to play or export, and on any other status it only dismisses
        // loading.
        AudioConverter.trim(sourcePath, outputPath, headCutSeconds, clipDuration, new AudioConverter.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int status, String outputFile) {
                if (status == 0) {
                    processed = true;
                    if (action) {
                        playFile(outputPath);
                    } else {
                        exportFile();
                    }
                }
                dismissLoading();
            }});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_head_tail;
    }

    @Override
    protected void initView() {
        // Registering here pairs with the unregister in onDestroy, and lets picker events reach
        // onRefresh.
        RxBus.get().register(this);
        audioInfo = (RecordItem) getIntent().getSerializableExtra("data");
        CommonUtils.applyStatusBarPadding(this, findViewById(R.id.m_root_ll));
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.m_title_tv);
        titleView = (TextView) findViewById(R.id.tv_title);
        artistView = (TextView) findViewById(R.id.tv_artist);
        durationView = (TextView) findViewById(R.id.tv_duration);
        findViewById(R.id.add_media).setOnClickListener(this);
        findViewById(R.id.m_play_tv).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        coverImage = (RoundImageView) findViewById(R.id.m_play_iv);
        playButton = (TextView) findViewById(R.id.m_play_tv);
        headEdit = (EditText) findViewById(R.id.m_head_et);
        switchView = (ImageView) findViewById(R.id.m_switch_iv);
        tailEdit = (EditText) findViewById(R.id.m_end_et);
        // The screen starts in default mode: the switch is selected and the fields are locked at
        // 2000 and 0, matching useDefaultCuts = true.
        switchView.setSelected(true);
        headEdit.setText("2000");
        tailEdit.setText("0");
        headSecondsText = "2000";
        tailSecondsText = "0";
        headEdit.setEnabled(false);
        tailEdit.setEnabled(false);
        // Any change to either field clears processed. The setText calls from the switch also fire
        // these watchers.
        headEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                headSecondsText = headEdit.getText().toString();
                processed = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tailSecondsText = tailEdit.getText().toString();
                processed = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // With no work in the intent, the screen stays in the picker state until a refresh event
        // supplies input.
        if (audioInfo != null) {
            loadAudio();
        }
        switchView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.add_media:
            case R.id.change_audio:
                //进入音频改到界面
                startActivity(new Intent(this, AddMediaActivity.class));
                break;
            case R.id.m_switch_iv:
                // The switch's selection is read and flipped, so useDefaultCuts and the view stay
                // in step. Turning default mode on restores the fixed values, while turning it off
                // only unlocks the fields and keeps their text.
                useDefaultCuts = !switchView.isSelected();
                switchView.setSelected(useDefaultCuts);
                processed = false;
                if (useDefaultCuts) {
                    headEdit.setText("2000");
                    tailEdit.setText("0");
                    headSecondsText = "2000";
                    tailSecondsText = "0";
                    headEdit.setEnabled(false);
                    tailEdit.setEnabled(false);
                } else {
                    headEdit.setEnabled(true);
                    tailEdit.setEnabled(true);
                }
                break;
            case R.id.m_play_tv: //修改试听
                // Preview requires login. When idle it processes first unless processed is set;
                // while playing, the press stops playback and resets the button.
                if (!UserSession.getInstance(this).isLogin()) {
                    CommonUtils.goToLogin(this);
                    return;
                }
                if (!playing) {
                    if (!processed) {
                        processAudio(true);
                    } else {
                        playFile(outputPath);
                    }
                } else {
                    stopPlayback();
                    playing = false;
                    playButton.setText("修改试听");
                }
                break;
            case R.id.export:
                // Export stops any preview first, so the play button and playing flag are back in
                // their idle state.
                stopPlayback();
                playing = false;
                playButton.setText("修改试听");
                if (UserSession.getInstance(this).isLogin()) {
                    if (AnalyticsHelper.getInstance(this).isVip() || AnalyticsHelper.getInstance(this).isSvip()) {
                        LogUtils.info("isHandling:" + processed);
                        // A current output goes straight to conversion, so loading is shown here.
                        // Otherwise processAudio shows loading itself and reaches exportFile after
                        // processing.
                        if (processed) {
                            showLoading("处理中...");
                            exportFile();
                        } else {
                            processAudio(false);
                        }
                    } else {
                        // Users without VIP or SVIP get the upgrade dialog, which is skipped when
                        // CommonUtils.isWithinInterval(500) returns true.
                        if (CommonUtils.isWithinInterval(500)) {
                            return;
                        }
                        MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.setTitle("温馨提示");
                        messageDialog.setMessage("开通VIP,即可使用此功能!");
                        messageDialog.setNegativeButton("取消",null);
                        messageDialog.setPositiveButton("开通", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(RemoveHeadTailActivity.this, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                startActivity(intent);
                                messageDialog.dismiss();
                            }
                        });
                        messageDialog.show();
                    }
                } else {
                    // Users who are not logged in get a confirm dialog whose confirm action opens
                    // the login flow.
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,"温馨提示", "您尚未登录，请先登录!", "登录","取消");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(RemoveHeadTailActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from RxBus and deletes the last processed file, if one was named.
        super.onDestroy();
        RxBus.get().unregister(this);
        LogUtils.debug("onDestroy --------");
        audioInfo = null;
        if (!Validator.isEmptyString(outputPath)) {
            FileUtils.delete(outputPath);
        }
    }

    /**
     * Receives "refresh" events on the main thread. The taskName chooses between a plain picked
     * file and a saved work, and any other name is ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder voiceTaskHolder) {
        String tag = voiceTaskHolder.taskName;
        if(tag.equals("update_audio")){
            // A picked file replaces only the input and the shown details, and audioInfo is kept
            // without its prepared file.
            Mp3Info mp3Info = voiceTaskHolder.getMp3Info();
            processed = false;
            // A picked file replaces only the input and the shown details. audioInfo is kept, but
            // its sourceId is cleared so default mode trims instead of reusing a prepared file.
            sourcePath = mp3Info.getUrl();
            titleView.setText(mp3Info.getTitle());
            if (audioInfo != null) {
                audioInfo.sourceId = null;
            }
            artistView.setText("主播："+mp3Info.getArtist());
            durationView.setText("时长："+TimeUtils.formatDuration((int) mp3Info.getDuration()));
            coverImage.setImageResource(R.mipmap.icon_defult_music);
            // totalDuration now comes from the picked file, so cut validation follows the new
            // input.
            totalDuration = mp3Info.getDuration();
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }else if (tag.equals("update_audio_work")) {
            RecordItem recordItem = voiceTaskHolder.getStorage();
            // A saved work replaces audioInfo and goes through loadAudio like one from the intent,
            // keeping its own prepared file.
            audioInfo = recordItem;
            loadAudio();
        }
    }
}
