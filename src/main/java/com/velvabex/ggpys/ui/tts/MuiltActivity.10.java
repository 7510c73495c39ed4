package com.velvabex.ggpys.ui.tts;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.PermissionRequester;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.callback.listener.ActionCallback;
import com.velvabex.ggpys.callback.listener.TextInputCallback;
import com.velvabex.ggpys.data.CutInfo;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.dialog.TextInputDialog;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.NumberUtils;
import AnchorHelper.ErrorTips.AnchorHelper.StringChecks;

public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener,
        BaseSynthesizer.SynthesizerManageListener,
        DelayTimeView.OnDelayListener {
    VoiceAdapter adapter;
    List<VoicePerson> voicePersons = new ArrayList<>();

    private CutInfo.AudioSource currentItem;

    private CommonTipsDialog dialog;

    @BindView(R.id.music_name_text)
    TextView mMusicNameTv;

    @BindView(R.id.text_synthesizer_progress)
    TextView mProgressTv;

    private boolean autoPlay = false;  //自动播放

    private boolean isPendingStop = false;

    int currentIndex3 = -1;



    int totalLength;

    protected void initData() {
        ArrayList<CutInfo.AudioSource> onlineSources = CutInfo.TaskQueue.getInstance(MyApplication.getInstance())
                .getOnlineSources();
        ArrayList<CutInfo.AudioSource> localSources = CutInfo.TaskQueue.getInstance(MyApplication.getInstance())
                .getLocalSources();
        int totalMusicCount = onlineSources.size();
        String backgroundMusic = VoiceSettings.getInstance().getBackgroundMusicName();

        boolean isFind = false;
        // Lookup order is online sources first, then local sources, matching names
        // case-insensitively. The first match wins.
        if (StringChecks.TextRules.isNotEmpty(backgroundMusic) && !"".equals(backgroundMusic)) {
            for (int i = 0; i < totalMusicCount; i++) {
                CutInfo.AudioSource audioSource = onlineSources.get(i);
                if (audioSource.name.equalsIgnoreCase(backgroundMusic)) {
                    currentItem = audioSource;
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                for (int j = 0; j < localSources.size(); j++) {
                    CutInfo.AudioSource audioSource = localSources.get(j);
                    if (audioSource.name.equalsIgnoreCase(backgroundMusic)) {
                        currentItem = audioSource;
                        isFind = true;
                        break;
                    }
                }
            }

            // A non-blank name that matches no source falls back to the bundled raw track. A
            // whitespace-only name gets no fallback, so background music is switched off below.
            if (!isFind && !StringChecks.TextRules.isBlank(backgroundMusic)) {
                CutInfo.AudioSource audioSource = new CutInfo.AudioSource();
                audioSource.name = "免费音乐";
                audioSource.id = 0;
                audioSource.sourceType = CutInfo.AudioSource.SourceType.Raw;
                audioSource.resId = R.raw.diamond;
                audioSource.filePath = StoragePaths.getAudioDir() + "diamond.mp3";
                currentItem = audioSource;
                mMusicNameTv.setText("免费音乐");
                isFind = true;
            }

            // The background music flag is stored to reflect whether an item was resolved, so it
            // stays in step with currentItem.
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

        // The saved background music path is expected as "name;path". The path is used only when
        // the first part equals the current item's name exactly, case included, unlike the
        // case-insensitive lookup above.
        if (currentItem != null && currentItem.filePath != null) {
            String musicName = VoiceSettings.getInstance().getBackgroundMusicPath();
            String[] musicLists = musicName.split(";");

            String name = musicLists[0];
            if (currentItem.name.equals(name)) {
                currentItem.filePath = musicLists[1];

                // When the target path is missing, the item's file path is rebuilt under the audio
                // directory. Store items get ".mp3" appended only if their file name ends in mp3.
                // Local items always get ".mp3". Raw and other types keep the path set above.
                if (!new File(StoragePaths.getTargetPath()).exists()) {
                    switch (currentItem.sourceType) {
                        case Store: {
                            if (currentItem.fileName.endsWith("mp3")) {
                                currentItem.filePath = StoragePaths.getAudioDir() + currentItem.name + ".mp3";
                            } else {
                                currentItem.filePath = StoragePaths.getAudioDir() + currentItem.name;
                            }
                            break;
                        }
                        case Local: {
                            currentItem.filePath = StoragePaths.getAudioDir() + currentItem.name + ".mp3";
                            break;
                        }
                        default:
                            break;
                    }
                }
            }


        }
    }

    int mRepeatMode = -1;

    /**
     * 进度回调
     */
    @Override
    public void updateProgress(int progress) {
        // Values above 97 are rounded up to 100 so the last few steps read as the full 10 seconds.
        if (progress > 97) {
            progress = 100;
        }
        mProgressTv.setVisibility(View.VISIBLE);
        // Progress is tenths of a second. For example, 45 becomes 4.5 seconds, and 98 becomes 100
        // and then 10 seconds.
        float time = NumberUtils.divide(progress + "", "10", 2); //秒
        String t = "[" + CommonUtils.formatNumber("#.##", time + "") + "秒]";

        // Below 10 seconds the pause is shown with one decimal. From 10 seconds on the text is
        // fixed.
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
    public void hideProgress() {
        mProgressTv.setVisibility(View.GONE);
    }

    @Override
    public void removeItem(int position) {
        // Positions past the end of the list are ignored.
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
        dialog.setCallback(new TextInputCallback() {
            @Override
            public void onChange(String text) {
                // Edits are written into the item while typing. onConfirm writes the final text
                // again before synthesis.
                voicePersons.get(position).input = text;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onConfirm(String text) {
                // Without storage permission the text is not saved and nothing is synthesized. If
                // the user refused earlier, only a toast is shown instead of the permission
                // dialog.
                if (!CommonUtils.hasPermission(MuiltActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (!(Boolean) PreferenceHelper.get(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE)) {
                        CommonUtils.showStoragePermissionDialog(MuiltActivity.this, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                PermissionRequester.request(MuiltActivity.this,
                                        "android.permission.MANAGE_EXTERNAL_STORAGE",
                                        "refuse_sdcard",
                                        new ActionCallback() {
                                            @Override
                                            public void onConfirm() {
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
                    // The refusal flag is cleared once permission is held, so a later loss of
                    // permission shows the dialog again.
                    PreferenceHelper.put(MuiltActivity.this, "refuse_sdcard", Boolean.FALSE);
                }

                voicePersons.get(position).input = text;
                adapter.notifyDataSetChanged();
                // Playback is stopped through the bus and the player service before new synthesis
                // starts. The flags below keep the stopped state from auto-playing again.
                RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));

                Intent intent = new Intent(MuiltActivity.this, PlayerService.class);
                stopService(intent);

                isPendingStop = true;
                autoPlay = false;
                updatePlayButton(false);

                // Blank text only shows a toast. Otherwise the item position is handed to the
                // handler as message 105.
                if (StringChecks.TextRules.isBlank(voicePersons.get(position).input)) {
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

}
