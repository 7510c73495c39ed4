/*
 * Lets the user choose an audio source, change its channel layout, sample rate and bitrate, and
 * then preview or export the result. Sources arrive as RxBus "refresh" events, which set audioName
 * and fill the info card; saved recordings are first turned into an mp3 copy under the storage
 * base path. The seek bar and grid listeners only store labels and a position. processAudio parses
 * these and runs AudioConverter, then either plays the output or passes it to extractToTempPcm.
 * Export is gated by login and by AnalyticsHelper, and ends in an export-name dialog built around
 * a temp.pcm file.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.model.util.TimeUtils;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.toast.ToastHost;
import com.velvabex.ggpys.toast.ToastUtil;
import com.velvabex.ggpys.ui.adapter.FormatAdapter;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.velvabex.widget.GridViewForScrollView;
import com.velvabex.widget.RoundImageView;

import java.io.File;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import toolkit.common.util.audio.WavEncoder;
import common.ErrorTips.utils.check.PermissionHelper;
import AnchorHelper.sdk.log.Logger;

/**
 * Registers with RxBus in initView and unregisters in onDestroy, so refresh events reach it only
 * while it is alive; it is also the click listener for the play, export, back and media buttons,
 * and the ToastHost that shows toasts.
 */
public class AudioParamActivity extends AudioBaseActivity implements View.OnClickListener , ToastHost {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_param;
    }

    /**
     * Its selected position, not selectedChannel, is what processAudio passes to AudioConverter as
     * the format argument.
     */
    private FormatAdapter formatAdapter;

    //音轨
    private String[] channelNames = {"默认", "立体声", "单声道", "左声道" , "右声道"};
    private String selectedChannel;

    private GridViewForScrollView formatGridView;

    @Override
    protected void initView() {
        super.initView();
        setTitleText("音频修改");
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering events to
        // a destroyed activity.
        RxBus.get().register(this);
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        // The info card stays hidden until a refresh event supplies a source, and the add_media
        // button is shown instead.
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.m_back_iv).setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);
        artistText = findViewById(R.id.tv_artist);
        durationText = findViewById(R.id.tv_duration);
        this.volumeText = findViewById(R.id.volume_tv);
        this.bitrateText = findViewById(R.id.bitrate_tv);
        playImageView = findViewById(R.id.m_play_iv);

        this.sampleSeekBar = findViewById(R.id.sample_seekbar);
        sampleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps in reverse onto bitrateOptions, so the bar's range must stay
                // within 0..15: progress 0 gives index 15 ("默认", keep the source value), and
                // progress 9 gives index 6 ("128K").
                selectedBitrate = bitrateOptions[15 - progress];
                volumeText.setText(selectedBitrate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.bitrateSeekBar = findViewById(R.id.bitrate_seekbar);
        bitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Also reversed, within a range of 0..12: progress 0 gives "默认", and progress 8
                // gives index 4 ("44100HZ").
                selectedSampleRate = sampleRateOptions[12 - progress];
                bitrateText.setText(selectedSampleRate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.add_media).setOnClickListener(this);
        formatGridView = findViewById(R.id.format_gridview);
        formatGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Positions follow channelNames: 0 default, 1 stereo, 2 mono, 3 left channel, 4 right
        // channel.
        formatAdapter = new FormatAdapter(this, channelNames);
        formatGridView.setAdapter(formatAdapter);
        formatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                selectedChannel = channelNames[position];

                // The adapter must be told the position and refreshed so that the highlighted cell
                // matches the value processAudio will read.
                selectedFormatIndex = position;
                formatAdapter.setSelectedPosition(selectedFormatIndex);
                formatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.play:
                processAudio(true);
                break;
            case R.id.export:
                // Export stops playback, then requires a login, then requires AnalyticsHelper to
                // be enabled, and only then converts.
                stopPlayer();
                if (!UserSession.getInstance(this).isLogin()) {
                    ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示","您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // If the preference was never stored, it defaults to FALSE, so the
                            // user is sent to LoginActivity.
                            boolean installed = (Boolean) PreferenceHelper.get(AudioParamActivity.this, "isWeixinInstalled", Boolean.FALSE);
                            if(installed){
                                PreLoginActivity.start(AudioParamActivity.this);
                            }else{
                                LoginActivity.start(AudioParamActivity.this);
                            }
                        }
                        @Override
                        public void onCancel() { dialog.dismiss(); }
                    });
                    dialog.show();
                    return;
                }

                if(!AnalyticsHelper.getInstance(this).isEnabled()){
                    new VipDialog(this).show();
                    return;
                }

                // Each refresh event resets isPrepared to false, so a newly chosen source always
                // goes through processAudio before extraction; when it is true, the existing
                // audioTitle is extracted directly.
                if (isPrepared) {
                    showLoading("处理中...");
                    extractToTempPcm();
                } else {
                    processAudio(false);
                }
                break;
            case R.id.change_audio:
            case R.id.add_media:
                startActivity(new Intent(this, AddMediaActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread because both branches write to views.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(VoiceTaskHolder holder) {
        String type = holder.taskName;
        // Only these two task names are handled; any other name is ignored.
        if (type.equals("update_audio")) {
            this.isPrepared = false;
            Mp3Info mp3Info = holder.getMp3Info();
            this.audioName = mp3Info.getUrl();
            titleText.setText(mp3Info.getTitle());
            artistText.setText("主播：" + mp3Info.getArtist());
            durationText.setText("时长：" + TimeUtils.formatDuration((int) mp3Info.getDuration()));
            playImageView.setImageResource(R.mipmap.icon_defult_music);

            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);

        } else if (type.equals("update_audio_work")) {
            RecordItem recordItem = holder.getStorage();
            this.isPrepared = false;
            // If the path passes both checks but new File reports it missing, audioName keeps its
            // previous value; only a failed check falls back to tempPath.
            if(PermissionHelper.isValidPath(recordItem.filePath) && FileUtils.exists(recordItem.filePath)){
                if(new File(recordItem.filePath).exists()){
                    this.audioName = recordItem.filePath;
                }

            }else{
                this.audioName = recordItem.tempPath;
            }

            // Every source is turned into a freshly named .mp3 under the base path, so later
            // conversions never write to the user's original file.
            String pcmPath = StoragePaths.getBasePath() + MediaPlayerHelper.getFileName() + ".mp3";
            // The branch is chosen by file suffix: "mykj" is decoded, "mp3" is copied as is, and
            // anything else goes to WavEncoder with the fixed arguments 16000, 1 and 16.
            if(audioName.endsWith("mykj")){
                MykjConverter.decode(audioName, pcmPath);
            }else if(audioName.endsWith("mp3")){
                FileUtils.copyFile(audioName, pcmPath);
            }else{
                WavEncoder.encode(audioName, pcmPath, 16000, 1, 16);
            }
            // From here on, playback and conversion read the converted copy, not the recording.
            this.audioName = pcmPath;

            //播放器显示
            Anchor anchor = AnchorManager.instance().getAnchorByName(recordItem.anchorName);
            // An unknown anchor name gets the same default image that serves as the placeholder
            // while the icon loads.
            if (anchor != null){
                ImageLoader imageLoader = ImageLoader.with(this);
                imageLoader.placeholder(R.mipmap.woman_1);
                imageLoader.load(anchor.getDetail().getAnchor().getIcon());
                imageLoader.into(playImageView);
            }else{
                playImageView.setImageResource(R.mipmap.woman_1);
            }

            titleText.setText(recordItem.name);
            artistText.setText("主播：" + recordItem.anchorName);
            durationText.setText("时长：" + recordItem.getDuration());
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);

        }
    }

    /**
     * volumeText shows the chosen bitrate and bitrateText the chosen sample rate, as set by the
     * two seek bar listeners.
     */
    private TextView bitrateText, volumeText;
    private SeekBar sampleSeekBar, bitrateSeekBar;

    private int selectedFormatIndex;

    /**
     * "默认" is the sentinel that processAudio turns into 0, so an untouched seek bar leaves the
     * source value unchanged.
     */
    private String selectedSampleRate = "默认";
    private String selectedBitrate = "默认";

    /**
     * Ordered from highest to lowest with "默认" last at index 15, so that seek bar progress 0
     * selects it; every other entry must be digits followed by "K" for the parsing in
     * processAudio.
     */
    private String[] bitrateOptions = new String[]{"320K", "256K", "224K","192K",  "160K", "144K", "128K", "112K", "96K", "80K", "65K","56K", "48K","40K", "32K", "默认"};
    /**
     * Same layout with "默认" at index 12; every other entry must be digits followed by "HZ".
     */
    private String[] sampleRateOptions = new String[]{"96000HZ", "88200HZ", "64000HZ", "48000HZ", "44100HZ", "44056HZ", "32000HZ", "22050HZ", "16000HZ", "11025HZ", "8000HZ", "6000HZ", "默认"};

    //播放器显示信息
    RoundImageView playImageView;
    /**
     * Its text is reused as the export name in extractToTempPcm.
     */
    private TextView titleText;
    private TextView artistText;
    private TextView durationText;

    private void processAudio(boolean isPlayer){

        // With no source chosen, nothing is converted and the loading indicator is never shown.
        if (PermissionHelper.isEmpty(audioName)) {
            showErrorToast("请选择音频文件！");
            return;
        }

        String fileName = MediaPlayerHelper.getFileName();
        // Each call gets a new output name from MediaPlayerHelper, so repeated previews do not
        // overwrite each other.
        this.audioTitle = StoragePaths.getBasePath() + fileName + ".mp3";
        showLoading("处理中...");

        // 0 tells the converter to keep the source value. A chosen label is stripped of its unit,
        // so "44100HZ" becomes 44100, and "128K" becomes 128000 bits per second.
        int sampleRate = 0;
        if(!selectedSampleRate.equals("默认")){
            String sampleRateStr = selectedSampleRate.replace("HZ", "");
            sampleRate = Integer.parseInt(sampleRateStr);
        }

        int bitrate = 0;
        if(!selectedBitrate.equals("默认")){
            String bitrateStr = selectedBitrate.replace("K", "");
            bitrate = Integer.parseInt(bitrateStr) * 1000;
        }

        // The grid position is passed as is; for example, picking "单声道" sends 2.
        AudioConverter.convert(audioName,
                audioTitle, formatAdapter.getSelectedPosition(), sampleRate, bitrate,
                new AudioConverter.ConvertCallback() {
                    @Override
                    public void onProgress(int progress) {}
                    @Override
                    public void onResult(int returnCode, String executeOutput) {

                        Logger.log("returnCode = " + returnCode + ";executeOutput = " + executeOutput);

                        if(returnCode == 0){ // 转换成功

                            // On success the output is moved to the path from
                            // FileUtils.getNewPath, and audioTitle is updated to that path so that
                            // play and extract both read the moved file.
                            String oldPath = audioTitle;
                            String newPath = FileUtils.getNewPath(audioTitle);
                            FileUtils.replaceFile(oldPath, newPath);
                            audioTitle = FileUtils.getNewPath(audioTitle);

                            // The same conversion serves both buttons; isPlayer decides whether
                            // the result is played or sent on to export.
                            if(isPlayer){
                                playUrl(audioTitle); // 播放音频
                            }else{
                                extractToTempPcm();
                            }
                        }else{
                            // On failure, audioTitle still names the unused output path, and no
                            // playback or export happens.
                            toast("该音频不支持，请换其它音频");
                        }

                        // Runs on both outcomes, so the loading indicator shown before conversion
                        // is always cleared.
                        dismissLoading();
                    }
                });

    }

    private void extractToTempPcm(){
        // Always writes to the same temp.pcm file in the base path, so each export replaces the
        // previous temp data.
        AudioConverter.extractPcm(audioTitle, StoragePaths.getBasePath() + "temp.pcm",
                new AudioConverter.ConvertCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onResult(int returnCode, String executeOutput) {
                        // On failure no dialog appears; only the loading indicator is cleared.
                        if(returnCode == 0){
                            RecordItem recordItem = new RecordItem();
                            // The item is flagged as consumed and VIP, and both mp3Path and
                            // exportType point at the temp.pcm file, for the export dialog to use.
                            recordItem.consume = true;
                            recordItem.isVip = true;
                            recordItem.mp3Path = StoragePaths.getBasePath() + "temp.pcm";
                            recordItem.exportType = StoragePaths.getBasePath() + "temp.pcm";
                            // The export name is taken from the title on screen, so it is the
                            // recording name or the mp3 title set by the last refresh event.
                            recordItem.name = titleText.getText().toString();
                            recordItem.title = getString(R.string.app_name) + "-专业配音服务软件";
                            recordItem.fileName = recordItem.name + ".mp3";
                            recordItem.toolType = "音频修改";
                            recordItem.content = "音频修改";
                            DialogHelper.showExportNameDialog(AudioParamActivity.this, recordItem);
                        }
                        dismissLoading();
                    }
                });
    }

    @Override
    public void toast(CharSequence charSequence) {
        ToastUtil.show(this, charSequence);
    }
}
