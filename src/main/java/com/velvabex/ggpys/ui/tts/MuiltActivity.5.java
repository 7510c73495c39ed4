package com.velvabex.ggpys.ui.tts;

import android.content.Intent;
import android.widget.Toast;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.MembershipDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.AnchorHelper.AnalyticsHelper;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.AnchorHelper.PlayerFactory.AnchorPlayer;
import AnchorHelper.ErrorTips.AnchorHelper.StorageUtil;
import AnchorHelper.ErrorTips.AnchorHelper.TimeTagPattern;
import AnchorHelper.ErrorTips.AnchorHelper.util.TextHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Screen for multi-voice synthesis: each VoicePerson holds its own input text, and voices are
 * synthesized in list order starting from the first one that has text.
 */
public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {

    VoiceAdapter adapter;
    List<VoicePerson> voicePersons = new ArrayList<>();
    private CommonTipsDialog dialog;
    private boolean hasStarted = false;
    private boolean playing = false;
    private boolean autoPlay = false;
    private AnchorPlayer player;
    private RecordItem currentSpeech = null;
    int totalLength, consumedLength;
    List<RecordItem> completedItems = new ArrayList<>();
    int currentIndex2 = 0;
    int mDisplayCount = 0;

    /**
     * Stores the chosen voice in VoiceSettings, then stops the current synthesis before
     * checkAndPlay starts again with the new voice.
     */
    private void onPersonSelected(int index, String text) {
        currentSpeech.personName = voicePersons.get(index).name;
        VoiceSettings.getInstance().setVoicePersonName(voicePersons.get(index).name);
        VoiceSettings.getInstance().setVoicePersonId(voicePersons.get(index).id);
        VoiceSettings.getInstance().setIsSrt("0");
        // The emotion flag is only ever set to true here, so an earlier true stays on even when
        // this voice has no emotion.
        if (!TextHelper.isEmpty(voicePersons.get(index).emotion)) {
            VoiceSettings.getInstance().setIsVoiceEmotion(true);
        }
        VoiceSettings.getInstance().setVoiceEmotion(voicePersons.get(index).emotion);
        VoiceSettings.getInstance().setVoiceDegree(voicePersons.get(index).degree);
        stopSynthesis(text);
        checkAndPlay(text, index);
    }

    private void showProgressDialog() {
        // Posted to the UI thread so synthesis callbacks can call this. The dialog is created once
        // and reused on later calls.
        runOnUiThread(() -> {
            if (dialog == null) {
                dialog = new CommonTipsDialog(MuiltActivity.this, dialogCallback);
            }
            dialog.showSingleButton("合成中，请稍候", "取消");
            dialog.showProgress(0);
        });
    }

    private String getSpeedText() {
        int speed = Integer.parseInt(VoiceSettings.getInstance().getVoiceSpeed());
        // 50 is shown as the plain speed label. Any other value maps as speed / 125 + 0.6, so 0
        // gives "0.60X" and 100 gives "1.40X".
        if (50 == speed) {
            return getString(R.string.read_speed);
        }
        String text = new DecimalFormat("0.00").format(speed / 125f + 0.6f);
        return text + "X";
    }

    private void pausePlayback(boolean autoPlay) {
        SynthesizerManage.instance(this).pauseSpeaking();
        playing = false;
        if (this.autoPlay) {
            runOnUiThread(() -> updatePlayButton(false));
        }
    }

    private void startPlayback() {
        boolean isVipUser = AnalyticsHelper.getInstance(this).isVipUser();
        // Non-VIP users are blocked if any voice in the list is a super-VIP voice, even one with
        // no text. This returns before any running playback is stopped.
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

        // Stops other playback and clears earlier PCM output, counters and pending handler
        // messages before the lengths are counted again.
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
                // The total includes any time tags in the text, so it can be longer than the text
                // that is actually spoken.
                totalLength += voicePersons.get(i).input.length();
            }
        }

        // At this point the earlier state is already cleared. Past this check, at least one voice
        // has text, so the loop below always breaks on a voice that has input.
        if (totalLength == 0) {
            Toast.makeText(MuiltActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        currentIndex2 = 0;
        mDisplayCount = 0;

        trimTimeTags();

        //设为多人合成状态
        SynthesizerManage.instance(this).isMulti = true;
        SynthesizerManage.instance(this).cancel();

        // Start from the first voice that has text; empty ones get a placeholder item
        String text = "";
        int currentIndex = 0;

        for (int i = 0; i < voicePersons.size(); i++) {
            if (TextHelper.isEmpty(voicePersons.get(i).input)) {
                // One placeholder is added for each empty voice before the first voice with text,
                // so completedItems stays in step with voicePersons.
                completedItems.add(new RecordItem());
            } else {
                List<String> times = new ArrayList<>();
                text = voicePersons.get(i).input;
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


        // These storage checks run after the voice settings and isMulti have already been changed.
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
                        // A result of 0 from the sensitive-word check starts synthesis. Any other
                        // value only shows a warning on the UI thread.
                        if (checkSensitive(item.text) == 0) {
                            startSynthesis(item);
                        } else {
                            runOnUiThread(() -> DialogHelper.showWarning(MuiltActivity.this, new CommonTipsDialog.Callback() {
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

}
