/*
 * Lets the user give each of several voices its own text, then preview one voice, preview all of
 * them in list order, or compose them into one audio file. The `mode` field picks the path: "0"
 * previews one voice, "1" walks a ControlQueue of voice indices and previews them one after
 * another, and "2" synthesizes every voice into segment files that are merged and passed to the
 * settings screen. SynthesizerManage reports back through the listener methods here, and those
 * callbacks, the delay view and RxBus events post numbered messages to one main-thread Handler
 * that drives playback. Shared fields such as mode, playing, hasStarted, currentIndex2,
 * completedItems and the pause delays link the steps, so each run resets them before it starts
 * synthesis.
 */
package com.velvabex.ggpys.ui.tts;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import butterknife.BindView;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.ControlQueue;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.data.music.AudioSource;
import com.velvabex.ggpys.data.music.TaskQueue;
import com.velvabex.ggpys.dialog.AudioPlayer;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.InputDialog;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.model.callback.InputCallback;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.model.user.UserSession;
import java.util.HashMap;
import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import core.util.common.text.StringUtils;
import core.util.common.MathUtils;
import toolkit.core.util.text.TextChecker;
import app.base.util.text.TextHelper;
import toolkit.common.util.MediaPlayerHelper;
import android.media.MediaPlayer;
import com.velvabex.ggpys.media.player.AnchorPlayer;
import com.velvabex.ggpys.dialog.MembershipDialog;
import AnchorHelper.ErrorTips.AnchorHelper.StorageUtil;
import AnchorHelper.ErrorTips.AnchorHelper.TimeTagPattern;
import java.text.DecimalFormat;
import android.Manifest;
import android.view.View;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.velvabex.ggpys.ui.usercenter.CharacterActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import java.io.IOException;
import butterknife.OnClick;
import com.velvabex.ggpys.bl.common.PermissionRequester;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.util.Checker;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.dialog.TextInputDialog;

/**
 * 多人配音
 *
 * Screen for multi-voice synthesis: each VoicePerson holds its own input text, and voices are
 * synthesized in list order starting from the first one that has text.
 *
 * Screen for a list of voicePersons, each with its own input text, played in sequence or composed.
 * It handles list taps and the synthesizer and delay-view callbacks.
 *
 * Implements the adapter item, synthesizer manage and delay listener interfaces, so all three
 * kinds of callback land on this activity.
 */
