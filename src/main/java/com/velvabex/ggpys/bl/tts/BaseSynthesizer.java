package com.velvabex.ggpys.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.model.user.RecordItem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Frame-by-frame speech synthesis of one text (one work, or one row of a dialogue).
 *
 * start() takes the work and its text; the subclass asks the server for each frame and writes it
 * to getFileName(frame) ("<mp3Dir>.<frame>.mp3"), then moves on with continueSynthesizer() and
 * finishes with end(). A single-voice run starts at frame 0 and, without a task id, clears the
 * frames of earlier runs; a dialogue (isMulti) keeps counting frames across its rows, so all rows'
 * frames lie side by side until clearPcmFile() starts a new dialogue.
 *
 * The listener hears progress, the first frame (playing), every later frame, the end (code 0
 * when done, else an error code with a message) and, after savePcmFileAndDeleteSrcFile(), the
 * finished work.
 */
public abstract class BaseSynthesizer {

    public interface SynthesizerManageListener {
        void onSynthesizeBufferProgress(int percent);

        void onSynthesizeCombine(int currentSentence);

        void onSynthesizeEnd(int errorCode, String errorMessage);

        void onSynthesizeFailed(String error);

        void onSynthesizeFile(RecordItem speech, int index) throws IOException;

        void onSynthesizeFlameEnd(int segmentIndex, String segText);

        void onSynthesizePause();

        void onSynthesizePlayProgress(int currentProgress);

        void onSynthesizePlaying();

        void onSynthesizeRange(int start, int end);
    }

    protected Context mContext;
    public SynthesizerManageListener mSynthesizerManageListener;

    public String mText = "";
    public String mTaskId = "";
    public RecordItem mTtsData;
    protected Anchor mAnchor;

    public int mFrame;
    public int mTotalFrames;
    public int mTotalBufferProgress;
    public int continueNum;
    public int continueSize = 3;

    public boolean isWorking;
    public boolean isCanceled;
    public boolean isComplete;
    public boolean isMulti;
    public boolean isOnlySync;
    public boolean isContinue;

    /** First frame of the current run (rows of a dialogue follow one another). */
    protected int mRunStartFrame;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseSynthesizer(Context context) {
        mContext = context;
    }

    // ---- done by the subclass ----

    /** Reads voice and speed and decides how the text is sent (one frame, or split by the server). */
    public abstract void initSpeechParams();

    /** Synthesizes frame mFrame. */
    public abstract void startSynthesizer();

    public abstract void stopSpeaking();

    public abstract void pauseSpeaking();

    public abstract void resumeSpeaking();

    /** Goes on after the pause point every few frames. */
    public abstract void continueSycn();

    /** Reports the characters of a finished synthesis to the server (usage accounting). */
    public void requestTextControl(String textNum) {
    }

    // ---- used by the screens ----

    public void setSynthesizerManageListener(SynthesizerManageListener listener) {
        mSynthesizerManageListener = listener;
    }

    /** Synthesizes the work's text with the voice and speed chosen in VoiceSettings. */
    public void start(RecordItem item) {
        mTtsData = item;
        mText = item != null && item.text != null ? item.text : "";
        isCanceled = false;
        isComplete = false;
        isWorking = false;
        continueNum = 0;
        continueSize = 3;
        mAnchor = AnchorManager.instance().getAnchorById(VoiceSettings.getInstance().getVoicePersonId());
        if (!isMulti) {
            if (mTaskId == null || mTaskId.length() == 0) {
                clearPcmFile();
            }
            mFrame = 0;
        }
        mRunStartFrame = mFrame;
        initSpeechParams();
        if (isWorking) {
            startSynthesizer();
        }
    }

    /** Stops the run; replies still on their way are dropped. */
    public void cancel() {
        isCanceled = true;
        isWorking = false;
    }

    /** Deletes the frames of earlier runs and starts counting frames from 0 again. */
    public void clearPcmFile() {
        File[] files = new File(StoragePaths.getMp3Dir()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        FileUtils.deleteFile(getRawPcmFilePath());
        mFrame = 0;
        mRunStartFrame = 0;
        mTotalFrames = 0;
        mTotalBufferProgress = 0;
    }

    /** The frame file of a frame: "<mp3Dir>.<frame>.mp3". */
    public String getFileName(int frame) {
        return StoragePaths.getMp3Dir() + "." + frame + ".mp3";
    }

    /** The whole run joined into one mp3. */
    public String getSynthesizerFilePath() {
        return StoragePaths.getBaseDir() + "synthesizer.mp3";
    }

    /** The whole run as raw 16 kHz mono PCM. */
    public String getRawPcmFilePath() {
        return StoragePaths.getTtsDir() + "raw.pcm";
    }

    /**
     * The text as it is sent: line breaks become commas (so the server can split on them and the
     * frames stay parts of the text) and the ends are trimmed.
     */
    public String getSynText(String text, boolean trim) {
        if (text == null) {
            return "";
        }
        String result = text.replace("\r\n", "\n").replace('\r', '\n');
        if (trim) {
            result = result.trim().replaceAll("\n+", "，");
        }
        return result;
    }

    /** Synthesizes the next frame of the run. */
    public void continueSynthesizer() {
        if (isCanceled || !isWorking) {
            return;
        }
        continueNum++;
        startSynthesizer();
    }

    /** The last frame is in: report the usage, then the end of the run. */
    public void end(HashMap<String, Object> lastParam, int totalFrames) {
        isWorking = false;
        isComplete = true;
        if (mText != null && mText.length() > 0) {
            requestTextControl(String.valueOf(mText.length()));
        }
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizeEnd(0, "");
        }
    }

    /**
     * Keeps the run's audio for the work: the run's frames are joined into
     * getSynthesizerFilePath() (mp3) and getRawPcmFilePath() (PCM), the work records both when the
     * join succeeds, and the listener gets the finished work. A single-voice run's frame files are
     * deleted afterwards;
     * a dialogue keeps them, since the whole dialogue is joined from them at the end.
     */
    public void savePcmFileAndDeleteSrcFile() {
        final RecordItem item = mTtsData;
        final int first = mRunStartFrame;
        final int last = mFrame;
        final boolean keepFrames = isMulti;
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder inputs = new StringBuilder();
                int count = 0;
                for (int i = first; i < last; i++) {
                    if (new File(getFileName(i)).isFile()) {
                        inputs.append(" -i \"").append(getFileName(i)).append('"');
                        count++;
                    }
                }
                if (count > 0) {
                    String mp3 = getSynthesizerFilePath();
                    int rc = FFmpeg.execute(" -y" + inputs + " -filter_complex concat=n=" + count
                            + ":v=0:a=1 -acodec libmp3lame -q:a 2 \"" + mp3 + "\"");
                    if (rc == 0) {
                        rc = FFmpeg.execute(" -y -i \"" + mp3 + "\" -acodec pcm_s16le -f s16le -ac 1 -ar 16000 \""
                                + getRawPcmFilePath() + "\"");
                    }
                    if (rc == 0 && item != null) {
                        item.mp3Path = mp3;
                        item.pcmPath = getRawPcmFilePath();
                    }
                    if (rc == 0 && !keepFrames) {
                        for (int i = first; i < last; i++) {
                            FileUtils.deleteFile(getFileName(i));
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSynthesizerManageListener == null) {
                            return;
                        }
                        try {
                            mSynthesizerManageListener.onSynthesizeFile(item, last);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
}
