/*
 * Takes the RecordItem from the synthesis screen or from start2 and turns its voice file into an
 * mp3 at a fixed path. The user then chooses background music and the voice and music volumes.
 * Both play and save go through mix, which first ensures voicePath through prepareVoice. mix then
 * either copies the voice alone or runs LoopDelayMixTask, and hands the result to onMixed. A
 * preview is played directly, while a save is converted to PCM and stored by saveWork, which also
 * opens the player. needsResynth is set by every volume or music change, so a repeated preview
 * reuses the last mix only when nothing changed.
 */
package com.velvabex.ggpys.ui.tts;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.data.music.AudioSource;
import com.velvabex.ggpys.data.music.TaskQueue;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.media.command.LoopDelayMixTask;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.play.MusicPlayerActivity2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Mix settings for a synthesized or recorded work: picks the background music and the two
 * volumes, then turns the voice into the final mp3 (voice delayed by the leading pause, music
 * looped under it) and saves it as a work.
 */
public class TTsSettingsActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    TextView mTextTv;
    TextView mMusicNameTv;
    TextView mPlayTv;
    SeekBar mTextVolumeSb;
    SeekBar mMusicVolumeSb;

    RecordItem record;
    /**
     * Leading and trailing pauses (seconds) cut from the text before synthesis.
     */
    float startDelay;
    float endDelay;

    AudioSource music;
    /**
     * The file of the chosen music that is mixed in.
     */
    String musicPath;

    /**
     * Set when a setting changed after the last mix, so the next play or save mixes again.
     */
    boolean needsResynth = true;

    /**
     * 0 idle, 1 playing, 2 stopped.
     */
    int playState = 0;

    String voicePath;

    /**
     * Passes no start or end extras, so both pauses stay 0 for records opened this way.
     */
    public static void start2(Context context, RecordItem recordItem) {
        Intent intent = new Intent(context, TTsSettingsActivity.class);
        intent.putExtra("key_tts_data", recordItem);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tts_settings;
    }

    @Override
    protected void initView() {
        mRootLl = findViewById(R.id.m_root_ll);
        mTitleTv = findViewById(R.id.m_title_tv);
        mTextTv = findViewById(R.id.m_text_tv);
        mMusicNameTv = findViewById(R.id.m_music_name_tv);
        mPlayTv = findViewById(R.id.m_play_tv);
        mTextVolumeSb = findViewById(R.id.m_text_volume_sb);
        mMusicVolumeSb = findViewById(R.id.m_music_volume_sb);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("配乐");
        RxBus.get().register(this);

        record = (RecordItem) getIntent().getSerializableExtra("key_tts_data");
        // Default to 0 when the extras are absent, which is the case for the intent built in
        // TTSActivity.
        startDelay = getIntent().getFloatExtra("start", 0f);
        endDelay = getIntent().getFloatExtra("end", 0f);
        if (record == null) {
            Toast.makeText(this, "合成异常，请重新合成", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // content is preferred over text; its "|&|" separators are shown as line breaks.
        String text = record.content != null && record.content.length() > 0 ? record.content : record.text;
        mTextTv.setText(text == null ? "" : text.replace("|&|", "\n"));

        // Volumes are stored as fractions and shown as percentages, so 0.8 becomes 80.
        mTextVolumeSb.setProgress((int) (VoiceSettings.getInstance().getTextVolume() * 100));
        mMusicVolumeSb.setProgress((int) (VoiceSettings.getInstance().getBackgroundMusicVolume() * 100));
        SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Both bars share this listener and both values are saved together when either drag
            // ends. The preview is also stopped, and the next play or save mixes again.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VoiceSettings.getInstance().setTextVolume(mTextVolumeSb.getProgress() / 100f);
                VoiceSettings.getInstance().setBackgroundMusicVolume(mMusicVolumeSb.getProgress() / 100f);
                needsResynth = true;
                updatePlayState(2);
            }
        };
        mTextVolumeSb.setOnSeekBarChangeListener(volumeListener);
        mMusicVolumeSb.setOnSeekBarChangeListener(volumeListener);

        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_music_ll).setOnClickListener(v -> {
            updatePlayState(2);
            // Request code 1000 is matched in onActivityResult to reload the chosen music.
            startActivityForResult(new Intent(TTsSettingsActivity.this, SeleteMusicActivity.class), 1000);
        });
        mPlayTv.setOnClickListener(v -> {
            if (playState == 1) {
                updatePlayState(2);
            } else {
                mix(false);
            }
        });
        findViewById(R.id.m_save_tv).setOnClickListener(v -> {
            updatePlayState(2);
            // A priced music is paid for (or replaced) before the work can be saved.
            if (music != null && music.price > 0 && !AnalyticsHelper.getInstance(TTsSettingsActivity.this).isVip()) {
                DialogHelper.showThreeButtonDialog(TTsSettingsActivity.this, "该音乐需解锁后使用", "解锁音乐", "更换音乐", "取消",
                        new TTsSettingsActivity$4(TTsSettingsActivity.this, music));
                return;
            }
            // Reached when there is no music, the music is free, or the user is VIP.
            mix(true);
        });
        loadMusic();
        // Converts the voice up front with no follow-up step, so a later mix finds voicePath
        // ready.
        prepareVoice(() -> {
        });
    }

    /**
     * Looks the chosen background music up by name among the online, then the local sources.
     */
    void loadMusic() {
        // Cleared first, so turning music off or clearing the name leaves music null and mix falls
        // back to voice only.
        music = null;
        String name = VoiceSettings.getInstance().getBackgroundMusicName();
        if (VoiceSettings.getInstance().isBackgroundMusic() && name != null && name.length() > 0) {
            ArrayList<AudioSource> sources = new ArrayList<>();
            sources.addAll(TaskQueue.getInstance(MyApplication.getInstance()).getOnlineSources());
            sources.addAll(TaskQueue.getInstance(MyApplication.getInstance()).getLocalSources());
            for (AudioSource source : sources) {
                // The first case-insensitive name match wins, with online sources checked before
                // local ones.
                if (name.equalsIgnoreCase(source.name)) {
                    music = source;
                    break;
                }
            }
            // The saved path is "name;path"; after a cut it names the cut range's file.
            String[] saved = VoiceSettings.getInstance().getBackgroundMusicPath().split(";");
            if (music == null) {
                music = new AudioSource();
                music.name = name;
                music.musicName = name;
                // Without a saved path, an unmatched name falls back to a bundled file in the
                // audio folder.
                music.path = saved.length > 1 ? saved[1] : StoragePaths.getAudioDir() + "diamond.mp3";
            }
            // The saved path is used only when its name equals the current one exactly and the
            // file exists. Example: "Rain;/x/rain_cut.mp3" with the name "Rain" and the file
            // present gives the cut file; otherwise music.path is used.
            musicPath = saved.length > 1 && name.equals(saved[0]) && FileUtils.fileExists(saved[1]) ? saved[1] : music.path;
        }
        mMusicNameTv.setText(music == null ? getString(R.string.empty) : music.name);
        needsResynth = true;
    }

    /**
     * The voice as an mp3: a synthesized work arrives as .mykj, a recording as PCM. It is kept
     * outside the cache folder, which choosing an online music clears.
     */
    private void prepareVoice(final Runnable next) {
        // Once converted during this screen's life, the voice is reused and next runs at once.
        if (voicePath != null && FileUtils.fileExists(voicePath)) {
            next.run();
            return;
        }
        final String target = StoragePaths.getTtsDir() + "settings_voice.mp3";
        // Fields are tried in order: outputPath, rawPath, rawPcmFileName, filePath. Only the first
        // non-empty one is then checked for existence.
        String source = record.outputPath;
        if (source == null || source.length() == 0) {
            source = record.rawPath;
        }
        if (source == null || source.length() == 0) {
            source = record.rawPcmFileName;
        }
        if (source == null || source.length() == 0) {
            source = record.filePath;
        }
        if (source == null || !FileUtils.fileExists(source)) {
            // Closes the loading view that mix may have opened, since next will not run.
            dismissLoading();
            Toast.makeText(this, "合成文件丢失，请重新合成", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both of these branches run next right after the call returns, on the calling thread.
        if (source.endsWith(".mykj")) {
            MykjConverter.convert(source, target);
            voicePath = target;
            next.run();
        } else if (source.endsWith(".mp3")) {
            FileUtils.copyFile(source, target);
            voicePath = target;
            next.run();
        } else {
            // Any other extension is converted asynchronously; next runs on the UI thread only if
            // the result code is 0.
            AudioConverter.convert(source, target, new AudioConverter.Listener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onResult(int code, String msg) {
                    runOnUiThread(() -> {
                        if (code == 0) {
                            voicePath = target;
                            next.run();
                        } else {
                            dismissLoading();
                            Toast.makeText(TTsSettingsActivity.this, "音频处理失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Mixes voice and music into the output mp3; save keeps it as a work, otherwise it is played.
     */
    private void mix(final boolean save) {
        showLoading("处理中");
        prepareVoice(() -> {
            final String output = save ? StoragePaths.getWorksDir() + System.currentTimeMillis() + ".mp3"
                    : StoragePaths.getCacheDir() + "settings_mix.mp3";
            // A preview reuses the fixed cache file only if nothing changed since the last mix; a
            // save always mixes again into a new timestamped file.
            if (!save && !needsResynth && FileUtils.fileExists(output)) {
                dismissLoading();
                onMixed(output, false);
                return;
            }
            // The voice volume is doubled before mixing, so 0.5 is passed as "1.0", while the
            // music volume is passed as stored.
            String textVolume = String.valueOf(VoiceSettings.getInstance().getTextVolume() * 2);
            String musicVolume = String.valueOf(VoiceSettings.getInstance().getBackgroundMusicVolume());
            // Without usable music, the voice mp3 is copied unchanged as the result.
            if (music == null || musicPath == null || !FileUtils.fileExists(musicPath)) {
                FileUtils.copyFile(voicePath, output);
                dismissLoading();
                onMixed(output, save);
                return;
            }
            long voiceMs = MusicPlayer.getDuration(voicePath);
            // Music length covers the voice plus both pauses, rounded up. Example: 12300 ms with
            // pauses of 1 and 0.5 gives 13.8, which becomes 14 seconds.
            int bgmSeconds = (int) Math.ceil(voiceMs / 1000.0 + startDelay + endDelay);
            // The leading pause is passed in milliseconds, so 1.5 becomes 1500.
            new LoopDelayMixTask(musicPath, voicePath, musicVolume, textVolume, (int) (startDelay * 1000), bgmSeconds, output,
                    new AudioConverter.Listener() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onResult(int code, String msg) {
                            runOnUiThread(() -> {
                                dismissLoading();
                                if (code == 0) {
                                    onMixed(output, save);
                                } else {
                                    Toast.makeText(TTsSettingsActivity.this, "配乐失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
        });
    }

    private void onMixed(final String output, boolean save) {
        // Cleared here so an unchanged repeat preview can skip mixing.
        needsResynth = false;
        if (!save) {
            MusicPlayer.play(output, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    updatePlayState(1);
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    updatePlayState(2);
                }
            });
            return;
        }
        // The player screen plays works as 16 kHz mono PCM.
        final String pcm = output.substring(0, output.length() - 4) + "raw.pcm";
        AudioConverter.mp3ToPcm(output, pcm, new AudioConverter.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int code, String msg) {
                runOnUiThread(() -> {
                    if (code == 0) {
                        saveWork(output, pcm);
                    } else {
                        Toast.makeText(TTsSettingsActivity.this, "音频处理失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Fills the paths, name, voice and text fields, then inserts the record into the database. It
     * then posts a "save_file" refresh event, opens the player with the record and closes this
     * screen.
     */
    private void saveWork(String mp3, String pcm) {
        record.mp3Path = mp3;
        record.audioPath = pcm;
        record.filePath = pcm;
        record.rawPcmFileName = pcm;
        // The mp3 stays in the works folder under this name (export, rename and delete find it).
        record.mp3worksName = new java.io.File(mp3).getName();
        record.duration = MusicPlayer.getDuration(mp3);
        // The head/tail tool, opened from the player, reads the work as sourcePath, name and artist.
        record.sourcePath = mp3;
        record.name = record.mp3worksName.replace(".mp3", "");
        record.artist = record.personName;
        record.bgMusicName = music == null ? "" : music.name;
        // A dialogue keeps all its texts ("|&|") and voices (";") so the editors can rebuild it.
        if (record.content != null && record.content.length() > 0) {
            record.text = record.content;
        }
        if (record.personName != null && record.personName.length() > 0) {
            record.voiceName = record.personName;
            record.voiceNames = record.personName;
        }
        record.textLength = record.text == null ? 0 : record.text.length();
        // A record that already has a time keeps it; otherwise the current local time is used in
        // the format below.
        if (record.time == null || record.time.length() == 0) {
            record.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }
        TtsDatabaseHelper.getInstance(this).insertRecord(record);
        RxBus.get().post("refresh", new VoiceTaskHolder("save_file"));
        MusicPlayerActivity2.start(this, record);
        finish();
    }

    /**
     * 2 stops the preview.
     */
    void updatePlayState(int state) {
        playState = state;
        if (state == 2) {
            MusicPlayer.stop();
        }
        runOnUiThread(() -> mPlayTv.setText(playState == 1 ? "暂停" : "试听"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Music is reloaded whatever the result code is, so backing out of the picker also
        // re-reads the saved choice.
        if (requestCode == 1000) {
            loadMusic();
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder holder) {
        // Music changes made elsewhere reload the music and mark the mix as out of date.
        if ("music".equals(holder.taskName) || "no_select_music".equals(holder.taskName)) {
            loadMusic();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        // Stops any preview still playing when the screen closes.
        MusicPlayer.stop();
        super.onDestroy();
    }
}
