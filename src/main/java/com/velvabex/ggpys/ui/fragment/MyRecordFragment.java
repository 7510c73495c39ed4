/*
 * Lists the works returned by TtsDatabaseHelper, reloading on create, on each resume, after a
 * rename or delete, and on some refresh bus events. resolvePath fills each row's display and file
 * paths before the adapter sees it. Playback goes to PcmPlayer for files ending in pcm and to
 * MusicPlayer otherwise, and playingRecord decides whether a later play resumes or restarts.
 * Editing hands the work to TTSActivity or MuiltActivity through VoiceSettings, a preference cache
 * and an RxBus post.
 */
package com.velvabex.ggpys.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.ui.adapter.MyRecordAdapter;
import com.velvabex.ggpys.ui.exportshare.ExportActivity;
import com.velvabex.ggpys.ui.tts.MuiltActivity;
import com.velvabex.ggpys.ui.tts.TTSActivity;

import java.util.ArrayList;
import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import appkit.core.audio.PcmPlayer;
import appkit.core.audio.PlaybackCallback;
import appkit.core.audio.pcm.PcmSource;

/**
 * "My works" tab: every saved work from the local database, with play/pause, export, rename,
 * edit and delete.
 */
public class MyRecordFragment extends Fragment implements MyRecordAdapter.OnRecordActionListener, PlaybackCallback {

    ImageView mBackIv;
    TextView mTitleTv;
    TextView mRightTv;
    LinearLayout mRootLl;
    ListView mRecordLv;
    LinearLayout mEmptyLl;

    Unbinder unbinder;
    MyRecordAdapter adapter;
    ArrayList<RecordItem> records = new ArrayList<>();

