/*
 * Screen that lets the user pick an audio clip, preview it through FmodSound with one of seven
 * voice effects chosen in a grid, and export the processed result. A chosen clip arrives as a
 * "refresh" bus event in onRefresh, which sets audioPath and fills the info card. That is why the
 * activity registers with RxBus in initView and unregisters in onDestroy. Play and export both
 * pass the grid's selected position plus one as the effect index. Export needs a logged-in user
 * and an agreed flag; it saves the effect to an mp3 under the root path, converts it with
 * AudioConverter, then opens the export-name dialog.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.demon.fmodsound.FmodSound;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.MenuData;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.model.util.TimeUtils;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.adapter.ToneAdapter;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.widget.GridViewForScrollView;
import com.velvabex.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import core.util.common.text.StringUtils;
import toolkit.common.util.audio.WavEncoder;

/**
 * 音频变声
 */
public class AudioToneActivity extends AudioBaseActivity implements View.OnClickListener{
    //View
    private TextView titleView;
    private TextView artistView;
    private TextView durationView;
    private RoundImageView coverImage;
    private GridViewForScrollView toneGridView;

    private ToneAdapter toneAdapter;
    private ArrayList<MenuData> menuDataList = new ArrayList<>();
    /**
     * Clip that play and export read; set only in onRefresh, and for work records replaced by a
     * converted copy under the root path.
     */
    private String audioPath;
    /**
     * Export gate: the export branch starts no work unless this is true.
     */
    private boolean audioLoaded;
    /**
     * Output path of the effect-applied mp3, written by the export thread and read afterwards by
     * convertTempAudio.
     */
    private String saveTitle;
    /**
     * Paired by index with toneNames; initView reads toneIconIds[i] for every i below
     * toneNames.length, so this array must be at least as long.
     */
    private final int[] toneIconIds = { R.mipmap.tone_funny,R.mipmap.tone_uncle,R.mipmap.tone_lolita,R.mipmap.tone_robot,R.mipmap.tone_ethereal,R.mipmap.tone_chorus,R.mipmap.tone_horror};
    private final String[] toneNames = { "搞笑", "大叔", "萝莉", "机器人", "空灵", "混合", "恐怖"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_tone;
    }

    @Override
    protected void initView() {
        super.initView();
        // Without this registration onRefresh would never receive the picked clip.
        RxBus.get().register(this);
        setTitleText("音频变声");
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);

        // The info card stays hidden until onRefresh receives a clip; onRefresh then shows it and
        // hides the add button.
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        artistView = findViewById(R.id.tv_artist);
        durationView = findViewById(R.id.tv_duration);
        coverImage = findViewById(R.id.m_play_iv);

