/*
 * Lets the user edit text and pick a voice, speed, pauses and background music, then runs the
 * shared SynthesizerManage instance in one of two modes. In preview mode, frame files are played
 * one after another as the synthesizer reports them. In compose mode, the screen waits for the
 * joined mp3 and hands a copy to TTsSettingsActivity. startSynthesis resets the shared flags and
 * counters before each run. The synthesizer callbacks then drive playback through mFileIndex and
 * frameEnd, and compose completion runs through onSynthesizeEnd and then onSynthesizeFile. The
 * screen registers with RxBus in initView and unregisters in onDestroy, and "refresh" events keep
 * the shown voice, music, speed and text current.
 */
package com.velvabex.ggpys.ui.tts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.dialog.MembershipDialog;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import com.velvabex.widget.RoundImageView;

import java.text.DecimalFormat;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

/**
 * Single-voice text-to-speech editor: text, voice, background music, speed and pauses; previews
 * the synthesized speech and composes the whole text into a work for the mix settings screen.
 */
public class TTSActivity extends BaseActivity implements BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {

    TextView mTitleTv;
    ImageView mRightIv;
    LinearLayout mRootLl;
    EditText mInputEt;
    TextView mSizeTv;
    TextView mProgressTv;
    DelayTimeView delayView;
    RelativeLayout delayLayout;
    LinearLayout mDelayPanel;
    RoundImageView mAnchorIv;
    ImageView mTagIv;
    TextView mAnchorNameTv;
    TextView mMusicNameTv;
    TextView mTxtTv;
    SeekBar mSpeedBar;
    TextView mPlayTv;
    LinearLayout mTTSPanel;
    TextView mSpeedTv;
    LinearLayout mMusicLl;
    LinearLayout mRoot;

    RecordItem currentSpeech;
    CommonTipsDialog dialog;