    PcmPlayer pcmPlayer;
    /**
     * The work last started through onPlay, compared by reference to choose between resuming and
     * restarting MusicPlayer.
     */
    RecordItem playingRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered for the refresh bus tag handled by onRefresh; onDestroyView unregisters it.
        RxBus.get().register(this);
        mBackIv.setVisibility(View.GONE);
        mRightTv.setVisibility(View.GONE);
        mTitleTv.setText("我的作品");
        adapter = new MyRecordAdapter(getActivity());
        adapter.setListener(this);
        mRecordLv.setAdapter(adapter);
        pcmPlayer = new PcmPlayer();
        pcmPlayer.init(this);
        loadRecords();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so works saved, renamed or removed on another screen show up.
        loadRecords();
    }

    void loadRecords() {
        if (getActivity() == null || adapter == null) {
            return;
        }
        // Replaces the list wholesale; positions given by the adapter index into this new list.
        records = TtsDatabaseHelper.getInstance(getActivity()).getAllRecords();
        for (RecordItem record : records) {
            resolvePath(record);
        }
        adapter.setRecords(records);
        adapter.notifyDataSetChanged();
        mEmptyLl.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows carry only the stored columns; the list shows anchorNames and createTime and the
     * players read filePath (the work's mp3, else its PCM).
     */
    private void resolvePath(RecordItem record) {
        if (record.anchorNames == null) {
            // A missing anchorNames falls back to voiceName, or to an empty string when that is
            // null too.
            record.anchorNames = record.voiceName == null ? "" : record.voiceName;
        }
        if (record.createTime == null) {
            record.createTime = record.time;
        }
        // The export prices by the voices' names, the rename starts from the text, and both use
        // the mp3 kept in the works folder.
        if (record.anchorIds == null) {
            record.anchorIds = record.anchorNames;
        }
        if (record.content == null) {
            record.content = record.text;
        }
        // With an mp3 name stored, the mp3 paths point into the works folder, and filePath takes
        // that mp3 only if the file exists and no path was set.
        if (record.mp3worksName != null && record.mp3worksName.length() > 0) {
            record.worksDir = StoragePaths.getWorksDir();
            record.mp3Path = record.getMp3worksFilePath();
            record.audioPath = record.mp3Path;
            if (record.filePath == null && FileUtils.fileExists(record.mp3Path)) {
                record.filePath = record.mp3Path;
            }
        }
        if (record.lrcPath == null) {
            record.lrcPath = record.lrcFileName;
        }
        // Without a filePath, the mixed PCM is taken when that file exists, else the raw PCM name
        // as it is; a work with no mp3 and no mix file ends with its raw path, and onPlay shows
        // file_not_exist if that file is gone.
        if (record.filePath == null || record.filePath.length() == 0) {
            if (record.mixPcmFileName != null && record.mixPcmFileName.length() > 0 && FileUtils.fileExists(record.mixPcmFileName)) {
                record.filePath = record.mixPcmFileName;
            } else {
                record.filePath = record.rawPcmFileName;
            }
        }
    }

    private void stopPlaying() {
        if (pcmPlayer != null) {
            pcmPlayer.stop();
        }
        MusicPlayer.stop();
    }

    @Override
    public void onPlay(RecordItem record, boolean fromBeginning, boolean play) {
        String path = record.filePath;
        // A null or vanished file shows a tip and leaves the playing state unchanged.
        if (path == null || !FileUtils.fileExists(path)) {
            DialogHelper.showSimpleTip(getActivity(), getString(R.string.file_not_exist));
            return;
        }
        // A pause goes to whichever player matches the file's suffix.
        if (!play) {
            if (path.endsWith("pcm")) {
                pcmPlayer.pause();
            } else {
                MusicPlayer.pause();
            }
            return;
        }
        if (path.endsWith("pcm")) {
            // The resume offset is read from the PCM player before anything stops it; a fresh
            // start uses 0 and stops both players, and the source is rebuilt from that offset each
            // time.
            int offset = fromBeginning ? 0 : pcmPlayer.getCurrentPosition();
            if (fromBeginning) {
                stopPlaying();
            }
            PcmSource source = new PcmSource(path, 16000, 1, 16);
            source.setStartOffset(offset);
            pcmPlayer.setSource(source);
        } else if (fromBeginning || playingRecord != record) {
            stopPlaying();
            MusicPlayer.play(path, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlaybackCompleted();
                }
            });
        } else {
            MusicPlayer.playFrom(MusicPlayer.getCurrentPosition());
        }
        playingRecord = record;
    }

    @Override
    public void onExport(RecordItem record) {
        stopPlaying();
        ExportActivity.start(getActivity(), "tts", record);
    }

    @Override
    public void onNote(int position) {
        // The record is taken by position before the dialog opens; the list is reloaded once the
        // rename completes so the new name shows.
        DialogHelper.showRenameDialog(getActivity(), records.get(position), new DialogHelper.OnCompleteListener() {
            @Override
            public void onComplete() {
                loadRecords();
            }
        });
    }

    /**
     * A dialogue (several voices) reopens in the multi-voice editor, one row per voice; any other
     * work reopens in the single-voice editor with its voice and text.
     */
    @Override
    public void onEdit(int position) {
        stopPlaying();
        RecordItem record = records.get(position);
        // The text stored under the work's id wins; record.text is the fallback when that lookup
        // is empty.
        String text = TtsDatabaseHelper.getInstance(getActivity()).getTextById(record.id + "");
        if (text == null || text.length() == 0) {
            text = record.text;
        }
        if (text == null || text.trim().length() == 0) {
            DialogHelper.showSimpleTip(getActivity(), "该作品没有可编辑的文本");
            return;
        }
        // voiceName holds voices separated by ';' and the text holds their parts separated by
        // '|&|'; voiceName A;B with text hi|&|yo gives two rows, A with hi and B with yo, and a
        // name or part without a partner is dropped.
        String[] names = record.voiceName == null ? new String[0] : record.voiceName.split(";");
        if (names.length > 1) {
            String[] contents = text.split("\\|&\\|");
            List<VoicePerson> voicePersons = new ArrayList<>();
            for (int i = 0; i < contents.length && i < names.length; i++) {
                VoicePerson person = new VoicePerson();
                person.name = names[i];
                person.input = contents[i];
                // Starts from avatar_default; a known anchor replaces it unless its icon is -1,
                // and also supplies the id and the VIP flag, where "1" means VIP.
                person.icon = R.mipmap.avatar_default;
                Anchor anchor = AnchorManager.instance().getAnchorByName(person.name);
                if (anchor != null) {
                    if (anchor.getIcon() != -1) {
                        person.icon = anchor.getIcon();
                    }
                    person.issvip = "1".equals(anchor.getDetail().getAnchor().getIssvip());
                    person.id = anchor.getDetail().getAnchor().getId();
                }
                voicePersons.add(person);
            }
            // The rows reach MuiltActivity through VoiceSettings, so they are stored before the
            // activity starts.
            VoiceSettings.getInstance().setMultiVoiceList(voicePersons);
            startActivity(new Intent(getActivity(), MuiltActivity.class));
            return;
        }
        // Voice settings change only when the name matches an anchor; otherwise the previously
        // chosen voice stays.
        Anchor anchor = AnchorManager.instance().getAnchorByName(record.voiceName);
        if (anchor != null) {
            VoiceSettings.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
            VoiceSettings.getInstance().setVoicePersonName(anchor.getDetail().getAnchor().getName());
            VoiceSettings.getInstance().setIsSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
            VoiceSettings.getInstance().setIsSrt(anchor.getDetail().getAnchor().getIssrt());
        }
        // The trimmed text is cached under cache and a txtInput task is posted before TTSActivity
        // opens.
        PreferenceHelper.put(getActivity(), "cache", text.trim());
        RxBus.get().post("refresh", new VoiceTaskHolder("txtInput"));
        startActivity(new Intent(getActivity(), TTSActivity.class));
    }

    @Override
    public void onDelete(final int position) {
        // Nothing is deleted unless the user confirms; position is the row index at the time of
        // the tap.
        DialogHelper.showTip(getActivity(), new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
                stopPlaying();
                TtsDatabaseHelper.getInstance(getActivity()).deleteRecord(records.get(position));
                // Expanded and playing state are cleared before reloading, since the reloaded list
                // no longer has the deleted row and old indices may point at other works.
                adapter.clearExpanded();
                adapter.playingPosition = -1;
                loadRecords();
            }

            @Override
            public void onCancel() {
            }
        }, "确定删除该作品吗？");
    }

    @Override
    public void onPlaybackCompleted() {
        if (getActivity() == null) {
            return;
        }
        // Completion may be reported off the main thread, so the adapter is reset on the UI
        // thread; playingPosition -1 marks no row as playing.
        getActivity().runOnUiThread(() -> {
            adapter.playingPosition = -1;
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onPlayerReset() {
    }

    @Override
    public void stopPlaybackUi() {
    }

    @Override
    public void updateLrcView() {
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder holder) {
        String action = holder.taskName;
        // save_file, data and login reload the list, stop_play stops playback, and any other task
        // name is ignored.
        if ("save_file".equals(action) || "data".equals(action) || "login".equals(action)) {
            loadRecords();
        } else if ("stop_play".equals(action)) {
            stopPlaying();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the bus and releases the PCM player before the views are unbound.
        RxBus.get().unregister(this);
        if (pcmPlayer != null) {
            pcmPlayer.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
