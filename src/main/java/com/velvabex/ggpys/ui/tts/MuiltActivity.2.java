package com.velvabex.ggpys.ui.tts;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.ControlQueue;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.InputDialog;
import com.velvabex.ggpys.dialog.AudioPlayer;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.model.account.AnalyticsHelper;
import com.velvabex.ggpys.model.callback.ActionCallback;
import com.velvabex.ggpys.config.store.RemoteConfig;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MuiltActivity extends BaseActivity implements
         DelayTimeView.OnDelayListener,
        VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener {


    @BindView
    TextView mPlayBtn;
    List<VoicePerson> voicePersons = new ArrayList<VoicePerson>();
    ControlQueue queue;

    VoiceAdapter adapter;

    AudioPlayer dialog2;
    private CommonTipsDialog dialog;
    private  boolean hasStarted = false;
    private boolean playing = false;
    private boolean autoPlay = false;
   private   com.velvabex.ggpys.AnchorHelper.CutInfo.AudioSource currentItem;

    private  com.velvabex.ggpys.AnchorHelper.PlayerFactory.AnchorPlayer player ;
    float delaySeconds2;
    private RecordItem currentSpeech = null;
    /**
     * currentIndex and mRepeatMode both start at -1. Until either changes, an auto-play finish in
     * case 102 waits delaySeconds2 rather than one second.
     */
    int currentIndex = -1;
    int mRepeatMode = -1;
    private int mFileIndex = 0;
    int currentIndex2 = 0;

    /**
     * Handler with the no-argument constructor is bound to the creating thread's looper, so every
     * case below runs on that thread. As an anonymous inner class it holds the activity, and
     * delayed messages such as 108 keep it referenced until they run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: {
                    // This is cleared before case 110 can run. The check-next dialog there only
                    // appears when this is still false.
                    hasStarted = false;

                    if (dialog2 != null) {
                        dialog2.stop();
                    }

                    if (!autoPlay) {
                        handler.sendEmptyMessageDelayed(108, 1 * 1000);
                    } else {
                        if (currentIndex == mRepeatMode) {
                            // The cast applies before multiplying, so the fraction is dropped. For
                            // example, 2.7 seconds becomes 2000 ms and 0.5 becomes 0 ms.
                            handler.sendEmptyMessageDelayed(108, (long) delaySeconds2 * 1000);
                        } else {
                            handler.sendEmptyMessageDelayed(108, 1 * 1000);
                        }

                    }

                    // The separate player starts only when not auto-playing, or when QueueLength()
                    // equals voicePersons.size() - 1. currentItem and its path must both be
                    // non-null.
                    if ((!autoPlay || queue.QueueLength() == voicePersons.size() - 1) && currentItem != null && currentItem.path != null) {
                        if (player == null) {
                            player = new com.velvabex.ggpys.AnchorHelper.PlayerFactory.AnchorPlayer();
                        }

                        // Paths matching either marker are rewritten in place on currentItem.
                        // Later plays therefore use the base-path diamond.mp3 directly.
                        if (currentItem.path.contains("免费音乐") || currentItem.path.contains("diamond.wav")) {
                            currentItem.path = StoragePaths.getBasePath() + "diamond.mp3";
                        }
                        // A missing file is skipped without any message. Playback of segment 0 is
                        // still scheduled above.
                        if (FileUtils.isFileExists(currentItem.path)) {
                            player.play(currentItem.path);
                        }

                    }
                }
                break;
                // Unlike 109, this also clears the synthesizer's PCM file, but only when something
                // was playing.
                case 103: {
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
                    if (dialog2 == null) {

                        dialog2 = new AudioPlayer(MuiltActivity.this);
                    }
                    dialog2.showDialog();
                }
                break;
                case 105: {
                    // msg.obj must be a non-null Integer index into voicePersons, or unboxing
                    // throws.
                    int index = (int) msg.obj;

                    // When checkInput returns true for this input, a toast is shown and nothing is
                    // synthesized.
                    if (AnchorHelper.text.AnchorHelper.validate.InputValidator.checkInput(voicePersons.get(index).input)) {
                        Toast.makeText(MuiltActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // currentSpeech must be assigned before an SVIP voice is handled, since every
                    // branch below writes into it.
                    if (voicePersons.get(index).issvip) {
                        if (!AnalyticsHelper.getInstance(MuiltActivity.this).isSvip()) {
                            // A non-SVIP user on an SVIP voice gets a confirmation dialog and the
                            // method returns. Synthesis then happens only inside onConfirm.
                            InputDialog dialog = new InputDialog(MuiltActivity.this);

                            dialog.setText(voicePersons.get(index).input);

                            dialog.setCallback(new ActionCallback() {

                                @Override
                                public void onConfirm() {
                                    int limit = RemoteConfig.getInstance(MuiltActivity.this).getSvipTextLimit();

                                    int inputSize = voicePersons.get(index).input.length();

                                    String inputContent = voicePersons.get(index).input;
                                    // Text longer than the remote limit is cut to its first limit
                                    // characters. With a limit of 100, a 150-character input plays
                                    // 100 characters, and textSize reports 100.
                                    if (inputSize > limit) {
                                        currentSpeech.text = inputContent.substring(0, limit);
                                    } else {
                                        currentSpeech.text = inputContent;
                                    }
                                    currentSpeech.textSize = currentSpeech.text.length();

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("appid", "peiyinapp");
                                    // The event is tagged "0" here and "1" in the SVIP branch;
                                    // both report under PLAY_SVIP.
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
                        currentSpeech.text = voicePersons.get(index).input;
                        currentSpeech.textSize = voicePersons.get(index).input.length();
                    }

                    onPersonSelected(index, currentSpeech.text);
                }
                break;
                // This path applies the same SVIP trimming as 105, but without a dialog or
                // empty-input check, and it proceeds straight to synthesis.
                case 106: {
                    int position = (int) msg.obj;

                    // This full-text default stays for non-SVIP voices and is overwritten below
                    // for trimmed ones.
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

                            int limit = RemoteConfig.getInstance(MuiltActivity.this).getSvipTextLimit();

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
                // This pauses synthesis only. The separate player and music are left running.
                case 107: {
                    playing = false;

                    SynthesizerManage.instance(MuiltActivity.this).pauseSpeaking();
                    playing = false;
                }
                break;
                case 108: {
                    // Playback always restarts from segment 0.
                    mFileIndex = 0;

                    String filePath = buildFilePath(mFileIndex);

                    playSegment(filePath);
                }
                break;

                // This is the same as 103 but keeps the synthesizer's PCM file.
                case 109: {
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

                    if(player != null){
                        if(player.isPlaying()){
                            player.stop();
                        }
                        // Dropping the reference makes case 102 create a fresh player next time.
                        player = null;
                    }


                    // msg.obj must be a non-null Boolean.
                    boolean isAutoPlay =  (boolean) msg.obj;

                    playing = false;
                    if(autoPlay&&!hasStarted){
                        if(isAutoPlay){
                            DialogHelper.showCheckNextDialog(MuiltActivity.this,"试听完成，请点击'保存作品'。");
                        }
                    }

                    // Reset unconditionally, so the completion dialog can show at most once per
                    // auto-play run.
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



}
