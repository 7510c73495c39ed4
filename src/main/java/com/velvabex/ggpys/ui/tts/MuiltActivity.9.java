package com.velvabex.ggpys.ui.tts;
import android.content.Intent;
import android.view.View;
import butterknife.OnClick;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.PermissionRequester;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.InputDialog;
import com.velvabex.ggpys.media.audio.AudioHelper;
import com.velvabex.ggpys.media.player.AnchorPlayer;
import com.velvabex.ggpys.model.analytics.AnalyticsHelper;
import com.velvabex.ggpys.model.callback.ActionCallback;
import com.velvabex.ggpys.model.user.SpeechRecord;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.util.Checker;

/**
 * Screen for a list of voicePersons, each with its own input text, played in sequence or composed.
 * It handles list taps and the synthesizer and delay-view callbacks.
 */
public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {

    private AudioHelper audioHelper;
    int totalLength;

    private AnchorPlayer player;
    int currentIndex3 = -1;

    private boolean autoPlay = false;
    private SpeechRecord currentSpeech = null;

    int mRepeatMode = -1;
    String mode = "0";

    private int mFileIndex = 0;
    boolean addMode = false;
    int currentIndex2 = 0;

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
                // Play and compose both need the storage permission. If an earlier refusal is
                // stored under "refuse_sdcard", only a toast is shown; otherwise a dialog leads to
                // the request. Either way this tap ends here, and the user must tap again after
                // granting.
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
                // Once the permission is held, the stored refusal is cleared, so a later
                // revocation shows the dialog again instead of the toast.
                PreferenceHelper.put(this, "refuse_sdcard", Boolean.FALSE);

                // Drops pending handler messages from the previous run so that delayed steps
                // cannot fire into the new one.
                mRepeatMode = -1;
                handler.removeMessages(102);
                handler.removeMessages(103);
                handler.removeMessages(108);
                handler.removeMessages(107);

                mode = "1";
                currentIndex2 = 0;
                // The player is released only while playing, but the reference is dropped in both
                // cases.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.release();
                    }
                    player = null;
                }

                // A tap during auto-play or synthesis stops everything and returns, so the same
                // button toggles.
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
                        if (!AnalyticsHelper.get(this).isValid() && !Checker.isValid(voicePersons.get(j).input)) {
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

                // Sums input lengths of entries for which Checker.isValid is false. For example,
                // inputs "ab" and "cde" give 5. An empty list gives 0.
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
                // Set here and cleared in onAnchorSelected, which records the tapped position
                // instead. Both paths open AnchorActivity with type "multi".
                addMode = true;
                handler.sendEmptyMessage(103);
                i.setClass(this, AnchorActivity.class);
                i.putExtra("type", "multi");
                startActivity(i);
                break;
            case R.id.m_speed_ll:
                handler.sendEmptyMessage(103);
                SpeedActivity.launch(this);
                break;
            case R.id.m_music_ll:
                handler.sendEmptyMessage(103);
                i.setClass(this, SeleteMusicActivity.class);
                startActivity(i);
                break;
            case R.id.m_compose_tv:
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
                mode = "2";
                currentIndex2 = 0;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.release();
                    }
                    player = null;
                }

                try {
                    // When the storage directory holds exactly one file, state is reset before
                    // composing. An IOException is only logged, and composing goes ahead.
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

    VoiceAdapter adapter;
    List<VoicePerson> voicePersons = new ArrayList<>();

    @Override
    public void onAnchorSelected(int position) {
        // Stops playback through the bus and the player service before the picker opens.
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        stopService(new Intent(this, PlayerService.class));
        currentIndex3 = position;
        addMode = false;
        Intent i = new Intent(this, AnchorActivity.class);
        i.putExtra("type", "multi");
        startActivity(i);
    }

}
