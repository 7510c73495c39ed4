/*
 * Lets the user pick an audio source, choose a target format from a grid and export the converted
 * file. The chosen audio reaches this screen only through RxBus events handled by onRefresh, which
 * fills the shared audioName path and the media info card. The grid click sets format, and Export
 * checks login and then VIP before convertAudio calls AudioConverter with audioName and a new
 * output path in audioTitle. On success the result is wrapped in a RecordItem and handed to the
 * export-name dialog.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.model.util.TimeUtils;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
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

/**
 * 格式转化
 */
public class AudioFormatActivity extends AudioBaseActivity implements View.OnClickListener{


    /**
     * Defaults to "mp3", which is index 0 of formats, so it agrees with selectedIndex before the
     * user touches the grid.
     */
    private String format = "mp3";

    private TextView titleView;
    private TextView artistView;
    private TextView durationView;
    private RoundImageView coverView;

    /**
     * The array order is the grid order, and an item click uses the clicked position directly as
     * an index into it.
     */
    private String[] formats = {"mp3", "aac", "mov", "wav", "flac", "m4a"};

    private GridViewForScrollView gridView;
    private FormatAdapter adapter;
    private int selectedIndex = 0;


    @Override
    protected void initView() {
        super.initView();

        setTitleText("格式转化");

        // Registering here pairs with the unregister in onDestroy; without it onRefresh would
        // never receive the "refresh" events that supply the audio.
        RxBus.get().register(this);

        findViewById(R.id.export).setOnClickListener(this);

        // The info card stays hidden until onRefresh receives an audio, and then onRefresh shows
        // it and hides the add button.
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.change_audio).setOnClickListener(this);
        findViewById(R.id.m_back_iv).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        artistView = (TextView) findViewById(R.id.tv_artist);
        durationView = (TextView) findViewById(R.id.tv_duration);
        coverView = (RoundImageView) findViewById(R.id.m_play_iv);

        findViewById(R.id.add_media).setOnClickListener(this);