public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener,
        DelayTimeView.OnDelayListener{
    @BindView(R.id.mRootLl)
    LinearLayout mRootLl;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.multi_lv)
    ListView mMultiLv;
    @BindView(R.id.music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.title_music_tv)
    TextView mMusicNameTv;
    @BindView(R.id.speed_tv)
    TextView mSpeedTv;
    @BindView(R.id.playbtn_img)
    TextView mPlayBtn;
    @BindView(R.id.delayView)
    DelayTimeView delayView;
    @BindView(R.id.delay_btn)
    LinearLayout mDelayPanel;
    @BindView(R.id.tts_linear)
    LinearLayout mTTSPanel;
    /**
     * Shown with the pause length while the delay view reports ticks, and hidden again when
     * onDelayFinish fires.
     */
    @BindView(R.id.progress_tv)
    TextView mProgressTv;
    @BindView(R.id.root_ll)
    LinearLayout mRootView;

    /**
     * Every change to voicePersons is followed by setData and notifyDataSetChanged on this
     * adapter, so the rows match the list.
     */
    VoiceAdapter adapter;
    /**
     * List order is the order of preview and composition. The field is replaced by the list held
     * in VoiceSettings in initView and on the "txtInput2" event, so other code should read it
     * fresh and not keep a reference.
     */
    List<VoicePerson> voicePersons = new ArrayList<>();
    /**
     * Filled by startQueuePlay with the indices 0 to n-1. In mode "1" onSynthesizeFile takes one
     * entry per finished voice, skipping entries whose input is empty.
     */
    ControlQueue queue;
    /**
     * Background music player. Play and compose taps and message 110 stop it and set it to null,
     * and message 102 creates a new one when it needs it.
     */
    private AnchorPlayer player;
    /**
     * Background music chosen by initData, or null when there is none. Message 102 plays its path.
     */
    private AudioSource currentItem;
    /**
     * One RecordItem reused for every synthesis start. It is created in initView, and handler
     * cases 105 and 106 write into it, so they depend on initView having run.
     */
    private RecordItem currentSpeech = null;
    private CommonTipsDialog dialog;
    /**
     * Waiting dialog shown by message 104. It is stopped or dismissed once synthesized audio
     * starts playing or synthesis fails.
     */
    AudioPlayer dialog2;
    /**
     * Used by the progress dialog from showProgressDialog. Confirming cancels the running
     * synthesis, and cancelling leaves it running.
     */
    CommonTipsDialog.Callback dialogCallback = new CommonTipsDialog.Callback() {
        @Override
        public void onConfirm() {
            SynthesizerManage.instance(MuiltActivity.this).cancel();
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * Holds the last input that checkSensitive flagged. Any later input that contains it is
     * flagged at once, without a network request.
     */
    private String keyword;

    private boolean mIsPlaying;
    /**
     * Set by startSynthesis2 for compose runs so that onSynthesizePlaying and onSynthesizeFlameEnd
     * don't start preview playback. checkAndPlay and message 102 clear it.
     */
    private boolean hasStarted = false;
    private boolean playing = false;
    /**
     * True while a mode "1" queue preview is running. A play tap while it is true stops the run
     * instead of starting a new one.
     */
    private boolean autoPlay = false;
    /**
     * When true, the next playSegment(text, index) shows the waiting dialog through message 104
     * and clears the flag, so the dialog appears once per start.
     */
    private boolean isPendingStop = false;
    /**
     * Decides whether the "anchor2" event appends a new voice (true) or replaces the voice at
     * currentIndex3 (false).
     */
    boolean addMode = false;
    boolean isNeedCallBack = false;

    /**
     * Index of the first voice with text, set by trimTimeTags. playSegment strips leading pause
     * tags only from that voice.
     */
    int currentIndex = -1;
    /**
     * Number of voices already counted into the progress percentage. Each play or compose start
     * resets it to 0.
     */
    int currentIndex2 = 0;
    /**
     * List position whose voice is being changed, stored by onAnchorSelected and read by the
     * "anchor2" event.
     */
    int currentIndex3 = -1;
    /**
     * Index of the last voice with text, set by trimTimeTags. Its trailing pause tags are stripped
     * before synthesis.
     */
    int endMode = -1;
    /**
     * Set to -1 by the play tap and compared with currentIndex in message 102 to pick the delay
     * before segment playback.
     */
    int mRepeatMode = -1;
    /**
     * 合成文件当前索引
     */
    private int mFileIndex = 0;
    /**
     * Highest segment index reported by onSynthesizeFlameEnd. Segment playback moves mFileIndex
     * forward only while it stays below this value.
     */
    private int frameEnd = 0;
    /**
     * Total input length of all voices, used as the progress denominator. consumedLength is the
     * numerator, and mDisplayCount is the resulting percentage from 0 to 100.
     */
    int totalLength;
    int consumedLength;
    int mDisplayCount = 0;
    /**
     * During compose, holds one entry per voice in list order, with an empty RecordItem for each
     * voice that has no text. Its size therefore equals the index of the next voice to synthesize.
     */
    List<RecordItem> completedItems = new ArrayList<RecordItem>();
    List<RecordItem> speechList = new ArrayList<>();
    int count = 0;
    int position = 0;
    /**
     * delaySeconds is the total trailing pause of the last voice with text, and delaySeconds2 is
     * the total leading pause of the first one. Both are in seconds and are filled by
     * trimTimeTags.
     */
    float delaySeconds;
    float delaySeconds2;
    /**
     * "0" previews a single voice, "1" previews the queue, and "2" composes. playSegment and the
     * synthesis callbacks branch on it.
     */
    String mode = "0";

    /**
     * Message codes, all handled on the main thread: 102 reacts to synthesized audio starting; 103
     * and 109 stop playback, and only 103 also clears PCM files; 104 shows the waiting dialog; 105
     * and 106 prepare one voice for onPersonSelected; 107 pauses the synthesizer; 108 plays
     * segment files from index 0; 110 ends a preview. Starts of new runs remove 102, 103, 107 and
     * 108 so delayed steps from an earlier run don't fire into the new one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: {
                    hasStarted = false;

                    if (dialog2 != null) {
                        dialog2.stop();
                    }

                    // Segment playback (108) starts after a delay instead of at once. Outside
                    // queue preview the delay is one second. In queue preview it is the leading
                    // pause of the first voice when currentIndex equals mRepeatMode, and one
                    // second otherwise.
                    if (!autoPlay) {
                        handler.sendEmptyMessageDelayed(108, 1 * 1000);
                    } else {
                        if (currentIndex == mRepeatMode) {
                            // The delay is converted to milliseconds before the cast, so the
                            // fraction is kept. For example, 2.7 seconds becomes 2700 ms.
                            handler.sendEmptyMessageDelayed(108, (long) (delaySeconds2 * 1000));
                        } else {
                            handler.sendEmptyMessageDelayed(108, 1 * 1000);
                        }

                    }

                    // Background music starts for a single-voice preview, or in a queue preview
                    // when the queue holds one entry fewer than the voice list, which is after the
                    // first dequeue. Later voices of the same run don't restart it.
                    if ((!autoPlay || queue.QueueLength() == voicePersons.size() - 1) && currentItem != null && currentItem.path != null) {
                        if (player == null) {
                            player = new AnchorPlayer();
                        }

                        // A built-in music path is redirected to diamond.mp3 under the base path,
                        // and the file is played only if it exists on disk.
                        if (currentItem.path.contains("免费音乐") || currentItem.path.contains("diamond.wav")) {
                            currentItem.path = StoragePaths.getBasePath() + "diamond.mp3";
                        }
                        if (FileUtils.isFileExists(currentItem.path)) {
                            player.play(currentItem.path);
                        }

                    }
                }
                break;
                case 103: {
                    // Music, the background player and the PCM files are cleared only while
                    // playing; pausePlayback below runs in both cases.
                    if (playing) {
                        MusicPlayer.stopAll();
                        if (player != null) {
                            player.stop();
                        }

                        SynthesizerManage.instance(MuiltActivity.this).clearPcmFile();
                    }
                    pausePlayback(false);

                    playing = false;
                }
                break;
                case 104: {
                    // The waiting dialog is built once and reused on later 104 messages.
                    if (dialog2 == null) {

                        dialog2 = new AudioPlayer(MuiltActivity.this);
                    }
                    dialog2.showDialog();
                }
                break;
                case 105: {
                    int index = (int) msg.obj;

                    // msg.obj is the voice index that showInputDialog or startSynthesizeAt put in.
                    // A voice with empty input gets a toast and nothing else happens.
                    if (StringUtils.isEmpty(voicePersons.get(index).input)) {
                        Toast.makeText(MuiltActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (voicePersons.get(index).issvip) {
                        // A user who is not svip but chose an svip voice first sees an
                        // InputDialog. Synthesis is deferred to the dialog's callback, and the
                        // return skips the onPersonSelected call at the end of this case.
                        if (!AnalyticsHelper.getInstance(MuiltActivity.this).isSvip()) {
                            InputDialog dialog = new InputDialog(MuiltActivity.this);

                            dialog.setText(voicePersons.get(index).input);

                            dialog.setCallback(new ActionCallback() {

                                @Override
                                public void onAction() {
                                    int limit = StoreConfig.getInstance(MuiltActivity.this).getSvipTextLimit();

                                    int inputSize = voicePersons.get(index).input.length();

                                    String inputContent = voicePersons.get(index).input;
                                    // The text is cut to the svip limit for this user. With a
                                    // limit of 200 and a 350-character input, the first 200
                                    // characters are kept and textSize becomes 200.
                                    if (inputSize > limit) {
                                        currentSpeech.text = inputContent.substring(0, limit);
                                    } else {
                                        currentSpeech.text = inputContent;
                                    }
                                    currentSpeech.textSize = currentSpeech.text.length();

                                    // The PLAY_SVIP event records the app id, whether the user is
                                    // svip, the user id, the voice name, the "muilt" type and the
                                    // text size actually sent.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("appid", "peiyinapp");
                                    map.put("isSvip", "0");
                                    UserSession.load(MuiltActivity.this);
                                    map.put("userId", UserSession.userId);
                                    map.put("voiceName", voicePersons.get(index).name);
                                    map.put("type", "muilt");
                                    map.put("textSize", currentSpeech.textSize + "");

                                    StatsReporter.reportEventWithMap(MuiltActivity.this, "PLAY_SVIP", map);

                                    onPersonSelected(index, currentSpeech.text);
                                }
                            });

                            dialog.show();

                            return;
                        } else {
                            // An svip user gets the full input, and the event is reported with
                            // isSvip "1" before falling through to onPersonSelected.
                            currentSpeech.text = voicePersons.get(index).input;
                            currentSpeech.textSize = voicePersons.get(index).input.length();

                            HashMap<String, String> map = new HashMap<>();
                            map.put("appid", "peiyinapp");
                            map.put("isSvip", "1");
                            UserSession.load(MuiltActivity.this);
                            map.put("userId", UserSession.userId);
                            map.put("voiceName", voicePersons.get(index).name);
                            map.put("type", "muilt");
                            map.put("textSize", currentSpeech.textSize + "");

                            StatsReporter.reportEventWithMap(MuiltActivity.this, "PLAY_SVIP", map);
                        }

                    } else {
                        // A voice that is not svip uses the full input with no event report.
                        currentSpeech.text = voicePersons.get(index).input;
                        currentSpeech.textSize = voicePersons.get(index).input.length();
                    }

                    onPersonSelected(index, currentSpeech.text);
                }
                break;
                case 106: {
                    // Queue step posted by onSynthesizeFile in mode "1". Unlike 105, a user who is
                    // not svip on an svip voice gets the truncated text directly, with no dialog.
                    int position = (int) msg.obj;

                    currentSpeech.text = voicePersons.get(position).input;
                    currentSpeech.textSize = voicePersons.get(position).input.length();

                    if (voicePersons.get(position).issvip) {

                        HashMap<String, String> map = new HashMap<>();

                        if (AnalyticsHelper.getInstance(MuiltActivity.this).isSvip()) {
                            currentSpeech.text = voicePersons.get(position).input;
                            currentSpeech.textSize = voicePersons.get(position).input.length();


                            map.put("isSvip", "1");
                        } else {
                            map.put("isSvip", "0");

                            int limit = StoreConfig.getInstance(MuiltActivity.this).getSvipTextLimit();

                            int inputSize = voicePersons.get(position).input.length();
                            String inputContent = voicePersons.get(position).input;
                            if (inputSize > limit) {
                                currentSpeech.text = inputContent.substring(0, limit);
                            } else {
                                currentSpeech.text = inputContent;
                            }
                            currentSpeech.textSize = currentSpeech.text.length();

                        }

                        map.put("appid", "peiyinapp");
                        UserSession.load(MuiltActivity.this);
                        map.put("userId", UserSession.userId);
                        map.put("voiceName", voicePersons.get(position).name);
                        map.put("type", "muilt");
                        map.put("textSize", currentSpeech.textSize + "");

                        StatsReporter.reportEventWithMap(MuiltActivity.this, "PLAY_SVIP", map);
                    }


                    onPersonSelected(position, currentSpeech.text);
                }
                break;
                case 107: {
                    // Pauses synthesizer playback once the queue is empty; onSynthesizeFile posts
                    // this after the trailing pause.
                    playing = false;

                    SynthesizerManage.instance(MuiltActivity.this).pauseSpeaking();
                    playing = false;
                }
                break;
                case 108: {
                    // Segment playback always restarts from file index 0; onSynthesizeFlameEnd and
                    // the completion listener move forward from there.
                    mFileIndex = 0;

                    String filePath = buildFilePath(mFileIndex);

                    playSegment(filePath);
                }
                break;

                case 109: {
                    // Same as 103 except that the PCM files are left in place.
                    if (playing) {
                        MusicPlayer.stopAll();

                        if (player != null) {
                            player.stop();
                        }
                    }
                    pausePlayback(false);

                    playing = false;
                }
                break;
                case 110:{  //播完了

                    // End of a preview. The background player is stopped if it is still playing
                    // and dropped, so the next run builds a new one.
                    if(player != null){
                        if(player.isPlaying()){
                            player.stop();
                        }
                        player = null;
                    }


                    // Every sender of 110 sets a Boolean: true when the last segment finished with
                    // the buffer at 100 percent, and false from the single-voice end path of the
                    // completion listener.
                    boolean isAutoPlay =  (boolean) msg.obj;

                    playing = false;
                    // The "preview done, save your work" prompt appears only at the end of a queue
                    // preview that is not a compose run.
                    if(autoPlay&&!hasStarted){
                        if(isAutoPlay){
                            DialogHelper.showCheckNextDialog(MuiltActivity.this,"试听完成，请点击'保存作品'。");
                        }
                    }

                    // Clearing autoPlay lets the next play tap start a new queue run instead of
                    // being read as a stop.
                    autoPlay = false;

                    if (mPlayBtn != null) {
                        mPlayBtn.setText(R.string.click_play);
                        mPlayBtn.invalidate();
                    }
                }
                break;
                default:
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_muilt;
    }

    @Override
    protected void initView() {
        StoreConfig.getInstance(this).getMaxTextSize();
        // Registration is paired with the unregister in onDestroy. The @Subscribe handler below
        // runs on the main thread.
        RxBus.get().register(this);
        mTitleTv.setText("多人配音");
        CommonUtils.applyStatusBarPadding(this, mRootLl);


        if (AnalyticsHelper.getInstance(this).isSvip()) {
            StoreConfig.getInstance(this).getSvipMaxTextSize();
        }

        queue = new ControlQueue();
        delayView.setProgressListener(this);

        voicePersons = VoiceSettings.getInstance().getMultiVoiceList();

        // the list is reloaded only when every entry passes the check
        boolean isClear = true;
        // The loop only checks whether any voice has non-empty input. The stored list is cleared
        // and fetched again only when none does, so a saved draft that has text is kept.
        for (int i = 0; i < voicePersons.size(); i++) {
            if (!StringUtils.isEmpty(voicePersons.get(i).input)) {
                isClear = false;
                break;
            }
        }

        if (isClear) {
            VoiceSettings.getInstance().clearMultiVoiceList();
            voicePersons = VoiceSettings.getInstance().getMultiVoiceList();
        }

        // The music name label is set before initData, and initData may overwrite it with the
        // built-in name when the stored name isn't found.
        showMusicName(VoiceSettings.getInstance().getBackgroundMusicName());
        initData();
        mSpeedTv.setText(getSpeedText());

        // The adapter reports taps, removals, text edits and per-item synthesis back to this
        // activity through ItemActionListener.
        adapter = new VoiceAdapter(this);
        adapter.setData(voicePersons);
        adapter.setItemListener(this);
        mMultiLv.setAdapter(adapter);

        // Leftover PCM data from an earlier session is cleared before anything new is synthesized.
        SynthesizerManage.instance(this).clearPcmFile();
        player = new AnchorPlayer();
        player.setVolume(0.3f);
        // The same RecordItem is handed to AnalyticsHelper, so the handler's later writes to
        // currentSpeech are visible there too.
        currentSpeech = new RecordItem();
        AnalyticsHelper.getInstance(this).setRecordItem(currentSpeech);
        // Without storage permission the music row is hidden. The "init_sdcard" event shows it
        // again.
        if (!CommonUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            mMusicLl.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the stored background music name to an AudioSource. The name is matched
     * case-insensitively against online sources first, then local ones. A non-blank name that
     * matches neither falls back to the built-in raw track. The background music flag in
     * VoiceSettings is set to true only when a source is found.
     */
    protected void initData() {
        ArrayList<AudioSource> onlineSources = TaskQueue.getInstance(MyApplication.getInstance())
                .getOnlineSources();
        ArrayList<AudioSource> localSources = TaskQueue.getInstance(MyApplication.getInstance())
                .getLocalSources();
        int totalMusicCount = onlineSources.size();
        String backgroundMusic = VoiceSettings.getInstance().getBackgroundMusicName();

        boolean isFind = false;
        if (StringUtils.isNotEmpty(backgroundMusic) && !"".equals(backgroundMusic)) {
            for (int i = 0; i < totalMusicCount; i++) {
                AudioSource audioSource = onlineSources.get(i);
                if (audioSource.name.equalsIgnoreCase(backgroundMusic)) {
                    currentItem = audioSource;
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                for (int j = 0; j < localSources.size(); j++) {
                    AudioSource audioSource = localSources.get(j);
                    if (audioSource.name.equalsIgnoreCase(backgroundMusic)) {
                        currentItem = audioSource;
                        isFind = true;
                        break;
                    }
                }
            }

            if (!isFind && StringUtils.isNotBlank(backgroundMusic)) {
                AudioSource audioSource = new AudioSource();
                audioSource.name = "免费音乐";
                audioSource.id = "0";
                audioSource.sourceType = AudioSource.SourceType.Raw;
                audioSource.resId = R.raw.diamond;
                audioSource.path = StoragePaths.getAudioDir() + "diamond.mp3";
                currentItem = audioSource;
                mMusicNameTv.setText("免费音乐");
                isFind = true;
            }

            if (!isFind) {
                currentItem = null;
                VoiceSettings.getInstance().setBackgroundMusic(false);
            } else {
                VoiceSettings.getInstance().setBackgroundMusic(true);
            }
        } else {
            currentItem = null;
            VoiceSettings.getInstance().setBackgroundMusic(false);
        }

        // The stored music path is read as "name;path", so it must contain a ';' once music is
        // set. For "Rain;/music/Rain.mp3", a current item named Rain gets the path
        // /music/Rain.mp3.
        if (currentItem != null && currentItem.path != null) {
            String musicName = VoiceSettings.getInstance().getBackgroundMusicPath();
            String[] musicLists = musicName.split(";");

            String name = musicLists[0];
            if (currentItem.name.equals(name)) {
                currentItem.path = musicLists[1];

                // When the target path does not exist, the path is rebuilt under the audio
                // directory. Store items whose file name ends in mp3, and Local items, get name +
                // ".mp3". Other Store items get the bare name. Raw items keep their path.
                if (!new File(StoragePaths.getTargetPath()).exists()) {
                    switch (currentItem.sourceType) {
                        case Store: {
                            if (currentItem.fileName.endsWith("mp3")) {
                                currentItem.path = StoragePaths.getAudioDir() + currentItem.name + ".mp3";
                            } else {
                                currentItem.path = StoragePaths.getAudioDir() + currentItem.name;
                            }
                            break;
                        }
                        case Local: {
                            currentItem.path = StoragePaths.getAudioDir() + currentItem.name + ".mp3";
                            break;
                        }
                        default:
                            break;
                    }
                }
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the Umeng analytics agent for page statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The voice list and its texts are saved as a draft only when drafts are enabled in
        // VoiceSettings.
        if (VoiceSettings.getInstance().isDraftEnable()) {
            VoiceSettings.getInstance().setMultiVoiceList(voicePersons);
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
        // Pending messages are removed first so that no delayed step touches the player after it
        // is released below. Synthesis is cancelled before the cache and PCM files are deleted.
        resetState();
        //删除原始PCM文件
        FileUtils.deleteFile(SynthesizerManage.instance(this).getRawPcmFilePath());
        //释放播放器资源
        MusicPlayer.release();
        if (player != null) {
            player.release();
        }
        pausePlayback(false);

        // The audio, PCM and subtitle files of the last synthesis result are deleted only while
        // mIsPlaying is true.
        if (mIsPlaying) {
            RecordItem recordItem = SynthesizerManage.instance(this).mTtsData;
            if (recordItem != null) {
                if (FileUtils.isFileExists(recordItem.audioPath)) {
                    File file = new File(recordItem.audioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (FileUtils.isFileExists(recordItem.pcmPath)) {
                    File file = new File(recordItem.pcmPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (FileUtils.isFileExists(recordItem.srtPath)) {
                    File file = new File(recordItem.srtPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder hold) {
        String action = hold.taskName;
        // "anchor2" arrives after a voice is picked in AnchorActivity. addMode, set by the add
        // button or onAnchorSelected, decides whether a new voice is appended or the one at
        // currentIndex3 is replaced.
        if (action.equals("anchor2")) {
            if (addMode) {
                VoicePerson voicePerson = new VoicePerson();
                voicePerson.name = VoiceSettings.getInstance().getVoicePersonName();
                voicePerson.id = VoiceSettings.getInstance().getVoicePersonId();
                voicePerson.icon = VoiceSettings.getInstance().getVoicePersonIcon();
                voicePerson.issvip = VoiceSettings.getInstance().isSVipVoicePerson();
                // Emotion and degree are copied only for svip voices; other voices get empty
                // strings so settings from an earlier voice don't carry over.
                if (voicePerson.issvip) {
                    voicePerson.emotion = VoiceSettings.getInstance().getVoiceEmotion();
                    voicePerson.degree = VoiceSettings.getInstance().getVoiceDegree();
                } else {
                    voicePerson.emotion = "";
                    voicePerson.degree = "";
                }
                voicePersons.add(voicePerson);
                adapter.setData(voicePersons);
                adapter.notifyDataSetChanged();
            } else {
                voicePersons.get(currentIndex3).name = VoiceSettings.getInstance().getVoicePersonName();
                voicePersons.get(currentIndex3).id = VoiceSettings.getInstance().getVoicePersonId();
                voicePersons.get(currentIndex3).icon = VoiceSettings.getInstance().getVoicePersonIcon();
                voicePersons.get(currentIndex3).issvip = VoiceSettings.getInstance().isSVipVoicePerson();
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
            // Synthesizer state and the synthesizer.mp3 file are reset only when the synthesizer
            // is in multi-voice mode.
            if (SynthesizerManage.instance(this).isMulti) {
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
            // Reloads the voice list from VoiceSettings and refreshes the music label and source.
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

    @OnClick
    public void onViewClicked(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.play_btn:
            case R.id.play:
                // 检查登录状态和文件权限
                if (!UserSession.getInstance(this).isLoggedIn()) {
                    CommonUtils.goToLogin(this);
                    return;
                }
                // Without storage permission, the first refusal path shows an explanation and then
                // requests the permission, initializing storage once it is granted. After the
                // "refuse_sdcard" preference is set, only a toast is shown. Both paths return, and
                // the preference is cleared again once permission is present.
                if (!CommonUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(Boolean) PreferenceHelper.get(this, "refuse_sdcard", Boolean.FALSE)) {
                        CommonUtils.showStoragePermissionDialog(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                PermissionRequester.request(MuiltActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        CommonUtils.init(MuiltActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        CommonUtils.showToast(this, "读取手机存储权限");
                    }
                    return;
                }
                PreferenceHelper.put(this, "refuse_sdcard", Boolean.FALSE);

                // Delayed steps from an earlier run are dropped before the mode switches to queue
                // preview.
                mRepeatMode = -1;
                handler.removeMessages(102);
                handler.removeMessages(103);
                handler.removeMessages(108);
                handler.removeMessages(107);

                mode = "1";
                currentIndex2 = 0;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.release();
                    }
                    player = null;
                }

                // A tap during a queue run or while synthesis is working acts as stop: synthesis
                // is cancelled, music stops and the button goes back to its play label.
                if (autoPlay || SynthesizerManage.instance(this).isWorking) {
                    autoPlay = false;
                    SynthesizerManage.instance(this).cancel();
                    MusicPlayer.stop();
                    if (player != null) {
                        player.release();
                    }
                    updatePlayButton(false);
                    return;
                }


                // 非会员使用会员发音人时先弹出提示
                for (int j = 0; j < voicePersons.size(); j++) {
                    if (voicePersons.get(j).issvip) {
                        // For the first svip voice whose input fails Checker.isValid while the
                        // user is not svip, an InputDialog is shown and the method returns here;
                        // the queue then starts from the dialog's callback.
                        if (!AnalyticsHelper.getInstance(this).isSvip() && !Checker.isValid(voicePersons.get(j).input)) {
                            currentSpeech.text = voicePersons.get(j).input;
                            currentSpeech.textLength = voicePersons.get(j).input.length();
                            InputDialog dialog = new InputDialog(this);
                            dialog.setInput(voicePersons.get(j).input);
                            dialog.setCallback(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    startQueuePlay();
                                }
                            });
                            dialog.show();
                            return;
                        }
                    }
                }

                // The progress denominator is the total length of all inputs that fail
                // Checker.isValid.
                totalLength = 0;
                for (int k = 0; k < voicePersons.size(); k++) {
                    if (!Checker.isValid(voicePersons.get(k).input)) {
                        totalLength += voicePersons.get(k).input.length();
                    }
                }

                startQueuePlay();
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_anchor_ll:
                // Playback is stopped through message 103 before the voice picker opens, and the
                // "anchor2" event will append the chosen voice.
                addMode = true;
                handler.sendEmptyMessage(103);
                i.setClass(this, AnchorActivity.class);
                i.putExtra("type", "multi");
                startActivity(i);
                break;
            case R.id.m_speed_ll:
                // Playback is stopped before the speed screen opens; a "speed" event later
                // refreshes the speed label.
                handler.sendEmptyMessage(103);
                SpeedActivity.launch(this);
                break;
            case R.id.m_music_ll:
                handler.sendEmptyMessage(103);
                i.setClass(this, SeleteMusicActivity.class);
                startActivity(i);
                break;
            case R.id.m_compose_tv:
                // Compose goes through the same login and storage permission gates as the play
                // tap.
                if (!UserSession.getInstance(this).isLoggedIn()) {
                    CommonUtils.goToLogin(this);
                    return;
                }
                if (!CommonUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(Boolean) PreferenceHelper.get(this, "refuse_sdcard", Boolean.FALSE)) {
                        CommonUtils.showStoragePermissionDialog(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                PermissionRequester.request(MuiltActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        CommonUtils.init(MuiltActivity.this);
                                    }
                                });
                            }
                        });
                    } else {
                        CommonUtils.showToast(this, "读取手机存储权限");
                    }
                    return;
                }
                PreferenceHelper.put(this, "refuse_sdcard", Boolean.FALSE);
                // Compose mode makes onSynthesizeFile collect segment files and merge them instead
                // of stepping a queue.
                mode = "2";
                currentIndex2 = 0;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.release();
                    }
                    player = null;
                }

                try {
                    // Synthesizer state and the cache are reset when the directory holds exactly
                    // one file. A listing failure is only logged and compose still starts.
                    if (FileUtils.listFiles(StoragePaths.getDirectory()).size() == 1) {
                        resetState();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                startPlayback();
                break;
        }
    }

    @Override
    public void onAnchorSelected(int position) {
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        stopService(new Intent(this, PlayerService.class));
        currentIndex3 = position;
        addMode = false;
        Intent i = new Intent(this, AnchorActivity.class);
        i.putExtra("type", "multi");
        startActivity(i);
    }

    @Override
    public void removeItem(int position) {
        // Positions at or past the end of the list are ignored. The adapter is refreshed only when
        // a voice was removed.
        if (position < voicePersons.size()) {
            voicePersons.remove(position);
            adapter.setData(voicePersons);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void showInputDialog(final int position, String input) {
        TextInputDialog dialog = new TextInputDialog(MuiltActivity.this);
        dialog.setText(input);
        dialog.setCallback(new InputCallback() {
            @Override
            public void onPlay(String text) {
                voicePersons.get(position).input = text;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSure(String text) {
                if (!CommonUtils.hasPermission(MuiltActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(Boolean) PreferenceHelper.get(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE)) {
                        CommonUtils.showStoragePermissionDialog(MuiltActivity.this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                PermissionRequester.request(MuiltActivity.this,
                                        "android.permission.MANAGE_EXTERNAL_STORAGE",
                                        "refuse_sdcard",
                                        new ActionCallback() {
                                            @Override
                                            public void onAction() {
                                                CommonUtils.init(MuiltActivity.this);
                                            }
                                        });
                            }
                        });
                    } else {
                        CommonUtils.showToast(MuiltActivity.this, "读取手机存储权限");
                    }
                    return;
                } else {
                    PreferenceHelper.put(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE);
                }

                voicePersons.get(position).input = text;
                adapter.notifyDataSetChanged();
                RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));

                Intent intent = new Intent(MuiltActivity.this, PlayerService.class);
                stopService(intent);

                isPendingStop = true;
                autoPlay = false;
                updatePlayButton(false);

                // Blank text gets a toast. Otherwise the voice index goes to message 105, which
                // applies the svip rules before synthesis.
                if (!StringUtils.isNotBlank(voicePersons.get(position).input)) {
                    Toast.makeText(MuiltActivity.this, "请先输入文本!", Toast.LENGTH_SHORT).show();
                } else {
                    Message message = new Message();
                    message.obj = position;
                    message.what = 105;
                    handler.sendMessage(message);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void startSynthesizeAt(int position) {
        if(!UserSession.getInstance(this).isLoggedIn()){
            CommonUtils.goToLogin(this);
            return;
        }

        if(!CommonUtils.hasPermission(this,Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            Boolean aBoolean = (Boolean) PreferenceHelper.get(this, "refuse_sdcard", false);
            if(!aBoolean){
                CommonUtils.showStoragePermissionDialog(this, new ActionCallback() {
                    @Override
                    public void onAction() {
                        PermissionRequester.request(MuiltActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new ActionCallback() {
                            @Override
                            public void onAction() {
                                CommonUtils.init(MuiltActivity.this);
                            }
                        });
                    }
                });
            }else{
                CommonUtils.showToast(this,"读取手机存储权限");
            }
            return;
        }else{
            PreferenceHelper.put(this, "refuse_sdcard", false);
        }

        // 发出指令，停止播放
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        stopService(new Intent(this, PlayerService.class));

        isPendingStop = true;
        autoPlay = false;
        playing = false;
        mode = "0";
        updatePlayButton(false);

        if (TextHelper.isEmpty(voicePersons.get(position).input)) {
            Toast.makeText(this, "请先输入文本!", Toast.LENGTH_SHORT).show();
        } else {
            // The player is stopped, the segment index is reset and the cache is cleared before
            // message 105, so the new preview does not play leftover segment files.
            if (player != null) {
                player.stop();
            }
            mFileIndex = 0;
            resetState();

            Message msg = new Message();
            msg.obj = position;
            msg.what = 105;
            handler.sendMessage(msg);
        }
    }

    /**
     * 进度回调
     */
    @Override
    public void onDelayTick(int progress) {
        // Ticks above 97 are rounded up to 100, and the tick count is divided by 10 to get
        // seconds. A tick of 45 shows "停顿4.5秒", and a tick of 98 becomes 100, or 10 seconds, which
        // shows "停顿10秒".
        if (progress > 97) {
            progress = 100;
        }
        mProgressTv.setVisibility(View.VISIBLE);
        float time = MathUtils.divide(progress + "", "10", 2); //秒
        String t = "[" + CommonUtils.formatNumber("#.##", time + "") + "秒]";

        if (time < 10) {
            mProgressTv.setText("停顿" + CommonUtils.formatNumber("0.0", time + "") + "秒");
        } else {
            mProgressTv.setText("停顿10秒");
        }
    }

    /**
     * 隐藏进度
     */
    @Override
    public void onDelayFinish() {
        mProgressTv.setVisibility(View.GONE);
    }

    private void startPlayback() {
        // A user who is not VIP cannot compose while any voice is an svip voice; a membership
        // dialog is shown instead and nothing is synthesized.
        boolean isVipUser = AnalyticsHelper.getInstance(this).isVip();
        if (!isVipUser) {
            for (int i = 0; i < voicePersons.size(); i++) {
                if (voicePersons.get(i).issvip) {
                    MembershipDialog membershipDialog = new MembershipDialog(this);
                    membershipDialog.showMembershipTip(
                            "金牌主播", "开通超级会员后，尽情使用", 1);
                    membershipDialog.show();
                    return;
                }
            }
        }

        // Any preview is stopped, PCM files are cleared and the progress counters are zeroed
        // before composition starts. Delayed handler steps are also removed.
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        stopService(new Intent(MuiltActivity.this, PlayerService.class));
        SynthesizerManage.instance(this).clearPcmFile();
        completedItems.clear();
        consumedLength = 0;
        totalLength = 0;
        handler.removeMessages(102);
        handler.removeMessages(103);
        handler.removeMessages(108);
        handler.removeMessages(107);

        for (int i = 0; i < voicePersons.size(); i++) {
            if (!TextHelper.isEmpty(voicePersons.get(i).input)) {
                totalLength += voicePersons.get(i).input.length();
            }
        }

        // totalLength is the sum of all non-empty inputs. A total of 0 means there is nothing to
        // compose.
        if (totalLength == 0) {
            Toast.makeText(MuiltActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        currentIndex2 = 0;
        mDisplayCount = 0;

        // trimTimeTags sets currentIndex, endMode and both pause delays, which the later synthesis
        // callbacks read.
        trimTimeTags();

        //设为多人合成状态
        SynthesizerManage.instance(this).isMulti = true;
        SynthesizerManage.instance(this).cancel();

        // Start from the first voice that has text; empty ones get a placeholder item
        String text = "";
        int currentIndex = 0;

        // Each empty voice before the first voice with text gets an empty RecordItem in
        // completedItems, so the list's size keeps matching voice indices. The local currentIndex
        // here is separate from the field of the same name.
        for (int i = 0; i < voicePersons.size(); i++) {
            if (TextHelper.isEmpty(voicePersons.get(i).input)) {
                completedItems.add(new RecordItem());
            } else {
                List<String> times = new ArrayList<>();
                text = voicePersons.get(i).input;
                // Leading pause tags are removed one after another until a tag no longer starts
                // the text, so "[1秒][2秒]hi" becomes "hi".
                Matcher matcher = TimeTagPattern.matcher(text);
                while (matcher.find()) {
                    times.add(matcher.group(1));
                }
                // Strip leading time tags such as "[2秒]"
                for (int j = 0; j < times.size(); j++) {
                    String endTag = "[" + times.get(j) + "秒]";
                    if (text.startsWith(endTag)) {
                        text = text.substring(endTag.length());
                    } else {
                        break;
                    }
                }
                currentIndex = i;
                break;
            }
        }

        // The first voice's name, id, emotion and degree are written into VoiceSettings, which
        // configures the next synthesis.
        currentSpeech.text = text;
        currentSpeech.length = text.length();
        currentSpeech.personName = voicePersons.get(currentIndex).name;
        VoiceSettings.getInstance().setVoicePersonName(voicePersons.get(currentIndex).name);
        VoiceSettings.getInstance().setVoicePersonId(voicePersons.get(currentIndex).id);
        VoiceSettings.getInstance().setIsSrt("0");
        if (!TextHelper.isEmpty(voicePersons.get(currentIndex).emotion)) {
            VoiceSettings.getInstance().setIsVoiceEmotion(true);
        }
        VoiceSettings.getInstance().setVoiceEmotion(voicePersons.get(currentIndex).emotion);
        VoiceSettings.getInstance().setVoiceDegree(voicePersons.get(currentIndex).degree);


        // Composition stops with a toast when storage is unavailable or reports no free bytes.
        if (!StorageUtil.isAvailable()) {
            Toast.makeText(MuiltActivity.this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StorageUtil.getFreeBytes(StorageUtil.getStoragePath()) <= 0L) {
            Toast.makeText(MuiltActivity.this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        startSynthesis2(currentSpeech);
    }

    /**
     * Starts a queue preview. The player service is stopped, the keyboard is hidden, every voice
     * index is queued and the first voice with text is sent to onPersonSelected. Later voices come
     * from onSynthesizeFile.
     */
    private void startQueuePlay() {
        // 先停止试听
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        Intent cancelIntent = new Intent(this, PlayerService.class);
        stopService(cancelIntent);
        CommonUtils.hideKeyboardDelayed(MuiltActivity.this, mMultiLv);
        autoPlay = true;
        queue.clear();
        for (int i = 0; i < voicePersons.size(); i++) {
            queue.enQueue(i);
        }
        // Makes the first playSegment of this run show the waiting dialog.
        isPendingStop = true;
        trimTimeTags();

        // 取出队列中第一条有内容的数据，按 svip 设置文本及长度后开始合成
        for (int i = 0; i < voicePersons.size(); i++) {
            // Queue entries whose input is empty are dequeued and skipped. The first voice with
            // text is dequeued too and becomes the one that is synthesized.
            int index = queue.QueuePeek();
            if (StringUtils.isEmpty(voicePersons.get(index).input)) {
                queue.deQueue();
            } else {
                queue.deQueue();
                if (voicePersons.get(i).issvip) {
                    HashMap<String, String> maps = new HashMap<>();
                    if (AnalyticsHelper.getInstance(this).isSvip()) {
                        currentSpeech.text = voicePersons.get(index).input;
                        currentSpeech.textSize = voicePersons.get(index).input.length();

                        maps.put("isSvip", "1");
                    } else {
                        maps.put("isSvip", "0");

                        int textLimit = StoreConfig.getInstance(this).getSvipTextLimit();
                        int textsize = voicePersons.get(index).input.length();
                        String TextPlain = voicePersons.get(index).input;
                        if (textsize > textLimit) {
                            TextPlain = TextPlain.substring(0, textLimit);
                            currentSpeech.text = TextPlain;
                        } else {
                            currentSpeech.text = TextPlain;
                        }
                        currentSpeech.textSize = currentSpeech.text.length();
                    }
                    maps.put("appid", "peiyinapp");
                    UserSession.load(MuiltActivity.this);
                    maps.put("userId", UserSession.userId);
                    maps.put("voiceName", voicePersons.get(index).name);
                    maps.put("type", "muilt");
                    maps.put("textSize", currentSpeech.textSize + "");
                    StatsReporter.reportEventWithMap(this, "PLAY_SVIP", maps);
                } else {
                    currentSpeech.text = voicePersons.get(index).input;
                    currentSpeech.textSize = voicePersons.get(index).input.length();
                }

                // The cache is cleared before synthesis so that segment files from an earlier run
                // aren't played.
                resetState();
                onPersonSelected(index, currentSpeech.text);
                break;
            }
        }
    }

    // 统计首段开头和末段结尾的停顿时长（[x秒] 标记）
    private void trimTimeTags() {
        // In the first voice with text, adds up the leading pause tags into delaySeconds2 and
        // stores that voice's index in currentIndex. "[1秒][0.5秒]hello" gives 1.5 seconds. Scanning
        // stops at the first tag that is not at the current start.
        for (int i = 0; i < voicePersons.size(); i++) {
            if (!TextChecker.Checker.isEmpty(voicePersons.get(i).input)) {
                List<String> sss = new ArrayList<>();
                String check = voicePersons.get(i).input;
                Matcher matcher = TimeTagPattern.matcher(check);
                while (matcher.find()) {
                    sss.add(matcher.group(1));
                }
                delaySeconds2 = 0;
                currentIndex = i;
                for (int j = 0; j < sss.size(); j++) {
                    if (check.startsWith("[" + sss.get(j) + "秒]")) {
                        // Cutting the number's length plus 3 removes "[", "秒" and "]" with it. For
                        // "[2秒]", 1 + 3 = 4 characters are removed.
                        check = check.substring(sss.get(j).length() + 3);
                        delaySeconds2 += Float.parseFloat(sss.get(j));
                    } else {
                        break;
                    }
                }
                break;
            }
        }

        // In the last voice with text, adds up the trailing pause tags into delaySeconds and
        // stores that index in endMode. The tags are read from the end backwards, so "hi[1秒][2秒]"
        // gives 3 seconds.
        for (int i = voicePersons.size() - 1; i > -1; i--) {
            if (!TextChecker.Checker.isEmpty(voicePersons.get(i).input)) {
                List<String> sss = new ArrayList<>();
                String check = voicePersons.get(i).input;
                Matcher matcher = TimeTagPattern.matcher(check);
                while (matcher.find()) {
                    sss.add(matcher.group(1));
                }
                delaySeconds = 0;
                endMode = i;
                for (int j = sss.size() - 1; j > -1; j--) {
                    if (check.endsWith("[" + sss.get(j) + "秒]")) {
                        check = check.substring(0, check.length() - sss.get(j).length() - 3);
                        delaySeconds += Float.parseFloat(sss.get(j));
                    } else {
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Copies this voice's settings into VoiceSettings, stops any current synthesis or playback,
     * and then runs the sensitivity check and synthesis for the given text.
     */
    private void onPersonSelected(int index, String text) {
        currentSpeech.personName = voicePersons.get(index).name;
        VoiceSettings.getInstance().setVoicePersonName(voicePersons.get(index).name);
        VoiceSettings.getInstance().setVoicePersonId(voicePersons.get(index).id);
        VoiceSettings.getInstance().setIsSrt("0");
        if (!TextHelper.isEmpty(voicePersons.get(index).emotion)) {
            VoiceSettings.getInstance().setIsVoiceEmotion(true);
        }
        VoiceSettings.getInstance().setVoiceEmotion(voicePersons.get(index).emotion);
        VoiceSettings.getInstance().setVoiceDegree(voicePersons.get(index).degree);
        stopSynthesis(text);
        checkAndPlay(text, index);
    }

    private void stopSynthesis(String text) {
        // Pending 102 and 103 steps are dropped only when nothing is playing. Empty text only
        // shows a toast; otherwise a running preview or synthesis is cancelled.
        if (!playing) {
            handler.removeMessages(102);
            handler.removeMessages(103);
        }
        if (TextChecker.Checker.isEmpty(text)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        } else {
            if (playing || SynthesizerManage.instance(this).isWorking) {
                playing = false;
                SynthesizerManage.instance(this).cancel();
                MusicPlayer.stop();
                if (null != player) {
                    player.stop();
                }
            }
        }

    }

    private void checkAndPlay(final String text, final int index) {
        hasStarted = false;
        try {
            // The sensitivity check may make a network request, so it runs on a new thread.
            // playSegment then also runs on that thread, while the blocking dialog is posted to
            // the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (checkSensitive(text) == 0) {
                            playSegment(text, index);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.showTip(MuiltActivity.this, new CommonTipsDialog.Callback() {
                                                @Override
                                                public void onConfirm() {

                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            },
                                            getString(R.string.sensitivity_remind));

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 to let the text be synthesized and 1 to block it. Text shorter than the configured
     * check size always passes, and so does any failure during the remote check.
     */
    private int checkSensitive(String input) throws Exception {
        int textCheckSize = StoreConfig.getInstance(this).getTextCheckSize();
        if (input.length() < textCheckSize) {
            return 0;
        } else {
            if (!StringUtils.isEmpty(keyword)) {
                if (input.contains(keyword)) {
                    return 1;
                }
            }
            int textcheckflag = StoreConfig.getInstance(this).getTextCheckFlag();
            String voiceId = VoiceSettings.getInstance().getVoicePersonId();
            // Each voice-id prefix maps to one bit of the configured flag: bd_ 1, tx_ 2, xzs_ 4,
            // al_ 8, soft_ 16, sbc_ 32, als_ 64. With a flag of 5, only bd_ and xzs_ voices are
            // sent for checking. Ids with none of these prefixes pass.
            if (voiceId.contains("bd_")) {
                if ((textcheckflag & 1) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("xzs_")) {
                if ((textcheckflag & 4) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("al_")) {
                if ((textcheckflag & 8) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("als_")) {
                if ((textcheckflag & 64) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("tx_")) {
                if ((textcheckflag & 2) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("soft_")) {
                if ((textcheckflag & 16) == 0) {
                    return 0;
                }
            } else if (voiceId.contains("sbc_")) {
                if ((textcheckflag & 32) == 0) {
                    return 0;
                }
            } else {
                return 0;
            }
            // 超长文本随机取前半或后半段送检
            String text = input;
            // Text longer than the check size has only one randomly chosen half checked. For 9
            // characters the split is at 4, so either characters 0 to 3 or 4 to 8 are sent.
            if (input.length() > textCheckSize) {
                Random r = new Random();
                int nextInt = r.nextInt(2);
                int strLen = input.length();
                int wordOffset = strLen / 2;
                if (nextInt == 0) {
                    text = input.substring(0, wordOffset);
                } else {
                    text = input.substring(wordOffset, strLen);
                }
            }

            // The checked text is capped at 5000 characters.
            if (text.length() > 5000) {
                text = text.substring(0, 5000);
            }
            final String finalInpuTextView;
            finalInpuTextView = text;
            //其中 accessKeyId 和 accessKeySecret 是阿里云访问密钥 AccessKey
            String accessKeyId = "YOUR_ACCESS_KEY_ID";
            String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
            String regionId = "cn-shanghai";
            DefaultProfile profile = DefaultProfile.getProfile(regionId, accessKeyId, accessKeySecret);
            DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");

            //构造client
            IAcsClient client = new DefaultAcsClient(profile);
            final TextScanRequest textScanRequest = new TextScanRequest();
            textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
            textScanRequest.setHttpContentType(FormatType.JSON);
            textScanRequest.setMethod(MethodType.POST); // 指定请求方法
            textScanRequest.setEncoding("UTF-8");
            textScanRequest.setRegionId(regionId);

            List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
            Map<String, Object> task = new LinkedHashMap<String, Object>();
            task.put("dataId", UUID.randomUUID().toString());
            /**
             * 待检测的文本
             */

            String content = finalInpuTextView.replaceAll("\\[0.5秒]", "").replaceAll("\\[1秒]", "")
                    .replaceAll("\\[", "").replaceAll("]", "").replaceAll("\n", "").replaceAll("\r", "").trim();
            task.put("content", content);
            tasks.add(task);
            JSONObject data = new JSONObject();

            /**
             * 检测场景：antispam
             **/
            data.put("scenes", Arrays.asList("antispam"));
            data.put("tasks", tasks);

            // The request body is JSON with the "antispam" scene and one task that has a random
            // dataId; it is sent to the Green text-scan endpoint of the aliyuncs client.
            textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);

            // 设置超时时间
            textScanRequest.setConnectTimeout(3000);
            textScanRequest.setReadTimeout(6000);

            try {
                HttpResponse httpResponse = client.doAction(textScanRequest);
                // A failed HTTP response, or a top-level code other than 200, returns 0. Tasks
                // with a code other than 200 are skipped.
                if (httpResponse.isSuccess()) {
                    JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                    if (200 == scrResponse.getInteger("code")) {
                        JSONArray taskResults = scrResponse.getJSONArray("data");
                        for (Object taskResult : taskResults) {
                            if (200 == ((JSONObject) taskResult).getInteger("code")) {
                                JSONArray sceneResults = ((JSONObject) taskResult).getJSONArray("results");
                                // 跳过非 block 的结果；首个 block 结果按配置的标签判定
                                for (Object sceneResult : sceneResults) {
                                    String label = ((JSONObject) sceneResult).getString("label");
                                    String suggestion = ((JSONObject) sceneResult).getString("suggestion");
                                    // The configured labels are separated by '|'. With "A|B", a
                                    // block result whose label contains A or B flags the text. If
                                    // no configuration is set, the text passes.
                                    String checkAli = StoreConfig.getInstance(this).getTextCheck();
                                    if (StringUtils.isEmpty(checkAli)) {
                                        return 0;
                                    } else {
                                        String SensitiveWords[] = checkAli.split("\\|");
                                        if ("block".equals(suggestion)) {
                                            for (String words : SensitiveWords) {
                                                if (label.contains(words)) {
                                                    // The whole input is cached as the keyword, so a
                                                    // later input containing it is blocked without
                                                    // another request.
                                                    keyword = input;
                                                    return 1;
                                                }
                                            }
                                            return 0;
                                        }
                                    }
                                }
                            }
                        }
                    } else return 0;
                } else return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Starts synthesis of one voice for preview. The synthesizer's multi flag is set for queue and
     * compose modes and cleared for single-voice preview.
     */
    private void playSegment(String text, int index) {
        if (isPendingStop) {
            handler.sendEmptyMessage(104);
            isPendingStop = false;
        }
        SynthesizerManage.instance(MuiltActivity.this).setSynthesizerManageListener(MuiltActivity.this);
        SynthesizerManage.instance(MuiltActivity.this).isContinue = false;
        if (mode.equals("1") || mode.equals("2")) {
            SynthesizerManage.instance(MuiltActivity.this).isMulti = true;
        } else {
            SynthesizerManage.instance(MuiltActivity.this).isMulti = false;
        }
        // Only the first voice with text loses its leading pause tags, and only the last one loses
        // its trailing tags; both pauses are handled as delays elsewhere. For any other voice,
        // currentSpeech.text stays as the caller set it.
        if (index == currentIndex) {
            // 删除开头的时间标签 [x秒]
            if (!StringUtils.isEmpty(text)) {
                List<String> res = new ArrayList<>();
                Matcher matcher = TimeTagPattern.matcher(text);
                while (matcher.find()) {
                    res.add(matcher.group(1));
                }

                for (int i = 0; i < res.size(); i++) {
                    String rep = "[" + res.get(i) + "秒]";
                    if (text.startsWith(rep)) {
                        text = text.substring(res.get(i).length() + 3);
                    } else {
                        break;
                    }
                }
            }

            currentSpeech.text = text;
        } else if (index == endMode) {
            // 删除结尾的时间标签 [x秒]
            List<String> res = new ArrayList<>();
            Matcher matcher = TimeTagPattern.matcher(text);

            while (matcher.find()) {
                res.add(matcher.group(1));
            }

            for (int i = res.size() - 1; i > -1; i--) {
                String rep = "[" + res.get(i) + "秒]";
                if (text.endsWith(rep)) {
                    text = text.substring(0, text.length() - res.get(i).length() - 3);
                } else {
                    break;
                }
            }
            currentSpeech.text = text;
        }
        SynthesizerManage.instance(MuiltActivity.this).isOnlySync = false;
        SynthesizerManage.instance(MuiltActivity.this).mTaskId = "";
        SynthesizerManage.instance(MuiltActivity.this).start(currentSpeech);
        // The button switches to its pause label only for the first voice of a queue run, when the
        // queue has exactly one entry fewer than the voice list.
        if (autoPlay) {
            if (queue.QueueLength() == (voicePersons.size() - 1)) {
                updatePlayButton(true);
            }
        }
    }

    /**
     * Starts synthesis of one compose item. hasStarted is set first so the playback callbacks stay
     * quiet. Any preview is stopped, the synthesizer's progress and working flag are reset, and
     * the sensitivity check runs on a worker thread before synthesis.
     */
    private void startSynthesis2(final RecordItem item) {
        hasStarted = true;
        if (playing) {
            playing = false;
            MusicPlayer.stop();
            if (player != null) {
                player.release();
            }
        }
        SynthesizerManage.instance(this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(this).isWorking = false;
        try {
            // Sensitive-word check runs off the UI thread before synthesis starts
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (checkSensitive(item.text) == 0) {
                            startSynthesis(item);
                        } else {
                            runOnUiThread(() -> DialogHelper.showTip(MuiltActivity.this, new CommonTipsDialog.Callback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {

                                }
                            }, getString(R.string.sensitivity_remind)));
                        }
                    } catch (Exception mE) {
                    }
                }
            }).start();
        } catch (Exception mE) {
        }
    }

    //语音合成的参数设置
    private void startSynthesis(RecordItem recordItem) {
        // The progress dialog is shown for the first item of a compose run, even when
        // placeholders for leading empty voices were already added.
        boolean cancel = completedItems.size() == 0 || recordItem == currentSpeech;
        if (cancel) {
            showProgressDialog();
        }
        // Listener, multi flag, continue flag, sync flag and task id are set on every start,
        // because SynthesizerManage is a shared instance that previews reconfigure too.
        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
        SynthesizerManage.instance(this).isMulti = true;
        SynthesizerManage.instance(this).isContinue = false;
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        SynthesizerManage.instance(this).start(recordItem);
    }

    /**
     * Resets the synthesizer's progress, working, sync and task fields along with frameEnd, and
     * deletes the cache directory, which holds earlier segment and temporary files.
     */
    private void resetState() {
        SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(MuiltActivity.this).isWorking = false;
        frameEnd = 0;
        SynthesizerManage.instance(MuiltActivity.this).isOnlySync = false;
        SynthesizerManage.instance(MuiltActivity.this).mTaskId = "";
        FileUtils.deleteCache(StoragePaths.getCacheDir());
    }

    //重置播放
    private void resetPlayer() {
        SynthesizerManage.instance(this).cancel();
        handler.removeMessages(102);
        handler.removeMessages(103);
        handler.removeMessages(108);
        handler.removeMessages(107);
        playing = false;
        MusicPlayer.stop();
        if (null != player) {
            player.stop();
        }
        mPlayBtn.setText(R.string.click_play);
    }

    private void pausePlayback(boolean autoPlay) {
        // Pauses synthesizer playback. The button is reset only when the field autoPlay is true,
        // and the reset is posted to the UI thread so it works from any thread.
        SynthesizerManage.instance(this).pauseSpeaking();
        playing = false;
        if (this.autoPlay) {
            runOnUiThread(() -> updatePlayButton(false));
        }
    }

    //打开设置页面
    private void openSettings() {
        // Joins the voices with text into one record: names separated by ";" and texts separated
        // by "|&|". Voices A "hi", B empty and C "yo" give "A;C" and "hi|&|yo".
        currentSpeech.personName = "";
        currentSpeech.content = "";
        for (int i = 0; i < voicePersons.size(); i++) {
            if (TextChecker.Checker.isEmpty(currentSpeech.content)) {
                if (TextChecker.Checker.isEmpty(voicePersons.get(i).input)) {
                    currentSpeech.personName = "";
                    currentSpeech.content = "";
                } else {
                    currentSpeech.personName = voicePersons.get(i).name;
                    currentSpeech.content = voicePersons.get(i).input;
                }
            } else {
                if (!TextChecker.Checker.isEmpty(voicePersons.get(i).input)) {
                    currentSpeech.personName += ";" + voicePersons.get(i).name;
                    currentSpeech.content += "|&|" + voicePersons.get(i).input;
                }
            }
        }
        mIsPlaying = false;
        currentIndex2 = 0;
        mDisplayCount = 0;
        consumedLength = 0;
        if (null != dialog) {
            dialog.dismissDialog();
        }
        dialog = null;
        Intent intent = new Intent();

        // The settings screen gets the record together with the leading and trailing pause
        // seconds. The player is then reset so that nothing keeps playing behind it.
        intent.setClass(MuiltActivity.this, TTsSettingsActivity.class);
        intent.putExtra("key_tts_data", currentSpeech);
        intent.putExtra("start", delaySeconds2);
        intent.putExtra("end", delaySeconds);
        startActivity(intent);

        resetPlayer();
    }

    private String buildFilePath(int i) {

        // Segment file for index i, for example index 3 gives the base name followed by ".3.mp3".
        return StoragePaths.getBaseName() + "." + i + ".mp3";
    }

    private void playSegment(String path) {
        // An empty or missing segment is skipped when the next file exists and frameEnd is past
        // this index. When synthesis is at 100 percent and this is the last segment, message 110
        // ends the preview. Otherwise nothing happens until onSynthesizeFlameEnd reports a new
        // segment.
        if (FileUtils.getFileSize(this, path) == 0) {
            if (FileUtils.fileExists(buildFilePath(mFileIndex + 1)) && (frameEnd > mFileIndex)) {
                mFileIndex++;
                playSegment(buildFilePath(mFileIndex));
            } else if (SynthesizerManage.instance(this).mTotalBufferProgress == 100 && (frameEnd == mFileIndex)) {
                Message message = new Message();
                message.obj = true;
                message.what = 110;
                handler.sendMessage(message);
            }
            return;
        }
        playing = true;
        if (null != dialog2) {
            dialog2.dismiss();
        }
        MusicPlayer.play(path, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                playing = true;
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, playback moves on to the next segment while one is ready. After
                // the last segment with progress at 100 percent, the preview ends. If neither
                // holds, a multi-voice run shows the waiting dialog and a single-voice run ends
                // with obj false.
                if (FileUtils.fileExists(buildFilePath(mFileIndex + 1)) && (frameEnd > mFileIndex)) {
                    mFileIndex++;
                    playSegment(buildFilePath(mFileIndex));
                } else if (SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress == 100 && (frameEnd == mFileIndex)) {
                    playing = false;
                    Message message = new Message();
                    message.obj = true;
                    message.what = 110;
                    handler.sendMessage(message);
                } else {
                    playing = false;
                    if (SynthesizerManage.instance(MuiltActivity.this).isMulti) {
                        Message message = new Message();
                        message.what = 104;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = false;
                        message.what = 110;
                        handler.sendMessage(message);
                    }
                }
            }
        });

    }

    //更新按钮状态
    private void updatePlayButton(boolean isPlaying) {
        // Posted to the UI thread because callers include the worker thread that checkAndPlay
        // starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying) {
                    mPlayBtn.setText("点击试听");
                } else {
                    mPlayBtn.setText("点击暂停");
                }
            }
        });
    }

    private void showMusicName(String musicName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also keeps the background music flag in VoiceSettings in step with the label: a
                // non-empty name turns it on and an empty one turns it off.
                if (!TextChecker.Checker.isEmpty(musicName) && !"".equals(musicName)) {
                    VoiceSettings.getInstance().setBackgroundMusic(true);
                    mMusicNameTv.setText(musicName);
                } else {
                    mMusicNameTv.setText(getString(R.string.empty));
                    VoiceSettings.getInstance().setBackgroundMusic(false);
                }
            }
        });
    }

    private String getSpeedText() {
        // The stored speed is mapped to a multiplier as speed / 125 + 0.6 with two decimals, so
        // 100 gives "1.40X" and 0 gives "0.60X". The value 50 shows the normal-speed string
        // instead.
        int speed = Integer.parseInt(VoiceSettings.getInstance().getVoiceSpeed());
        if (50 == speed) {
            return getString(R.string.read_speed);
        }
        String text = new DecimalFormat("0.00").format(speed / 125f + 0.6f);
        return text + "X";
    }

    private void showProgressDialog() {
        runOnUiThread(() -> {
            // One progress dialog is reused; confirming it cancels synthesis through
            // dialogCallback. The progress is set to 0 each time it is shown.
            if (dialog == null) {
                dialog = new CommonTipsDialog(MuiltActivity.this, dialogCallback);
            }
            dialog.showSingleButton("合成中，请稍候", "取消");
            dialog.showProgress(0);
        });
    }

    @Override
    public void onSynthesizeBufferProgress(int percent) {
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    if (currentIndex2 < completedItems.size()) {
                        consumedLength += voicePersons.get(currentIndex2).input.length();
                        mDisplayCount = (int) ((consumedLength * 1.0f / totalLength) * 1.0f * 100);
                        currentIndex2++;
                    } else {
                        if (!TextChecker.checkTextLength(voicePersons.get(currentIndex2).input)) {
                            mDisplayCount = (int) (((consumedLength + voicePersons.get(currentIndex2).input.length()) * 1.0f / totalLength) * 1.0f * 100);
                        }
                    }
                    dialog.setProgress(100, mDisplayCount);
                }
            }
        });
    }

    @Override
    public void onSynthesizeEnd(final int errorCode, final String errorMessage) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 11111: the monthly preview quota is used up
                    if (errorCode == 11111) {
                        if (dialog2 != null) {
                            dialog2.stop();
                        }
                        if (currentSpeech.endMode) {
                            CommonUtils.showAgreementDialog(MuiltActivity.this, "本月试听额度已用尽,如要试听请购买字符！", "取消", "购买", new ChoiceDialogListener() {
                                @Override
                                public void onChoice(int which) {
                                    if (which == 1) {
                                        startActivity(new Intent(MuiltActivity.this, CharacterActivity.class));
                                    }
                                }
                            });
                        } else {
                            CommonUtils.showAgreementDialog(MuiltActivity.this, "本月试听额度已用尽,如要试听请开通VIP！", "取消", "购买", new ChoiceDialogListener() {
                                @Override
                                public void onChoice(int which) {
                                    if (which == 1) {
                                        startActivity(new Intent(MuiltActivity.this, ChargeActivity.class));
                                    }
                                }
                            });
                        }

                        return;
                    }
                    if (errorCode == 0) {
                        if (mode.equals("0")) {
                            SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                            SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            if (completedItems.size() == voicePersons.size() && dialog != null) {
                                dialog.dismissDialog();
                            }
                        } else {
                            // In queue or compose modes, each voice except the last adds its
                            // length to the progress before the PCM is saved. With three voices,
                            // progress advances while currentIndex2 is 0 or 1, and the last voice
                            // sets 100.
                            if (currentIndex2 < voicePersons.size() - 1) {
                                consumedLength += voicePersons.get(currentIndex2).input.length();
                                mDisplayCount = (int) ((consumedLength * 1.0f / totalLength) * 1.0f * 100);
                                currentIndex2++;
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = mDisplayCount;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            } else {
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                                if (completedItems.size() == voicePersons.size() && dialog != null) {
                                    dialog.dismissDialog();
                                }
                            }
                        }
                    } else {
                        playing = false;

                        if (dialog2 != null) {
                            dialog2.stop();
                        }
                        // A pending waiting dialog is removed so it does not reappear over the
                        // error.
                        handler.removeMessages(104);

                        new AlertDialog.Builder(MuiltActivity.this).setTitle(null).setMessage(errorMessage).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onSynthesizePause();
                                SynthesizerManage.instance(MuiltActivity.this).cancel();
                                resetState();
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSynthesizeFile(RecordItem speech, int index) throws IOException {
        if (mode.equals("2")) {
            this.completedItems.add(speech);
            if (this.completedItems.size() < this.voicePersons.size()) {
                RecordItem subSpeech = new RecordItem();
                // The last voice with text loses its trailing pause tags, because that pause is
                // passed separately as the end delay.
                if (this.completedItems.size() == this.endMode) {

                    String text = this.voicePersons.get(this.endMode).input;
                    if (!Checker.isEmpty(text)) {//排除含有停顿的结尾
                        final List<String> pausesInputList = new ArrayList<String>();
                        Matcher matcher = null;
                        matcher = TimeTagPattern.matcher(text);
                        while (matcher.find()) {
                            pausesInputList.add(matcher.group(1));
                        }
                        for (int i = pausesInputList.size() - 1; i > -1; i--) {
                            String pts = pausesInputList.get(i);
                            if (text.endsWith("[" + pts + "秒]")) {
                                text = text.substring(0, text.length() - pts.length() - 3);
                            } else
                                break;
                        }
                    } else {
                        text = "";
                    }
                    subSpeech.text = text;
                } else
                    subSpeech.text = this.voicePersons.get(this.completedItems.size()).input;

                if (Checker.isEmpty(subSpeech.text))
                    subSpeech.text = "";
                subSpeech.textLength = subSpeech.text.length();
                subSpeech.speaker = this.voicePersons.get(this.completedItems.size()).name;
                SynthesizerManage.instance(this).isMulti = true;
                VoiceSettings.getInstance().setVoicePersonName(this.voicePersons.get(this.completedItems.size()).name);

                VoiceSettings.getInstance().setVoicePersonId(this.voicePersons.get(this.completedItems.size()).id);
                VoiceSettings.getInstance().setIsSrt("0");
                if (!Checker.isEmpty(this.voicePersons.get(this.completedItems.size()).emotion))
                    VoiceSettings.getInstance().setIsVoiceEmotion(true);
                VoiceSettings.getInstance().setVoiceEmotion(this.voicePersons.get(this.completedItems.size()).emotion);
                VoiceSettings.getInstance().setVoiceDegree(this.voicePersons.get(this.completedItems.size()).degree);
                if (!StorageUtil.isAvailable()) {
                    Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                long freeSize = StorageUtil.getFreeBytes(StorageUtil.getStoragePath());
                if (freeSize <= 0) {
                    Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A voice with no text is recorded by calling this method again directly, so
                // completedItems keeps one entry per voice.
                if (Checker.isEmpty(subSpeech.text)) {
                    onSynthesizeFile(subSpeech, 1);
                } else
                    startSynthesis2(subSpeech);
            } else {
                // The merge list is built from the count of files in the file-id directory as
                // fileId.0.mp3, fileId.1.mp3 and so on. The merged file is converted to temp.mp3,
                // turned into a .mykj file in the cache, and the temporary file is deleted before
                // the settings screen opens.
                currentSpeech.fileName = MediaPlayerHelper.getFileName();
                String pcmPath = String.format("%s%sraw.mp3", StoragePaths.getCacheDir(), currentSpeech.fileName);
                List<File> fileList = FileUtils.listFiles(StoragePaths.getFileId());
                List<String> wavList = new ArrayList<String>();
                for (int i = 0; i < fileList.size(); i++) {
                    wavList.add(StoragePaths.getFileId() + "." + i + ".mp3");
                }
                com.velvabex.ggpys.media.command.AudioConverter.mergeFiles(wavList, pcmPath, null);
                com.velvabex.ggpys.media.command.AudioConverter.convertFile(pcmPath, StoragePaths.getCacheDir() + "temp.mp3", null);
                com.velvabex.ggpys.bl.common.MykjConverter.convert(StoragePaths.getCacheDir() + "temp.mp3", StoragePaths.getCacheDir() + currentSpeech.fileName + ".mykj");
                FileUtils.delete(StoragePaths.getCacheDir() + "temp.mp3");
                currentSpeech.outputPath = StoragePaths.getCacheDir() + currentSpeech.fileName + ".mykj";
                SynthesizerManage.instance(this).mTtsData = currentSpeech;
                openSettings();
            }
        } else if (mode.equals("1")) {
            // In queue preview, synthesizer playback is paused and empty voices are dequeued until
            // one with text is found and posted as 106.
            if (!queue.QueueEmpty()) {
                playing = false;

                SynthesizerManage.instance(this).pauseSpeaking();
                int num = queue.QueuePeek();
                while (num < voicePersons.size()) {
                    int peeked = queue.QueuePeek();
                    if (Checker.isEmpty(this.voicePersons.get(peeked).input)) {
                        queue.deQueue();
                        int lastIndex = voicePersons.size() - 1;
                        num++;
                        continue;
                    }
                    queue.deQueue();
                    Message msg = new Message();
                    msg.obj = peeked;
                    msg.what = 106;
                    handler.sendMessage(msg);
                    return;
                }
            } else {
                // Once the queue is empty, playback is paused after the last voice's trailing
                // pause; 1.5 seconds becomes 1500 ms.
                handler.sendEmptyMessageDelayed(107, (long) (delaySeconds * 1000));
            }

        }

    }

    @Override
    public void onSynthesizeFlameEnd(int segmentIndex, String segText) {
        frameEnd = segmentIndex;
        if (hasStarted) {

        } else {
            if (MusicPlayer.isPlaying()) {
                playing = true;
            }
            if (!playing && mFileIndex <= frameEnd) {
                playSegment(buildFilePath(++mFileIndex));
            }
        }

    }

    @Override
    public void onSynthesizePlaying() {
        if (dialog2 != null)
            dialog2.dismiss();
        if (playing || hasStarted || isFinishing())
            return;
        playing = true;

        handler.sendEmptyMessage(102);
    }

    /**
     * These callbacks need no handling here; SynthesizerManage requires them as part of its
     * listener interface.
     */
    @Override
    public void onSynthesizeCombine(int currentSentence) {
    }

    @Override
    public void onSynthesizePause() {
    }

    @Override
    public void onSynthesizePlayProgress(int currentProgress) {
    }

    @Override
    public void onSynthesizeRange(int start, int end) {
    }

    @Override
    public void onSynthesizeFailed(String error) {
    }
}
