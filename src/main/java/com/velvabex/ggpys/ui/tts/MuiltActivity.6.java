package com.velvabex.ggpys.ui.tts;
import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.ControlQueue;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.data.analytics.AnalyticsHelper;
import com.velvabex.ggpys.config.store.RemoteConfig;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.media.audio.AnchorPlayer;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import com.umeng.analytics.MobclickAgent;

import shared.util.file.check.FileCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多人配音
 */
public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.multi_lv)
    ListView mMultiLv;
    @BindView(R.id.speed_tv)
    TextView mSpeedTv;
    @BindView(R.id.music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.delay_view)
    DelayTimeView delayView;

    private AnchorPlayer player;
    private boolean mIsPlaying;
    VoiceAdapter adapter;
    ControlQueue queue;
    /**
     * -1 means no row has been picked yet; set it before a replace-mode "anchor2" event arrives.
     */
    int currentIndex3 = -1;
    List<VoicePerson> voicePersons = new ArrayList<>();
    private RecordItem currentSpeech = null;
    /**
     * Chooses what an "anchor2" event does: true appends a new voice, false overwrites the row at
     * currentIndex3.
     */
    boolean addMode = false;

    @Override
    protected void initView() {
        RemoteConfig.getInstance(this).getMaxTextSize();
        RxBus.get().register(this);
        mTitleTv.setText("多人配音");
        CommonUtils.applyStatusBarPadding(this, mRootLl);


        if (AnalyticsHelper.getInstance(this).isFeatureEnabled()) {
            RemoteConfig.getInstance(this).getSvipMaxTextSize();
        }

        queue = new ControlQueue();
        delayView.setProgressListener(this);

        voicePersons = VoiceSettings.getInstance().getMultiVoiceList();

        // the list is reloaded only when every entry passes the check
        boolean isClear = true;
        // An empty list also leaves isClear true, so an empty saved list is cleared and fetched
        // again too.
        for (int i = 0; i < voicePersons.size(); i++) {
            if (!FileCheck.isValidPath(voicePersons.get(i).input)) {
                isClear = false;
                break;
            }
        }

        if (isClear) {
            VoiceSettings.getInstance().clearMultiVoiceList();
            voicePersons = VoiceSettings.getInstance().getMultiVoiceList();
        }

        showMusicName(VoiceSettings.getInstance().getBackgroundMusicName());
        initData();
        mSpeedTv.setText(getSpeedText());

        adapter = new VoiceAdapter(this);
        adapter.setData(voicePersons);
        adapter.setItemListener(this);
        mMultiLv.setAdapter(adapter);

        SynthesizerManage.instance(this).clearPcmFile();
        player = new AnchorPlayer();
        player.setVolume(0.3f);
        currentSpeech = new RecordItem();
        AnalyticsHelper.getInstance(this).setRecordItem(currentSpeech);
        // The background-music row stays hidden until storage permission exists; the "init_sdcard"
        // event shows it again.
        if (!CommonUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            mMusicLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        //移除待执行的任务
        handler.removeCallbacksAndMessages(null);
        //取消事件注册
        RxBus.get().unregister(this);
        // 取消合成
        SynthesizerManage.instance(this).cancel();
        resetState();
        //删除原始PCM文件
        FileUtils.deleteFile(SynthesizerManage.instance(this).getRawPcmFilePath());
        //释放播放器资源
        MusicPlayer.release();
        // player is only created in initView, so it can still be null here.
        if (player != null) {
            player.release();
        }
        pausePlayback(false);

        // While playing, the outputs of the current synthesis (audio, PCM, subtitles) are removed
        // so they don't outlive the screen. Each path is skipped when the file is not there.
        if (mIsPlaying) {
            RecordItem recordItem = SynthesizerManage.instance(this).mTtsData;
            if (recordItem != null) {
                if (FileCheck.isFileExists(recordItem.audioPath)) {
                    File file = new File(recordItem.audioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (FileCheck.isFileExists(recordItem.pcmPath)) {
                    File file = new File(recordItem.pcmPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (FileCheck.isFileExists(recordItem.srtPath)) {
                    File file = new File(recordItem.srtPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder hold) {
        String action = hold.taskName;
        if (action.equals("anchor2")) {
            if (addMode) {
                VoicePerson voicePerson = new VoicePerson();
                voicePerson.name = VoiceSettings.getInstance().getVoicePersonName();
                voicePerson.id = VoiceSettings.getInstance().getVoicePersonId();
                voicePerson.icon = VoiceSettings.getInstance().getVoicePersonIcon();
                voicePerson.issvip = VoiceSettings.getInstance().isSVipVoicePerson();
                if (voicePerson.issvip) {
                    voicePerson.emotion = VoiceSettings.getInstance().getVoiceEmotion();
                    voicePerson.degree = VoiceSettings.getInstance().getVoiceDegree();
                } else {
                    // Non-SVIP voices get blank emotion and degree, so values from an earlier SVIP
                    // choice are not carried over.
                    voicePerson.emotion = "";
                    voicePerson.degree = "";
                }
                voicePersons.add(voicePerson);
                adapter.setData(voicePersons);
                adapter.notifyDataSetChanged();
            } else {
                // This branch needs currentIndex3 to point at an existing row. At its initial -1,
                // get() throws IndexOutOfBoundsException.
                voicePersons.get(currentIndex3).name = VoiceSettings.getInstance().getVoicePersonName();
                voicePersons.get(currentIndex3).id = VoiceSettings.getInstance().getVoicePersonId();
                voicePersons.get(currentIndex3).icon = VoiceSettings.getInstance().getVoicePersonIcon();
                voicePersons.get(currentIndex3).issvip = VoiceSettings.getInstance().isSVipVoicePerson();
                // Same rule as in add mode: only SVIP voices keep emotion and degree.
                if (voicePersons.get(currentIndex3).issvip) {
                    voicePersons.get(currentIndex3).emotion = VoiceSettings.getInstance().getVoiceEmotion();
                    voicePersons.get(currentIndex3).degree = VoiceSettings.getInstance().getVoiceDegree();
                } else {
                    voicePersons.get(currentIndex3).emotion = "";
                    voicePersons.get(currentIndex3).degree = "";
                }
                adapter.setData(voicePersons);
                adapter.notifyDataSetChanged();
            }
        } else if (action.equals("reset")) {
            if (SynthesizerManage.instance(this).isMulti) {
                // Progress and the working flag are cleared before cancel(), and only while the
                // synthesizer is in multi mode, so a single-voice job is left alone.
                SynthesizerManage.instance(this).mTotalBufferProgress = 0;
                SynthesizerManage.instance(this).isWorking = false;

                SynthesizerManage.instance(this).cancel();
                FileUtils.deleteFile(StoragePaths.getBaseDir() + "synthesizer.mp3");
            }
        } else if (action.equals("speed")) {
            mSpeedTv.setText(getSpeedText());
        } else if (action.equals("music")) {
            showMusicName(VoiceSettings.getInstance().getBackgroundMusicName());
            initData();
        } else if (action.equals("txtInput2")) {
            // The list is replaced by the stored copy, so the adapter must be pointed at the new
            // reference.
            voicePersons = VoiceSettings.getInstance().getMultiVoiceList();
            adapter.setData(voicePersons);
            adapter.notifyDataSetChanged();
            showMusicName(VoiceSettings.getInstance().getBackgroundMusicName());
            initData();
        } else if (action.equals("save_file")) {
            resetState();
        } else if (action.equals("init_sdcard")) {
            mMusicLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The roster is saved only with drafts enabled; initView reloads it from the same store.
        if (VoiceSettings.getInstance().isDraftEnable()) {
            VoiceSettings.getInstance().setMultiVoiceList(voicePersons);
        }
    }

}
