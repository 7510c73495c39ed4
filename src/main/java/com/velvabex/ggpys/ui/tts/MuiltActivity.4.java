package com.velvabex.ggpys.ui.tts;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.AudioPlayer;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.media.player.AnchorPlayer;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import lib.common.util.TextChecker;
import lib.common.util.TimeTagPattern;

public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {

    @BindView(R.id.tv_music_name)
    TextView mMusicNameTv;
    @BindView(R.id.btn_play)
    TextView mPlayBtn;

    private RecordItem currentSpeech;
    int currentIndex = -1;
    int endMode = -1;
    float delaySeconds2, delaySeconds;

    private boolean hasStarted = false;
    private boolean mIsPlaying;
    private boolean playing = false;
    private boolean autoPlay = false;

    AudioPlayer dialog2;

    VoiceAdapter adapter;

    List<VoicePerson> voicePersons = new ArrayList<>();

    private AnchorPlayer player;
    private CommonTipsDialog dialog;

    private int mFileIndex = 0;
    private int frameEnd = 0;

    /**
     * Segment files share one base name and differ only by index, e.g. index 2 gives
     * "<base>.2.mp3".
     */
    private String buildFilePath(int i) {

        return StoragePaths.getBaseName() + "." + i + ".mp3";
    }

    // 统计首段开头和末段结尾的停顿时长（[x秒] 标记）
    private void trimTimeTags() {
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
                // Leading tags are the earliest matches, so they are checked in match order.
                // Counting stops at the first tag that is not at the very start.
                for (int j = 0; j < sss.size(); j++) {
                    if (check.startsWith("[" + sss.get(j) + "秒]")) {
                        // The 3 extra characters are "[" and "秒]". For example, "[1.5秒][2秒]hi"
                        // gives 1.5 + 2 = 3.5 seconds and leaves "hi".
                        check = check.substring(sss.get(j).length() + 3);
                        delaySeconds2 += Float.parseFloat(sss.get(j));
                    } else {
                        break;
                    }
                }
                break;
            }
        }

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
                // Trailing tags are the latest matches, so they are walked backwards from the last
                // one.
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
     * An empty file is skipped by moving on to the next index, but only while that file exists and
     * frameEnd is still ahead. If synthesis has reached 100 and this is the last frame, playback
     * is reported finished (110 with true). Otherwise the method returns without playing or
     * retrying.
     */
    private void playSegment(String path) {
        if (FileUtils.getFileSize(this, path) == 0) {
            if (FileUtils.fileExists(buildFilePath(mFileIndex + 1)) && (frameEnd > mFileIndex)) {
                mFileIndex++;
                playSegment(buildFilePath(mFileIndex));
            } else if (SynthesizerManage.instance(this).mTotalBufferProgress == 100 && (frameEnd == mFileIndex)) {
                Message message1 = new Message();
                message1.obj = true;
                message1.what = 110;
                handler.sendMessage(message1);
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
                // This advances only when the next file already exists and frameEnd is ahead of
                // the current index. It plays the files in index order.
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

    //打开设置页面
    private void openSettings() {
        // Non-empty segments are joined in order, skipping empty ones. Names are separated by ";"
        // and texts by "|&|". For example, inputs "a", "", "b" from A, B, C give "A;C" and
        // "a|&|b".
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

        intent.setClass(MuiltActivity.this, TTsSettingsActivity.class);
        intent.putExtra("key_tts_data", currentSpeech);
        // These are the delays totalled by trimTimeTags, so they reflect its last run.
        intent.putExtra("start", delaySeconds2);
        intent.putExtra("end", delaySeconds);
        startActivity(intent);

        resetPlayer();
    }

    int currentIndex2 = 0;
    int consumedLength;
    int mDisplayCount = 0;
    private List<RecordItem> completedItems = new ArrayList<>();

    //语音合成的参数设置
    private void startSynthesis(RecordItem recordItem) {
        // The progress dialog is shown only when no items have completed yet.
        boolean cancel = completedItems.size() == 0;
        if (cancel) {
            showProgressDialog();
        }
        // The listener and flags are set before start so this run uses multi mode with a cleared
        // task id.
        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
        SynthesizerManage.instance(this).isMulti = true;
        SynthesizerManage.instance(this).isContinue = false;
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        SynthesizerManage.instance(this).start(recordItem);
    }

    private void stopSynthesis(String str) {
        // Pending 102/103 messages are dropped only when nothing is playing.
        if (!playing) {
            handler.removeMessages(102);
            handler.removeMessages(103);
        }
        // For empty text this shows a hint and leaves synthesis and playback running.
        if (TextChecker.Checker.isEmpty(str)) {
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

    //重置播放
    private void resetPlayer() {
        // Synthesis is cancelled and pending messages are removed before playback stops, so
        // nothing is queued to restart playback afterwards.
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

    //更新按钮状态
    private void updatePlayButton(boolean isPlaying) {
        // This posts to the UI thread, so it can be called from player or synthesizer callbacks.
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
                // The background music setting follows whether a name is present.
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
}