        gridView = (GridViewForScrollView) findViewById(R.id.format_gridview);
        // A transparent selector leaves the adapter's selected position as the only highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new FormatAdapter(this, formats);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is built over the same formats array, so every clicked position is a
                // valid index.
                format = formats[position];
                selectedIndex = position;
                adapter.setSelectedPosition(selectedIndex);
                // Redraws the grid so the highlight moves to the newly selected cell.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_format;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.add_media:
            case R.id.change_audio:
                // No activity result is read here, so the picked audio arrives only through the
                // RxBus handler below.
                startActivity(new Intent(this, AddMediaActivity.class));
                break;
            case R.id.export: {
                // Only a logged-in VIP reaches convertAudio, a logged-in non-VIP sees the VIP
                // dialog, and anyone not logged in gets the login prompt.
                if (UserSession.getInstance(this).isLogin()) {
                    if (AnalyticsHelper.getInstance(this).isVip()) {
                        showLoading("处理中...");
                        convertAudio();
                    } else {
                        new VipDialog(this).show();
                    }
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(AudioFormatActivity.this, "温馨提示",
                            "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The stored preference is read as a Boolean with FALSE as the
                            // default, so when the key is absent the user goes to LoginActivity.
                            if ((Boolean) PreferenceHelper.get(AudioFormatActivity.this, "isWeixinInstalled", Boolean.FALSE)) {
                                PreLoginActivity.start(AudioFormatActivity.this);
                            } else {
                                LoginActivity.start(AudioFormatActivity.this);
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
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void convertAudio() {
        // With no audio selected, the loading indicator shown by onClick is dismissed before
        // returning, so it does not stay on screen.
        if (PermissionHelper.isAudioEmpty(audioName)) {
            showErrorToast("请选择音频文件！");
            dismissLoading();
            return;
        }

        // Builds the output path from the base path, a generated file name and the chosen
        // extension, so choosing "flac" gives a path ending in ".flac". It is kept in a field so
        // the callback can read it.
        audioTitle = StoragePaths.getBasePath() + MediaPlayerHelper.getFileName() + "." + format;
        showLoading("处理中...");

        AudioConverter.convert(audioName, audioTitle, new AudioConverter.ConvertCallback() {
            @Override
            public void onResult(int errorCode, String msg) {
                // Only error code 0 produces a record. Any other code just dismisses the loading
                // indicator, and msg is not used.
                if (errorCode == 0) {
                    RecordItem recordItem = new RecordItem();
                    recordItem.consume = true;
                    recordItem.isVip = true;
                    recordItem.toolType = "格式转化";
                    recordItem.mp3Path = audioTitle;
                    // The record name comes from the title view, which holds whatever the last
                    // onRefresh event set.
                    recordItem.name = titleView.getText().toString();
                    recordItem.description = getString(R.string.app_name) + "-专业配音服务软件";
                    // For example, a name of "Song" with format "aac" gives "Song.aac".
                    recordItem.fileName = recordItem.name + "." + format;
                    recordItem.format = format;
                    recordItem.content = "格式转化";
                    DialogHelper.showExportNameDialog(AudioFormatActivity.this, recordItem);
                }
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Handles "refresh"-tagged events on the main thread. It reacts to the task names
     * "update_audio" and "update_audio_work" and ignores every other name.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            })
    public void onRefresh(VoiceTaskHolder voiceTaskHolder) {
        if (voiceTaskHolder.taskName.equals("update_audio")) {
            Mp3Info mp3Info = voiceTaskHolder.getMp3Info();
            // The URL becomes the source path that convertAudio later passes to AudioConverter.
            audioName = mp3Info.getUrl();
            titleView.setText(mp3Info.getTitle());
            artistView.setText("主播：" + mp3Info.getArtist());
            // The duration is cast to int before it is formatted, so any fractional part is
            // dropped.
            durationView.setText("时长：" + TimeUtils.formatDuration((int) mp3Info.getDuration()));
            coverView.setImageResource(R.mipmap.icon_defult_music);
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (voiceTaskHolder.taskName.equals("update_audio_work")) {
            RecordItem recordItem = voiceTaskHolder.getStorage();
            // If both checks pass but the file does not exist, or if either check fails, the
            // record's type string is used as the path.
            if (PermissionHelper.hasPermission(recordItem.filePath) && FileUtils.isFileAvailable(recordItem.filePath)
                    && new File(recordItem.filePath).exists()) {
                audioName = recordItem.filePath;
            } else {
                audioName = recordItem.tempPath;
            }

            // Each of the three branches below writes to this same new staging path.
            String wavPath = StoragePaths.getBasePath() + MediaPlayerHelper.getFileName() + ".mp3";
            if (audioName.endsWith("mykj")) {
                MykjConverter.convert(audioName, wavPath);
            } else if (audioName.endsWith("mp3")) {
                FileUtils.copy(audioName, wavPath);
            } else {
                WavEncoder.encode(audioName, wavPath, 16000, 1, 16);
            }
            // From here on, conversion reads the staging copy and not the record's own file.
            audioName = wavPath;

            // Looks up the anchor by the record's artist name. If none is found, the cover falls
            // back to the default image without a network load.
            Anchor anchor = AnchorManager.instance().getAnchorByName(recordItem.artist);
            if (anchor != null) {
                ImageLoader imageLoader = ImageLoader.with(this);
                imageLoader.placeholder(R.mipmap.woman_1);
                imageLoader.load(anchor.getDetail().getAnchor().getIcon());
                imageLoader.into(coverView);
            } else {
                coverView.setImageResource(R.mipmap.woman_1);
            }
            titleView.setText(recordItem.name);
            artistView.setText("主播：" + recordItem.artist);
            durationView.setText("时长：" + recordItem.getDuration());
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        }
    }
}
