/*
 * Lets the user build an ordered list of audio clips and five-second silent gaps, then preview the
 * spliced result or export it. Entries come from RxBus "refresh" events or from the delay button,
 * and the list adapter lets the user reorder or remove them. Each of these changes clears the
 * inherited isPrepared flag. Play and export both go through mergeAudios, which first renders a
 * silent track as long as the summed local durations and then merges the list onto it. Export also
 * needs a logged-in VIP user, converts the merged file to PCM and opens the naming dialog,
 * skipping the merge when isPrepared shows the current list is already merged.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.AudioInfo;
import com.velvabex.ggpys.bl.bizinterface.model.Mp3Info;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.VipDialog;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.ui.adapter.AudioListAdapter;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import toolkit.common.util.MediaPlayerHelper;
import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import toolkit.android.util.text.Validator;

public class AudioMergeActivity extends AudioBaseActivity implements View.OnClickListener{

    ListView listView;
    TextView emptyView;
    LinearLayout addAudioLayout;
    LinearLayout addDelayLayout;
    TextView playView;
    TextView exportView;
    AudioListAdapter adapter;

    /**
     * Merge order is the order of this list, and the adapter is handed this same list object after
     * every change.
     */
    List<AudioInfo> selectedAudios = new ArrayList<>();
    /**
     * Path of the silent base track built by mergeAudios; the file name is fixed, so each merge
     * overwrites the previous track.
     */
    String blackAudioPath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_merge;
    }

    @Override
    protected void initView() {
        super.initView();
        // Pairs with the unregister in onDestroy, so onRefresh receives "refresh" events between
        // those two calls.
        RxBus.get().register(this);
        listView = (ListView) findViewById(R.id.m_merge_lv);
        emptyView = (TextView) findViewById(R.id.m_empty_tv);
        addAudioLayout = (LinearLayout) findViewById(R.id.m_add_audio_ll);
        addDelayLayout = (LinearLayout) findViewById(R.id.m_add_delay_ll);
        playView = (TextView) findViewById(R.id.m_play_tv);
        exportView = (TextView) findViewById(R.id.m_export_tv);

        findViewById(R.id.m_back_iv).setOnClickListener(this);
        setTitleText("音频拼接");
        addAudioLayout.setOnClickListener(this);
        addDelayLayout.setOnClickListener(this);
        playView.setOnClickListener(this);
        exportView.setOnClickListener(this);

        // Called last because onSetupFinished binds the adapter to listView and emptyView, which
        // must already be looked up above.
        onSetupFinished();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_audio_ll:
                startActivity(new Intent(this, AddMediaActivity.class));
                break;
            case R.id.m_add_delay_ll:
                // A delay entry is type 2 with a duration of 5000 and no bgmurl assigned here;
                // adding it clears isPrepared so the next export merges again.
                AudioInfo delayInfo = new AudioInfo();
                delayInfo.type = 2;
                delayInfo.duration = 5000;
                isPrepared = false;
                selectedAudios.add(delayInfo);
                adapter.setAudios(selectedAudios);
                adapter.notifyDataSetChanged();
                break;
            case R.id.m_play_tv:
                mergeAudios(true);
                break;
            case R.id.m_export_tv:
                stopPlayer();
                if (UserSession.getInstance(this).isLogin()) {
                    if (AnalyticsHelper.getInstance(this).isVip()) {
                        // isPrepared is true only after a successful merge with no list change
                        // since, so audioTitle already holds the merged file and export can go
                        // straight to PCM conversion.
                        if (isPrepared) {
                            showLoading("处理中...");
                            exportMergedAudio();
                        } else {
                            mergeAudios(false);
                        }
                    } else {
                        final VipDialog dialog = new VipDialog(this);
                        dialog.show();
                    }
                } else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this, "温馨提示",
                            "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The stored isWeixinInstalled flag, read as false when absent,
                            // chooses between the pre-login screen and the plain login screen.
                            if ((Boolean) PreferenceHelper.get(AudioMergeActivity.this, "isWeixinInstalled", Boolean.FALSE)) {
                                PreLoginActivity.start(AudioMergeActivity.this);
                            } else {
                                LoginActivity.start(AudioMergeActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Acts only on the task names update_audio and update_audio_work, each appending one type 1
     * entry to the end of the list and clearing isPrepared; any other task name is ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(VoiceTaskHolder taskHolder) {
        String task = taskHolder.taskName;
        if (task.equals("update_audio")) {
            Mp3Info audio = taskHolder.getMp3Info();
            isPrepared = false;
            AudioInfo info = new AudioInfo();
            info.anchorname = audio.getArtist();
            info.title = audio.getTitle();
            info.type = 1;
            info.bgmname = "";
            info.bgmurl = audio.getUrl();
            // The duration is cast to int and summed in mergeAudios in the same unit as the 5000
            // used for delay entries.
            info.duration = (int) audio.getDuration();
            selectedAudios.add(info);
            adapter.setAudios(selectedAudios);
            adapter.notifyDataSetChanged();
        } else if (task.equals("update_audio_work")) {
            RecordItem recordItem = taskHolder.getStorage();
            isPrepared = false;
            AudioInfo info = new AudioInfo();
            info.anchorname = recordItem.anchorName;
            info.title  = recordItem.title;
            info.bgmname = recordItem.bgmName;
            info.duration = (int) recordItem.duration;

            // When bgmPath is a local, valid audio file, bgmurl is taken from it only if the file
            // exists; any other bgmPath falls back to the work's outputPath.
            if (Validator.isLocalPath(recordItem.bgmPath) && FileUtils.isValidAudio(recordItem.bgmPath)) {
                File file = new File(recordItem.bgmPath);
                if (file.exists())
                    info.bgmurl = recordItem.bgmPath;
            } else {
                info.bgmurl = recordItem.outputPath;
            }
            // Each work gets a fresh file name in the audio directory, so later merging reads a
            // local copy rather than the work's own file.
            String localPath = StoragePaths.getAudioDir() + MediaPlayerHelper.getFileName() + ".mp3";
            // The suffix of the source picks the step: a name ending in mykj is decrypted, one
            // ending in mp3 is copied, and anything else is passed to AudioConverter.download with
            // no listener.
            if (info.bgmurl.endsWith("mykj")) {
                MykjConverter.decrypt(info.bgmurl, localPath);
            } else if (info.bgmurl.endsWith("mp3")) {
                FileUtils.copy(info.bgmurl, localPath);
            } else {
                AudioConverter.download(info.bgmurl, localPath,null);
            }
            info.bgmurl = localPath;
            info.type = 1;
            selectedAudios.add(info);
            adapter.setAudios(selectedAudios);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders the silent track, then merges the list onto it; on success it plays or exports the
     * merged file and marks it prepared. Both steps run through AudioConverter callbacks, so the
     * chain continues inside each onResult.
     */
    private void mergeAudios(final boolean playAfter) {
        // Only entries whose bgmurl Validator does not see as remote add to the length, e.g. 5000
        // + 12300 = 17300, and Math.ceil(17300 / 1000.0) gives 18.0, passed on as the string
        // "18.0".
        int duration = 0;
        for (AudioInfo audio : selectedAudios) {
            if (!Validator.isRemote(audio.bgmurl)) {
                duration += audio.duration;
            }
        }
        showLoading("处理中...");
        // Each merge writes to a newly named file in the audio directory, kept in the inherited
        // audioTitle.
        audioTitle = StoragePaths.getAudioDir() + MediaPlayerHelper.getFileName() + ".mp3";
        blackAudioPath = StoragePaths.getAudioDir() + "black_audio.mp3";
        AudioConverter.generateSilence(Math.ceil(duration * 1.0 / 1000) + "", blackAudioPath, new AudioConverter.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int returnCode, String executeOutput) {
                // If the silent track fails, no merge is attempted and isPrepared keeps its
                // earlier value.
                if (returnCode != 0) {
                    dismissLoading();
                    return;
                }
                AudioConverter.mergeAudios(blackAudioPath, selectedAudios,
                        StoragePaths.getAudioDir(), audioTitle, new AudioConverter.Listener() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onResult(int returnCode, String executeOutput) {
                                // The merge result is reported under export_error on success as
                                // well as failure, with the return code and output in the label.
                                StatsReporter.reportEventWithLabel(
                                        AudioMergeActivity.this,
                                        "export_error", "音频拼接 mergeAudios returnCode==" + returnCode + ";" + "executeOutput===" + executeOutput);
                                if (returnCode == 0) {
                                    // The merged file is moved to
                                    // FileUtils.getBaseName(audioTitle) and audioTitle follows it,
                                    // so playUrl and exportMergedAudio read the moved file.
                                    FileUtils.moveFile(audioTitle, FileUtils.getBaseName(audioTitle));
                                    audioTitle = FileUtils.getBaseName(audioTitle);
                                    if (playAfter) {
                                        playUrl(audioTitle);
                                    }
                                    else {
                                        exportMergedAudio();
                                    }
                                    // Set after play or export is started, so the next export
                                    // skips merging until the list changes.
                                    isPrepared = true;
                                }
                                // Loading is dismissed on any return code; on the export path
                                // exportMergedAudio dismisses it again when its own conversion
                                // finishes.
                                dismissLoading();
                            }
                        });
            }
        });
    }

    /**
     * Converts the merged mp3 in audioTitle to temp.pcm and, on success, fills a RecordItem marked
     * consumed and VIP for the export name dialog. It relies on audioTitle pointing at a merged
     * file, which both callers ensure, one through isPrepared and the other by calling it only
     * after a successful merge.
     */
    final void exportMergedAudio() {
        final AudioConverter.Listener convertListener = new AudioConverter.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int returnCode, String executeOutput) {
                // Reported whatever the return code, in the same way as the merge result.
                StatsReporter.reportEventWithLabel(
                        AudioMergeActivity.this,
                        "export_error", "音频拼接 mp3ToPcm returnCode==" + returnCode + ";" + "executeOutput===" + executeOutput);
                if (returnCode == 0) {
                    RecordItem item = new RecordItem();
                    item.consume = true;
                    item.isVip = true;
                    // The PCM file serves as both the mp3 path and the export source of the record.
                    item.mp3Path = StoragePaths.getAudioDir() + "temp.pcm";
                    item.exportType = StoragePaths.getAudioDir() + "temp.pcm";
                    // The title is a freshly generated name, and fileName adds .mp3 to it.
                    item.title = MediaPlayerHelper.getFileName();
                    item.source = getString(R.string.app_name) + "-专业配音服务软件";
                    item.fileName = item.title + ".mp3";
                    item.content = "音频拼接";
                    DialogHelper.showExportNameDialog(AudioMergeActivity.this, item);
                }
                dismissLoading();
            }
        };
        // temp.pcm has a fixed name, so each export overwrites the previous PCM file.
        AudioConverter.mp3ToPcm(audioTitle, StoragePaths.getAudioDir() + "temp.pcm", convertListener);
    }

    /**
     * Creates the adapter with its reorder and remove listener, then binds it to listView with
     * emptyView shown while the list is empty. Moving up at position 0 or down at the last
     * position only shows a toast; any other move swaps the entry with its neighbour, e.g. moving
     * index 2 up swaps indexes 2 and 1.
     */
    @Override
    protected void onSetupFinished() {
        super.onSetupFinished();
        adapter = new AudioListAdapter(this);
        adapter.setListener(new AudioListAdapter.OnAudioActionListener() {
            // action: 1 = move up, 2 = move down, 3 = remove
            @Override
            public void onAction(int postion, int action) {
                if (action == 1) {
                    if (postion == 0) {
                        ToastHelper.show(AudioMergeActivity.this, "已经是首位了，不能在向上移了");
                    } else {
                        Collections.swap(selectedAudios, postion, postion - 1);
                    }
                } else if (action == 2) {
                    if (postion == selectedAudios.size() - 1) {
                        ToastHelper.show(AudioMergeActivity.this, "已经是末尾了，不能在向下移了");
                    } else {
                        Collections.swap(selectedAudios, postion, postion + 1);
                    }
                } else if (action == 3) {
                    selectedAudios.remove(postion);
                }
                // isPrepared is cleared even when a move was refused at either end, so the next
                // export merges again.
                isPrepared = false;
                adapter.setAudios(selectedAudios);
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }
}