        findViewById(R.id.add_media).setOnClickListener(this);
        //格式选择器
        toneGridView = findViewById(R.id.format_gridview);
        //去除选择后GridView默认背景色
        toneGridView.setSelector(new ColorDrawable(0));
        // Builds one grid entry per tone name, taking the icon at the same index.
        for (int i=0;i< toneNames.length;i++){
            MenuData menu = new MenuData();
            menu.setMenuImgId(toneIconIds[i]);
            menu.setMenuName(toneNames[i]);
            menuDataList.add(menu);
        }
        toneAdapter = new ToneAdapter(AudioToneActivity.this, menuDataList);
        toneGridView.setAdapter(toneAdapter);
        toneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              toneAdapter.setSelectedPosition(position);
              FmodSound fmodSound = FmodSound.instance;
              // Stopping playback here means the next press of play restarts with the newly chosen
              // tone instead of the old one.
              if(fmodSound.isPlaying()){
                  fmodSound.stopPlay();
              }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.play:
                // Play is a toggle: with no clip it shows an error, while playing it stops,
                // otherwise it starts playback.
                if(StringUtils.isEmpty(audioPath)){
                    showErrorToast("请选择音频文件！");
                }else{
                    if (FmodSound.instance.isPlaying()){
                        FmodSound.instance.stopPlay();
                    }else{
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // The adapter position is shifted by one, so the first tone at
                                // position 0 is passed as 1; export uses the same mapping.
                                // Playback runs on its own thread, not the UI thread.
                                FmodSound.instance.playSound(audioPath,toneAdapter.getSelectedPosition() + 1);
                            }
                        }.start();
                    }
                }
                break;
            case R.id.change_audio:
            case R.id.add_media:
                // Stays true while an audio path is loaded, so returning from the picker without a
                // choice keeps export working. It is also set to true when a
                // "update_audio" or "update_audio_work" event arrives in onRefresh.
                audioLoaded = StringUtils.isNotEmpty(audioPath);
                // The picker reports its choice back through the "refresh" bus event handled in
                // onRefresh.
                startActivity(new Intent(AudioToneActivity.this, AddMediaActivity.class));
                break;
            case R.id.export: {
                //判断当前用户是否登录了
                FmodSound fmodSound = FmodSound.instance;
                // Playback is stopped first so preview and save do not run at the same time.
                if(fmodSound.isPlaying()){
                    fmodSound.stopPlay();
                }
                if (UserSession.getInstance(this).isLogin()) {
                    if (!AnalyticsHelper.getInstance(this).isAgreed()) {
                        new VipDialog(AudioToneActivity.this).show();
                        // This break leaves the whole switch, so no save starts while the flag is
                        // not agreed.
                        break;
                    }
                    // When no clip has been loaded this branch does nothing and no loading
                    // indicator appears.
                    if (audioLoaded) {
                        showLoading("处理中...");
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Output name comes from MediaPlayerHelper.getFileName() under the
                                // root path, ending in ".mp3".
                                saveTitle = StoragePaths.getRootPath() + MediaPlayerHelper.getFileName() + ".mp3";
                                fmodSound.saveSound(audioPath, toneAdapter.getSelectedPosition() + 1, saveTitle, new FmodSound.ISaveSoundListener() {
                                    @Override
                                    public void onSuccess(String outPath, String message, int ret) {
                                        // On success the loading indicator stays up;
                                        // convertTempAudio dismisses it when its conversion ends.
                                        convertTempAudio();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        dismissLoading();
                                        ToastHelper.show(AudioToneActivity.this, "保存失败," + message);
                                    }
                                });
                            }
                        }.start();
                    }
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The stored preference defaults to false, so with no saved value the
                            // plain LoginActivity is opened.
                            boolean isWeixinInstalled = (Boolean) PreferenceHelper.get(AudioToneActivity.this, "isWeixinInstalled", Boolean.FALSE);
                            if (isWeixinInstalled) {
                                PreLoginActivity.start(AudioToneActivity.this);
                            } else {
                                LoginActivity.start(AudioToneActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            }
        }
    }

    //转换最终结果，保存为mp3
    private  void convertTempAudio(){
        // Converts the saved effect file into temp.pcm under the root path; the record below
        // points at that temp file.
        AudioConverter.convert(saveTitle,StoragePaths.getRootPath() + "temp.pcm",new AudioConverter.Listener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int ret, String outPath) {
                // Only a result of 0 builds a record and opens the name dialog; any other code
                // only dismisses the loading indicator.
                if(ret == 0){
                    RecordItem recordItem = new RecordItem();
                    recordItem.consume = true;
                    recordItem.isVip = true;
                    // For this local record, the mp3 path and the export source are both the
                    // same temp.pcm under the root path.
                    recordItem.mp3Path = StoragePaths.getRootPath() + "temp.pcm";
                    recordItem.exportType = StoragePaths.getRootPath() + "temp.pcm"; // 本地类型，保存位置和临时位置
                    // The title is read from the info card, so for a title "song" the file name
                    // below becomes "song.mp3".
                    recordItem.title = titleView.getText().toString();
                    recordItem.description = getString(R.string.app_name) +"-专业配音服务软件";
                    recordItem.fileName = recordItem.title + ".mp3";
                    recordItem.content = "音频变声";
                    // 使用DialogHelper显示导出名称对话框
                    DialogHelper.showExportNameDialog(AudioToneActivity.this, recordItem);
                }
                // Runs for both success and failure, ending the loading started by export.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FmodSound fmodSound = FmodSound.instance;
        // Playback is stopped so it does not outlive the screen.
        if(fmodSound.isPlaying()){
            fmodSound.stopPlay();
        }
        RxBus.get().unregister(this);
    }

    // 接收所选音频
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder message) {
        String taskName = message.taskName;
        // A plain picked clip: its URL is used directly, with no conversion.
        if (taskName.equals("update_audio")) {
            audioLoaded = true;
            Mp3Info videoInfo = message.getMp3Info();
            audioPath = videoInfo.getUrl();
            titleView.setText(videoInfo.getTitle());
            artistView.setText("主播：" + videoInfo.getArtist());
            // The duration is cast to int before formatting; the work-record branch instead shows
            // getDuration() as it is.
            durationView.setText("时长：" + TimeUtils.formatDuration((int) videoInfo.getDuration()));
            coverImage.setImageResource(R.mipmap.icon_defult_music);
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (taskName.equals("update_audio_work")) {
            audioLoaded = true;
            RecordItem videoInfo = message.getStorage();
            // If savePath is empty or not an audio file, tempPath is used; if it is an audio file
            // that exists, savePath is used. If it is an audio file that no longer exists,
            // audioPath keeps its previous value.
            if (!StringUtils.isNotEmpty(videoInfo.savePath) || !FileUtils.isAudioFile(videoInfo.savePath)) {
                audioPath = videoInfo.tempPath;
            } else {
                if (new File(videoInfo.savePath).exists()) {
                    audioPath = videoInfo.savePath;
                }
            }
            // With no usable path the load is rejected and audioLoaded is reset, so export stays
            // blocked.
            if (StringUtils.isEmpty(audioPath)) {
                audioLoaded = false;
                return;
            }
            String outMp3Path = StoragePaths.getRootPath() +  MediaPlayerHelper.getFileName() + ".mp3";
            // Suffix checks have no dot: ".mykj" goes through MykjConverter, ".mp3" is copied, and
            // anything else goes through WavEncoder with fixed parameters, all to the same new mp3
            // path.
            if (audioPath.endsWith("mykj")) {
                MykjConverter.convert(audioPath, outMp3Path);
            } else if (audioPath.endsWith("mp3")) {
                FileUtils.copyFile(audioPath, outMp3Path);
            } else {
                WavEncoder.encode(audioPath, outMp3Path, 16000, 1, 16);
            }
            // From here on play and export use the converted copy, not the record's own file.
            audioPath = outMp3Path;  // 赋新值
            // The cover comes from the anchor whose name matches the record's artist, with a
            // placeholder while loading; if no anchor matches, a default image is shown.
            Anchor anchor = AnchorManager.instance().getAnchorByName(videoInfo.artist);
            if (anchor != null) {
                ImageLoader imageLoader = ImageLoader.with(AudioToneActivity.this);
                imageLoader.placeholder(R.mipmap.woman_1);
                imageLoader.load(anchor.getDetail().getAnchor().getIcon());
                imageLoader.into(coverImage);
            } else {
                coverImage.setImageResource(R.mipmap.woman_1);
            }
            titleView.setText(videoInfo.title);
            artistView.setText("主播：" + videoInfo.artist);
            durationView.setText("时长：" + videoInfo.getDuration());
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }
}
