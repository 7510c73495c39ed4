package com.velvabex.ggpys.ui.tts;

import android.os.Message;
import android.widget.Toast;

import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.MusicPlayer;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.ControlQueue;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.AudioPlayer;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import support.ErrorTips.Helpers.FileNameGenerator;
import support.ErrorTips.Helpers.PauseTagPatterns;
import support.ErrorTips.Helpers.StorageUtils;
import support.ErrorTips.Helpers.StringUtils.Checker;

public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {
    AudioPlayer dialog2;
    List<VoicePerson> voicePersons = new ArrayList<VoicePerson>();
    private boolean hasStarted = false;
    private boolean playing = false;

    private RecordItem currentSpeech = null;
    float delaySeconds;
    int endMode = -1;
    String mode = "0";
    ControlQueue queue;
    /**
     * 合成文件当前索引
     */
    private int mFileIndex = 0;
    private int frameEnd = 0;

    @Override
    public void onSynthesizeFile(RecordItem speech, int index) throws IOException {
        if (mode.equals("2")) {
            this.completedItems.add(speech);
            // Mode "2" chains synthesis. Each finished item starts the next person until every
            // voice person has one, and then the parts are merged.
            if (this.completedItems.size() < this.voicePersons.size()) {
                RecordItem subSpeech = new RecordItem();
                if (this.completedItems.size() == this.endMode) {

                    String text = this.voicePersons.get(this.endMode).input;
                    if (!Checker.isEmpty(text)) {//排除含有停顿的结尾
                        final List<String> pausesInputList = new ArrayList<String>();
                        Matcher matcher = null;
                        matcher = PauseTagPatterns.matcher(text);
                        while (matcher.find()) {
                            pausesInputList.add(matcher.group(1));
                        }
                        // Walks the tags from last to first and stops at the first one that does
                        // not end the remaining text, so only pause tags at the very end are
                        // removed.
                        for (int i = pausesInputList.size() - 1; i > -1; i--) {
                            String pts = pausesInputList.get(i);
                            if (text.endsWith("[" + pts + "秒]")) {
                                // Removes one trailing "[n秒]" tag: the pause value plus 3
                                // characters for "[", "秒" and "]". For "你好[1.5秒]" with "1.5", 6
                                // characters go and "你好" remains.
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
                // The shared voice settings are switched to the next person before synthesis
                // starts for that person.
                VoiceSettings.getInstance().setVoicePersonName(this.voicePersons.get(this.completedItems.size()).name);

                VoiceSettings.getInstance().setVoicePersonId(this.voicePersons.get(this.completedItems.size()).id);
                VoiceSettings.getInstance().setIsSrt("0");
                // This only turns the emotion flag on. An empty emotion leaves the earlier flag
                // value in place.
                if (!Checker.isEmpty(this.voicePersons.get(this.completedItems.size()).emotion))
                    VoiceSettings.getInstance().setIsVoiceEmotion(true);
                VoiceSettings.getInstance().setVoiceEmotion(this.voicePersons.get(this.completedItems.size()).emotion);
                VoiceSettings.getInstance().setVoiceDegree(this.voicePersons.get(this.completedItems.size()).degree);
                // Returning here stops the chain, and the merge step never runs.
                if (!StorageUtils.isStorageAvailable()) {
                    Toast.makeText(this, "存储卡加载异常，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                long freeSize = StorageUtils.getAvailableSize(StorageUtils.getStoragePath());
                if (freeSize <= 0) {
                    Toast.makeText(this, "存储卡空间不足，请检查后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty text is not synthesized. The recursive call still adds it to
                // completedItems, so the chain moves on to the next person.
                if (Checker.isEmpty(subSpeech.text)) {
                    onSynthesizeFile(subSpeech, 1);
                } else
                    startSynthesis2(subSpeech);
            } else {
                currentSpeech.fileName = FileNameGenerator.nextTempName();
                String pcmPath = String.format("%s%sraw.mp3", StoragePaths.getCacheDir(), currentSpeech.fileName);
                List<File> fileList = FileUtils.listFiles(StoragePaths.getFileId());
                List<String> wavList = new ArrayList<String>();
                // Only the number of listed files is used. Paths are rebuilt as
                // "<fileId>.<i>.mp3", so the merge order follows the index, not the listing order.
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
            if (!queue.QueueEmpty()) {
                playing = false;

                SynthesizerManage.instance(this).pauseSpeaking();
                int num = (int) queue.QueuePeek();
                // Queue entries whose person has empty input are dropped. The first non-empty
                // index is posted as message 106.
                while (num < voicePersons.size()) {
                    int peeked = (int) queue.QueuePeek();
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
                // When the queue is empty, message 107 is delayed by delaySeconds in milliseconds;
                // 1.5 s gives 1500 ms.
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
            // The index is incremented before the path is built, so with both counters at 0 the
            // path for index 1 is played.
            if (!playing && mFileIndex <= frameEnd) {
                playSegment(buildFilePath(++mFileIndex));
            }
        }

    }

    @Override
    public void onSynthesizePlaying() {
        if (dialog2 != null)
            dialog2.dismiss();
        // Message 102 is sent only once per playback and never while the activity is finishing.
        if (playing || hasStarted || isFinishing())
            return;
        playing = true;

        handler.sendEmptyMessage(102);
    }

    /**
     * In mode "2", its size is the index of the next voice person to synthesize.
     */
    List<RecordItem> completedItems = new ArrayList<RecordItem>();

}