    /**
     * Pause length picked on the slider, in tenths of a second (0–100).
     */
    int delayProgress = 0;
    /**
     * True while a frame file is being played, false while waiting for the next frame or after a
     * stop.
     */
    boolean playing = false;
    /**
     * True from the start of a compose run until it finishes, fails or is stopped; the playback
     * callbacks stay idle while it is set.
     */
    boolean composing = false;
    /**
     * Guards finishCompose so a second completion callback for the same run is ignored.
     */
    boolean composed = false;
    /**
     * Index of the frame file playing now; reset to 0 on each run.
     */
    int mFileIndex = 0;
    /**
     * Highest frame index the synthesizer has reported as finished; playback never moves past it.
     */
    int frameEnd = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tts;
    }

    @Override
    protected void initView() {
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("文字转语音");
        // Needed so onRefresh receives "refresh" events; onDestroy unregisters to balance this.
        RxBus.get().register(this);
        currentSpeech = new RecordItem();

        // Text handed over by the samples screens.
        Object cache = PreferenceHelper.get(this, "cache", "");
        if (cache != null && cache.toString().length() > 0) {
            mInputEt.setText(cache.toString());
            // Removed after use so the handed-over text fills the field only once.
            PreferenceHelper.remove(this, "cache");
        }
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int max = getMaxTextSize();
                // Deleting inside afterTextChanged fires the watcher again; that second pass finds
                // length equal to max and only refreshes the counter. Example: max 300 and a paste
                // giving 320 characters, so characters 300 to 319 are dropped.
                if (s.length() > max) {
                    s.delete(max, s.length());
                    Toast.makeText(TTSActivity.this, "最多输入" + max + "字", Toast.LENGTH_SHORT).show();
                }
                showSize();
            }
        });
        showSize();

        delayView.setProgressListener(this);
        // The speed is kept as a numeric string, so it is parsed for the bar here and in
        // getSpeedText.
        mSpeedBar.setProgress(Integer.parseInt(VoiceSettings.getInstance().getVoiceSpeed()));
        mSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved, so the programmatic setProgress in onRefresh does not
                // write the value back.
                if (fromUser) {
                    VoiceSettings.getInstance().setVoiceSpeed(progress);
                    mSpeedTv.setText(getSpeedText());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stops any running preview once the drag ends, so the next play uses the new
                // speed.
                stopPreview();
            }
        });
        mSpeedTv.setText(getSpeedText());
        showAnchor();
        showMusicName();
    }

    private int getMaxTextSize() {
        // SVIP is checked before VIP, so a user with both gets the SVIP limit; everyone else gets
        // the default limit.
        if (AnalyticsHelper.getInstance(this).isSvip()) {
            return StoreConfig.getInstance(this).getSvipMaxTextSize();
        } else if (AnalyticsHelper.getInstance(this).isVip()) {
            return StoreConfig.getInstance(this).getVipMaxTextSize();
        }
        return StoreConfig.getInstance(this).getMaxTextSize();
    }

    private void showSize() {
        mSizeTv.setText(mInputEt.getText().length() + "/" + getMaxTextSize());
    }

    private void showAnchor() {
        mAnchorNameTv.setText(VoiceSettings.getInstance().getVoicePersonName());
        int icon = VoiceSettings.getInstance().getVoicePersonIcon();
        // An icon of 0 leaves the current image in place.
        if (icon != 0) {
            mAnchorIv.setImageResource(icon);
        }
        mTagIv.setVisibility(VoiceSettings.getInstance().isSVipVoicePerson() ? View.VISIBLE : View.GONE);
    }

    private void showMusicName() {
        String name = VoiceSettings.getInstance().getBackgroundMusicName();
        if (VoiceSettings.getInstance().isBackgroundMusic() && name != null && name.length() > 0) {
            mMusicNameTv.setText(name);
        } else {
            mMusicNameTv.setText(getString(R.string.empty));
        }
    }

    private String getSpeedText() {
        int speed = Integer.parseInt(VoiceSettings.getInstance().getVoiceSpeed());
        // 50 shows the normal-speed label; the formula below would also give 1.00X for it.
        if (50 == speed) {
            return getString(R.string.read_speed);
        }
        // Maps the 0-based progress to a multiplier: 0 gives 0.60X, 100 gives 1.40X.
        return new DecimalFormat("0.00").format(speed / 125f + 0.6f) + "X";
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_iv: {
                // Pastes the clipboard text at the cursor.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                    // getSelectionStart is -1 when the field has no cursor, so the text is then
                    // inserted at the start.
                    mInputEt.getText().insert(Math.max(mInputEt.getSelectionStart(), 0), clip.getItemAt(0).getText());
                } else {
                    Toast.makeText(this, "剪贴板没有文字", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.m_delete_tv:
                stopPreview();
                mInputEt.setText("");
                break;
            case R.id.m_single_tv:
                // Toggles the panel holding the pause slider and its insert button.
                mDelayPanel.setVisibility(mDelayPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.m_polyphonic_tv:
                Toast.makeText(this, "在多音字后输入拼音和声调，如：行(hang2)", Toast.LENGTH_LONG).show();
                break;
            case R.id.m_insert_tv: {
                // Progress is in tenths of a second, so 15 becomes 1.5 seconds before formatting
                // with the #.## pattern into a bracketed tag.
                float seconds = delayProgress / 10f;
                String tag = "[" + CommonUtils.formatNumber("#.##", seconds + "") + "秒]";
                mInputEt.getText().insert(Math.max(mInputEt.getSelectionStart(), 0), tag);
                break;
            }
            case R.id.m_anchor_ll: {
                stopPreview();
                Intent intent = new Intent(this, AnchorActivity.class);
                intent.putExtra("type", "tts");
                startActivity(intent);
                break;
            }
            case R.id.m_txt_ll:
                startActivity(new Intent(this, RecordSamplesActivity.class));
                break;
            case R.id.m_music_ll:
                stopPreview();
                startActivity(new Intent(this, SeleteMusicActivity.class));
                break;
            case R.id.m_try_tv:
                // A short preview of the opening text.
                startSynthesis(false, true);
                break;
            case R.id.m_play_tv:
                // While a preview is playing or the synthesizer is still working, the same button
                // stops instead of starting.
                if (playing || SynthesizerManage.instance(this).isWorking) {
                    stopPreview();
                } else {
                    startSynthesis(false, false);
                }
                break;
            case R.id.m_compose_tv:
                startSynthesis(true, false);
                break;
        }
    }

    /**
     * Checks run in this order: login, then non-empty trimmed text, then SVIP voice access. Only
     * after these pass does it reset state and start the synthesizer. compose selects the
     * joined-mp3 path; shortPreview caps the text at 100 characters.
     */
    private void startSynthesis(boolean compose, boolean shortPreview) {
        if (!UserSession.getInstance(this).isLoggedIn()) {
            CommonUtils.goToLogin(this);
            return;
        }
        String text = mInputEt.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean svipVoice = VoiceSettings.getInstance().isSVipVoicePerson();
        if (svipVoice && !AnalyticsHelper.getInstance(this).isSvip()) {
            // Composing with an SVIP voice is blocked for non-SVIP users, while a preview is
            // allowed on shortened text.
            if (compose) {
                MembershipDialog membershipDialog = new MembershipDialog(this);
                membershipDialog.showMembershipTip("金牌主播", "开通超级会员后，尽情使用", 1);
                membershipDialog.show();
                return;
            }
            // Non-SVIP users hear only the opening part of an SVIP voice.
            int limit = StoreConfig.getInstance(this).getSvipTextLimit();
            if (text.length() > limit) {
                text = text.substring(0, limit);
            }
        }
        // Applied after the SVIP cut, so the shorter limit wins. Example: a limit of 50 and 300
        // characters gives 50, and no further cut happens here.
        if (shortPreview && text.length() > 100) {
            text = text.substring(0, 100);
        }
        // Must come before composing is set, because stopPreview clears composing and would undo
        // the new mode.
        stopPreview();
        composing = compose;
        composed = false;
        // Frame counters start over, so playback begins with the .0.mp3 file of the new run.
        mFileIndex = 0;
        frameEnd = 0;
        currentSpeech = new RecordItem();
        currentSpeech.text = text;
        currentSpeech.content = text;
        currentSpeech.textSize = text.length();
        currentSpeech.textLength = text.length();
        currentSpeech.personName = VoiceSettings.getInstance().getVoicePersonName();
        currentSpeech.voiceName = currentSpeech.personName;
        currentSpeech.speed = VoiceSettings.getInstance().getVoiceSpeed();
        currentSpeech.type = 1;
        // The synthesizer saves the lyrics as <lrc dir><savePath>lrc.lrc; the work keeps that file.
        currentSpeech.savePath = String.valueOf(System.currentTimeMillis());
        currentSpeech.lrcFileName = StoragePaths.getLrcDir() + currentSpeech.savePath + "lrc.lrc";
        if (compose) {
            showProgressDialog();
        } else {
            mPlayTv.setText(R.string.click_pause);
        }
        // Empties the cache folder before each run, which also removes raw.mp3 copies made by
        // earlier composes.
        FileUtils.deleteCache(StoragePaths.getCacheDir());
        // The same manager instance is reused, so these fields are set on every run to
        // single-voice, non-continued values.
        SynthesizerManage.instance(this).setSynthesizerManageListener(this);
        SynthesizerManage.instance(this).isMulti = false;
        SynthesizerManage.instance(this).isContinue = false;
        SynthesizerManage.instance(this).isOnlySync = false;
        SynthesizerManage.instance(this).mTaskId = "";
        SynthesizerManage.instance(this).mTotalBufferProgress = 0;
        SynthesizerManage.instance(this).start(currentSpeech);
    }

    /**
     * Clears both mode flags, cancels synthesis and stops the player. The button text goes through
     * runOnUiThread because synthesizer callbacks may call this off the main thread.
     */
    private void stopPreview() {
        playing = false;
        composing = false;
        SynthesizerManage.instance(this).cancel();
        MusicPlayer.stop();
        runOnUiThread(() -> mPlayTv.setText(R.string.click_play));
    }

    private void showProgressDialog() {
        // Built once and reused; its single button cancels the run through stopPreview.
        if (dialog == null) {
            dialog = new CommonTipsDialog(this, new CommonTipsDialog.Callback() {
                @Override
                public void onConfirm() {
                    stopPreview();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        dialog.showSingleButton("合成中，请稍候", "取消");
        dialog.showProgress(0);
    }

    private String buildFilePath(int i) {
        // Frame i maps to base name plus ".i.mp3"; for example, 2 gives "<base>.2.mp3".
        return StoragePaths.getBaseName() + "." + i + ".mp3";
    }

    /**
     * Plays one frame file and, on completion, chains to the next one if the synthesizer has
     * already reported it. Otherwise it stops and leaves playing false, so onSynthesizeFlameEnd
     * can resume once a newer frame arrives. A missing file ends playback at once.
     */
    private void playSegment(final int index) {
        String path = buildFilePath(index);
        if (!FileUtils.fileExists(path)) {
            playing = false;
            mPlayTv.setText(R.string.click_play);
            return;
        }
        playing = true;
        MusicPlayer.play(path, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Example: with frameEnd 3 and frame 1 just finished, frame 2 is played. With
                // frameEnd 1, playback pauses here until frame 2 is reported.
                if (frameEnd > mFileIndex && FileUtils.fileExists(buildFilePath(mFileIndex + 1))) {
                    mFileIndex++;
                    playSegment(mFileIndex);
                } else {
                    playing = false;
                    mPlayTv.setText(R.string.click_play);
                }
            }
        });
    }

    /**
     * The synthesizer has joined the frames into one mp3; a copy of it goes to the mix settings.
     */
    private void finishCompose(RecordItem speech) {
        // Ignores calls outside a compose run, or after this run already finished.
        if (!composing || composed) {
            return;
        }
        composed = true;
        composing = false;
        if (dialog != null) {
            dialog.dismissDialog();
        }
        // Prefers the path carried by the callback, falling back to the manager's own output path.
        String mp3 = speech != null && speech.mp3Path != null ? speech.mp3Path : SynthesizerManage.instance(this).getSynthesizerFilePath();
        if (!FileUtils.fileExists(mp3)) {
            Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String output = StoragePaths.getCacheDir() + System.currentTimeMillis() + "raw.mp3";
        // The timestamped copy is what TTsSettingsActivity reads first, through outputPath.
        FileUtils.copyFile(mp3, output);
        currentSpeech.outputPath = output;
        Intent intent = new Intent(this, TTsSettingsActivity.class);
        // RecordItem travels as an extra, and the settings screen reads it back with
        // getSerializableExtra.
        intent.putExtra("key_tts_data", currentSpeech);
        startActivity(intent);
    }

    @Override
    public void onDelayTick(int progress) {
        // Values of 98 and 99 snap to 100, so the slider can reach the full 10.0 seconds.
        if (progress > 97) {
            progress = 100;
        }
        delayProgress = progress;
        // Progress 25 is shown as 2.5 seconds.
        mProgressTv.setText("停顿" + CommonUtils.formatNumber("0.0", (progress / 10f) + "") + "秒");
    }

    @Override
    public void onDelayFinish() {
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder holder) {
        String action = holder.taskName;
        if ("anchor".equals(action)) {
            showAnchor();
        } else if ("music".equals(action) || "no_select_music".equals(action)) {
            showMusicName();
        } else if ("speed".equals(action)) {
            mSpeedBar.setProgress(Integer.parseInt(VoiceSettings.getInstance().getVoiceSpeed()));
            mSpeedTv.setText(getSpeedText());
        } else if ("txtInput".equals(action)) {
            Object cache = PreferenceHelper.get(this, "cache", "");
            // Unlike initView, this does not remove the cached text.
            if (cache != null) {
                mInputEt.setText(cache.toString());
            }
        } else if ("stop_play".equals(action)) {
            stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        // Stops synthesis and playback so no audio keeps running after the screen is gone.
        SynthesizerManage.instance(this).cancel();
        MusicPlayer.stop();
        super.onDestroy();
    }

    @Override
    public void onSynthesizeBufferProgress(int percent) {
        // Callbacks may arrive off the main thread, so UI work is posted. Progress is shown only
        // in compose mode.
        runOnUiThread(() -> {
            if (composing && dialog != null) {
                dialog.setProgress(100, percent);
            }
        });
    }

    @Override
    public void onSynthesizeEnd(final int errorCode, final String errorMessage) {
        runOnUiThread(() -> {
            // Code 0 means success; any other code dismisses the dialog, stops everything and
            // shows the message if there is one.
            if (errorCode == 0) {
                // The frames are joined into one mp3 only for a work; a preview keeps playing
                // its frame files.
                if (composing && !composed) {
                    // Compose then finishes when onSynthesizeFile delivers the record to
                    // finishCompose.
                    SynthesizerManage.instance(TTSActivity.this).savePcmFileAndDeleteSrcFile();
                }
                return;
            }
            if (dialog != null) {
                dialog.dismissDialog();
            }
            stopPreview();
            if (errorMessage != null && errorMessage.length() > 0) {
                Toast.makeText(TTSActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onSynthesizeFile(RecordItem speech, int index) {
        runOnUiThread(() -> finishCompose(speech));
    }

    @Override
    public void onSynthesizeFlameEnd(int segmentIndex, String segText) {
        // Written on the callback thread before posting, so the completion check in playSegment
        // sees the newest frame.
        frameEnd = segmentIndex;
        runOnUiThread(() -> {
            // Resumes stalled playback. Example: frames 0 to 2 played and then stopped waiting;
            // frame 3 is reported, so index 3 plays.
            if (!composing && !playing && mFileIndex < frameEnd) {
                mFileIndex++;
                playSegment(mFileIndex);
            }
        });
    }

    @Override
    public void onSynthesizePlaying() {
        runOnUiThread(() -> {
            // The first playable frame starts preview playback at index 0, unless something is
            // already playing.
            if (!composing && !playing) {
                mFileIndex = 0;
                playSegment(0);
            }
        });
    }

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
        // Resets the UI and both mode flags; unlike onSynthesizeEnd, it does not call cancel.
        runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            playing = false;
            composing = false;
            mPlayTv.setText(R.string.click_play);
        });
    }
}
