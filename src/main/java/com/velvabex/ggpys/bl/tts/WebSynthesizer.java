/*
 * Drives text-to-speech through server requests, splitting long or multi-role text into frames and
 * downloading each frame's audio before moving on. initSpeechParams reads the voice and speed from
 * VoiceSettings and either marks a single frame ready or asks the split endpoint for segments. The
 * split reply stores the segment list, task id and frame count, then posts MSG_GET_TOKEN so the
 * handler runs startSynthesizer. startSynthesizer reuses a frame file already on disk or sends the
 * single-frame or per-segment request, and drops replies when canceled or when the frame, speed,
 * voice or text have changed. onSynthesisCompleted then reports progress, advances mFrame and
 * either calls end or hands off to continueSynthesizer, using frame state inherited from
 * BaseSynthesizer.
 */
package com.velvabex.ggpys.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.toast.ToastHost;
import com.velvabex.ggpys.toast.ToastUtil;
import com.velvabex.ggpys.api.account.ListenQuotaChecker;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.util.net.DownloadClient;
import com.velvabex.ggpys.audio.export.ShareHelper;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.bl.bizinterface.model.SynInfos;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsonconvert.core.requesthelper.RequestParamsBuilder;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import toolkit.core.util.text.TextChecker;

//网页版合成
public class WebSynthesizer extends BaseSynthesizer implements ToastHost {
    /**
     * The only message the handler acts on. It is posted after a split reply and when a resumed
     * task already has segments, and it starts synthesis unless isWorking is already set.
     */
    private static final int MSG_GET_TOKEN = 1;

    /**
     * Stream on the current frame's mp3 file. startSynthesizer opens it when that file is absent
     * or small, and closes and clears it when the frame's file does not exist yet.
     */
    private FileOutputStream mOs;
    /**
     * Parameters of the final segment request without its text, passed to end() after the last
     * frame. It is set only when requestSysc builds the final frame's request.
     */
    HashMap<String, Object> lastParam;

    /**
     * Progress denominator for multi-role runs: the split reply's frame count plus frames already
     * done. For example, mFrame 2 and 3 new segments give 5.
     */
    int muiltTotalFrames;
    /**
     * Index into list for the multi-role segment in progress. It is reset to 0 before each
     * multi-role split, and multi-role replies are compared with it instead of mFrame.
     */
    int muiltIndex = 0;
    /**
     * Voice and speed captured by initSpeechParams. Replies whose request carried other values are
     * discarded.
     */
    private String voiceId;
    private String speechRate;
    /**
     * Text segments returned by the split endpoint, indexed by frame, or by muiltIndex in
     * multi-role mode. Each split reply replaces the list.
     */
    List<String> list = new ArrayList<>();
    /**
     * Holds the ossMp3Url of the latest single-frame reply.
     */
    String rawPath;

    public WebSynthesizer(Context context) {
        super(context);
    }

    @Override
    public void initSpeechParams() {

        voiceId = VoiceSettings.getInstance().getVoicePersonId();

        speechRate = VoiceSettings.getInstance().getVoiceSpeed();

        // mText is replaced before its length is checked, so the 300 limit below applies to the
        // processed text.
        mText = getSynText(mText, true);

        // In only-sync mode one frame is assumed, and no split or request is issued from here.
        if (isOnlySync){ //仅同步

            isWorking = true;
            mTotalFrames = 1;

        }else {

            // No task id means a fresh run. Multi-role text always goes to the split endpoint,
            // other text only when longer than 300 chars: 301 chars splits, while 300 stays one
            // frame.
            if (TextChecker.isEmpty(mTaskId)){
                if (isMulti){

                    muiltIndex = 0;

                    //单独处理（分割接口）
                    requestSpliteText();

                }else {

                    if (mText.length()<=300){
                        isWorking = true;
                        mTotalFrames = 1;
                    }else {

                        requestSpliteText();
                    }
                }


            }else {

                // With an existing task, multi-role runs drop the old task id and split again from
                // segment 0.
                if (isMulti){ //多角色合成分割接口独立处理

                    mTaskId = "";

                    muiltIndex = 0;

                    //单独处理（分割接口）
                    requestSpliteText();


                }else {

                    if (mText.length()<=300){
                        isWorking = true;
                        mTotalFrames = 1;
                    }else {

                        // Resuming single-role long text reuses the stored segments and restarts
                        // through the handler. A null or empty list forces a new split.
                        if (list == null || list.size() ==0){

                            requestSpliteText();

                        }else {

                            mTotalFrames = list.size();

                            mHandler.sendEmptyMessage(MSG_GET_TOKEN);
                        }
                    }
                }

            }
        }
    }

    /**
     * isOver marks that a three-frame batch boundary was reached, and isReset marks that
     * continueSycn was called. Whichever of resetContinueData and continueSycn runs second resets
     * continueNum and continueSize.
     */
    boolean isOver = false;
    boolean isReset = false;



    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this synthesizer. It funnels split replies back into startSynthesizer.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TOKEN:
                    // Starts only if nothing has marked the synthesizer working yet.
                    // startSynthesizer itself needs isWorking to be true.
                    if (!isWorking) {
                        isWorking = true;
                        startSynthesizer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void stopSpeaking() {
    }

    @Override
    public void pauseSpeaking() {

    }

    @Override
    public void resumeSpeaking() {

    }

    @Override
    public void cancel() {
        // Setting isCanceled makes the request reply handlers return before parsing. The listener
        // is told synthesis paused.
        super.cancel();
        isCanceled = true;
        stopSpeaking();
        isWorking = false;

        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizePause();
        }

    }


    @Override
    public void startSynthesizer() {

        // Does nothing unless isWorking is set. A frame file larger than 1000, as reported by
        // FileUtils.getFileSize, counts as already synthesized and goes straight to
        // onSynthesisCompleted. Otherwise multi-role sends list[muiltIndex], a one-frame run sends
        // all of mText, and split runs send list[mFrame].
        if (isWorking) {

            File mp3File = new File(getFileName(mFrame));

            // Closes and drops a stream left over from an earlier frame so a new one is opened for
            // this frame's file.
            if (!mp3File.exists()) {
                if (mOs != null) {
                    try {
                        mOs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mOs = null;
            }

            // Opening a FileOutputStream creates or truncates the file, so a missing or small
            // leftover is emptied before it is requested again. A file of exactly 1000 is not
            // reopened, but the check below still requests it again.
            if ((!FileUtils.isFileExists(getFileName(mFrame))) ||
                    (FileUtils.isFileExists(getFileName(mFrame)) && FileUtils.getFileSize(mContext, getFileName(mFrame)) < 1000)
            ) {

                if (mOs == null) {

                    try {
                        mOs = new FileOutputStream(getFileName(mFrame));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Cleared before the cache check; onSynthesisCompleted sets it again.
            isComplete = false;

            if (FileUtils.isFileExists(getFileName(mFrame)) && FileUtils.getFileSize(mContext, getFileName(mFrame)) > 1000) {
                //本帧合成分段结束
                onSynthesisCompleted();

            } else {

                if (isMulti){
                    //多角色合成

                    requestSysc(list.get(muiltIndex), voiceId, speechRate, muiltIndex);

                }else {

                    if (mTotalFrames == 1) {
                        requestSingleFrame(mText, voiceId, speechRate, mFrame);

                    } else {
                        requestSysc(list.get(mFrame), voiceId, speechRate, mFrame);
                    }
                }

            }
        }

    }

    /**
     * Sends the whole text as one request with code 1001. It then downloads rawMp3Url into the mp3
     * dir as "." + frame + ".mp3" and completes the frame. The advance map holds fixed values sent
     * unchanged.
     */
    private void requestSingleFrame(final String sysText, final String sysVoiceId, final String sysSpeed, final int frame) {

        HashMap<String, Object> map = new HashMap<>();

        map.put("isNewText", "1");
        map.put("anchor", voiceId);
        map.put("anchorVolume", "50");
        map.put("speed", sysSpeed);

        // Degree and style come from VoiceSettings only when emotion is on. Otherwise all three
        // fields are sent as "0".
        if (VoiceSettings.getInstance().isVoiceEmotion()){
            map.put("isEmotion", "1");
            map.put("degree", VoiceSettings.getInstance().getVoiceDegree());
            map.put("style", VoiceSettings.getInstance().getVoiceEmotion());

        }else {
            map.put("isEmotion", "0");
            map.put("degree", "0");
            map.put("style", "0");
        }

        map.put("text", sysText);

        HashMap<String, Object> advance = new HashMap<>();
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        advance.put("musicEndTime", "-1");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textInterval", "3");
        advance.put("textVolumeRatio", "1");

        map.put("advance", advance);

        ListenQuotaChecker.fetchTrialWithRetry(mContext, "1001", new RequestParamsBuilder().build(map), 0, new ApiCallback() {

            @Override
            public void onFailed(String resultCode, String message) {

                // Codes are collapsed for the listener: 100046 through 100051 all report "100046".
                // 100054 and 100055 end with 100055, then fail with "100055". Anything else ends
                // with 500 and fails with "500". Here the end message also carries device details
                // from AnalyticsHelper.
                if (resultCode.equals("100046")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");

                } else if (resultCode.equals("100047") ||
                        resultCode.equals("100048") ||
                        resultCode.equals("100049") ||
                        resultCode.equals("100050") ||
                        resultCode.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");

                } else if ("100054".equals(resultCode) || "100055".equals(resultCode)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, message + AnalyticsHelper.getDeviceInfo(MyApplication.getInstance()).getDetail());
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, message + AnalyticsHelper.getDeviceInfo(MyApplication.getInstance()).getDetail());
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }


            @Override
            public void onSuccess(String response) {

                // The reply is dropped if canceled, or if the frame, speed or voice fields no
                // longer match what this request was sent with. A late reply therefore cannot
                // complete a newer frame.
                if (isCanceled) {
                    return;
                }

                if (frame != mFrame || speechRate != sysSpeed || !sysVoiceId.equals(voiceId)) {
                    return;
                }

                // Also dropped when mText no longer contains the sent text, for example after
                // mText was replaced.
                if (!mText.contains(sysText)) {
                    return;
                }

                SynInfos nSynInfos = new RequestParamsBuilder().fromJson(response, SynInfos.class);

                rawPath = nSynInfos.ossMp3Url;

                // The same checks run again after the download, because mFrame, the voice or the
                // text can change while it runs.
                DownloadClient.getInstance().download(nSynInfos.rawMp3Url, StoragePaths.getMp3Dir(), "." + mFrame + ".mp3", new ShareHelper.ResultCallback() {

                    @Override
                    public void onSuccess() {
                        if (isCanceled) {
                            return;
                        }

                        if (frame != mFrame || speechRate != sysSpeed || !sysVoiceId.equals(voiceId)) {
                            return;
                        }

                        if (!mText.contains(sysText)) {
                            return;
                        }

                        onSynthesisCompleted();
                    }

                    @Override
                    public void onError(String message) {
                        // A failed download only sends onSynthesizeEnd with 500 and a
                        // download-failed message.
                        mSynthesizerManageListener.onSynthesizeEnd(500,"音频下载失败");
                    }
                });
            }

            @Override
            public void onFailed(String resultMessage) {
                // A message-only failure goes to ErrorHandler with this callback as the context.
                ErrorHandler.handleError(this, resultMessage);
            }
        });
    }


    //分段接口
    private void requestSpliteText() {

        // Sends the full mText to the split endpoint with code 1012. Error codes map to listener
        // calls as in the single-frame request, but without device details.
        HashMap<String, Object> params = new HashMap<>();
        params.put("text", mText);

        ListenQuotaChecker.fetchTrialWithRetry(mContext, "1012", new RequestParamsBuilder().build(params), 0, new ApiCallback() {

            @Override
            public void onFailed(String resultCode, String resultMessage) {

                if (resultCode.equals("100046")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");

                } else if (resultCode.equals("100047") ||
                        resultCode.equals("100048") ||
                        resultCode.equals("100049") ||
                        resultCode.equals("100050") ||
                        resultCode.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");

                } else if ("100054".equals(resultCode) || "100055".equals(resultCode)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, resultMessage);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, resultMessage);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }


            @Override
            public void onSuccess(String response) {

                if (isCanceled) {
                    return;
                }

                SynInfos nSynInfos = new RequestParamsBuilder().fromJson(response, SynInfos.class);

                // On success the segments, task id and frame count replace the old ones, and the
                // handler message then starts the current frame.
                list = nSynInfos.serverUri;

                mTaskId = nSynInfos.taskId;

                mTotalFrames = nSynInfos.totalFrames;

                if (isMulti){//进行多角色合成
                    // Multi-role progress counts frames already produced. With mFrame 2 and 3
                    // segments, muiltTotalFrames is 5, and the first segment reports (100*3)/5 =
                    // 60.
                    muiltTotalFrames = mTotalFrames + mFrame;
                }

                mHandler.sendEmptyMessage(MSG_GET_TOKEN);
            }


            @Override
            public void onFailed(String resultMessage) {
                ErrorHandler.handleError(this, resultMessage);
            }
        });
    }


    /**
     * Requests one segment of the split task with code 1014, sending its frame index, total, task
     * id and subtitle flag. It may download the lyrics file, then downloads the segment's mp3
     * before completing the frame.
     */
    private void requestSysc(final String sysText, final String sysVoiceId, final String sysSpeed, final int frame) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("isNewText", "1");
        params.put("anchor", voiceId);
        params.put("anchorVolume", "50");
        params.put("speed", sysSpeed);

        if (VoiceSettings.getInstance().isVoiceEmotion()){
            params.put("isEmotion", "1");
            params.put("degree", VoiceSettings.getInstance().getVoiceDegree());
            params.put("style", VoiceSettings.getInstance().getVoiceEmotion());

        }else {
            params.put("isEmotion", "0");
            params.put("degree", "0");
            params.put("style", "0");
        }

        params.put("currentFrame", "" + frame);
        params.put("totalFrame", "" + mTotalFrames);
        params.put("taskId", mTaskId);
        // The sent text is taken from list by frame; sysText is used only in the reply checks.
        params.put("text", list.get(frame));
        params.put("isSrt", "1");

        HashMap<String, Object> advance = new HashMap<>();
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        advance.put("musicEndTime", "-1");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        // Segments use textInterval 0 where the single-frame request uses 3; the other advance
        // values match.
        advance.put("textInterval", "0");
        advance.put("textVolumeRatio", "1");

        params.put("advance", advance);


        //最后一帧特殊处理
        if (frame + 1 == mTotalFrames) {

            // For the final segment, such as frame 4 of 5, the frame, total, task id, advance map
            // and subtitle flag are kept in lastParam for end().
            lastParam = new HashMap<String, Object>();

            lastParam.put("currentFrame", "" + frame);
            lastParam.put("totalFrame", "" + mTotalFrames);
            lastParam.put("taskId", mTaskId);
            lastParam.put("advance", advance);
            lastParam.put("isSrt", "1");
        }

        ListenQuotaChecker.fetchTrialWithRetry(mContext, "1014", new RequestParamsBuilder().build(params), 0, new ApiCallback() {

            @Override
            public void onFailed(String resultCode, String resultMessage) {

                if (resultCode.equals("100046")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");

                } else if (resultCode.equals("100047") ||
                        resultCode.equals("100048") ||
                        resultCode.equals("100049") ||
                        resultCode.equals("100050") ||
                        resultCode.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");

                } else if ("100054".equals(resultCode) || "100055".equals(resultCode)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, resultMessage);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, resultMessage);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }


            @Override
            public void onSuccess(final String response) {

                if (isCanceled){
                    return;
                }

                // Multi-role replies are matched against muiltIndex and single-role ones against
                // mFrame, because multi-role requests carry the segment index as frame.
                if (isMulti){

                    if (frame != muiltIndex || speechRate != sysSpeed || !sysVoiceId.equals(voiceId)) {
                        return;
                    }

                }else {

                    if (frame != mFrame || speechRate != sysSpeed || !sysVoiceId.equals(voiceId)) {
                        return;
                    }
                }

                if (!mText.contains(sysText)) {
                    return;
                }

                SynInfos nSynInfos = new RequestParamsBuilder().fromJson(response, SynInfos.class);

                DownloadClient downloader = DownloadClient.getInstance();
                // Lyrics are fetched only when the isSrt setting is "1" and the reply has
                // ossLrcUrl. The file is saved under mTtsData.savePath + "lrc.lrc", and its result
                // is ignored, so it does not hold up the mp3 download.
                boolean isSrt = VoiceSettings.getInstance().getIsSrt().equals("1") ?  true : false;
                if (isSrt && !TextChecker.isEmpty(nSynInfos.ossLrcUrl)) {

                    downloader.download(nSynInfos.ossLrcUrl, StoragePaths.getLrcDir(), mTtsData.savePath + "lrc.lrc", new ShareHelper.ResultCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });

                }

                // The mp3 is saved by the frame count at reply time. Its callback repeats the
                // frame, speed, voice and text checks before completing.
                downloader.download(nSynInfos.rawMp3Url, StoragePaths.getMp3Dir(), "." + mFrame + ".mp3", new ShareHelper.ResultCallback() {
                    @Override
                    public void onSuccess() {

                        if (isMulti){

                            if (frame != muiltIndex || speechRate != sysSpeed || !sysVoiceId.equals(voiceId)) {
                                return;
                            }

                        }else {

                            if (frame != mFrame || speechRate != sysSpeed || !sysVoiceId.equals(voiceId)) {
                                return;
                            }
                        }

                        if (!mText.contains(sysText)) {
                            return;
                        }


                        onSynthesisCompleted();

                    }

                    @Override
                    public void onError(String message) {
                        // A failed mp3 download ends with 500 and reports failure "500".
                        mSynthesizerManageListener.onSynthesizeEnd(500, message);
                        mSynthesizerManageListener.onSynthesizeFailed("500");

                    }
                });
            }

            @Override
            public void onFailed(String resultMessage) {
                ErrorHandler.handleError(this, resultMessage);
            }
        });
    }

    private void resetContinueData() {

        // Runs after mFrame has been advanced, so num is the index of the frame just completed,
        // and every third one sets isOver. For example, completing frame 3 moves mFrame to 4, so
        // num is 3 and isOver turns true. If continueSycn already set isReset, the counters reset
        // at once and isOver clears again.
        int num = mFrame - 1;

        if (num > 0) {
            if (num % 3 == 0) {
                isOver = true;

                if (isReset) {
                    continueNum = 0;
                    continueSize = 3;
                    isOver = false;
                }
            }
        }
    }

    @Override
    public void continueSycn() {

        // Records the continue call in isReset. If a batch boundary is pending, it resets
        // continueNum to 0 and continueSize to 3 and clears isOver. While frames remain, it also
        // clears isReset and calls continueSynthesizer. With no boundary pending, isReset stays
        // set for resetContinueData.
        isReset = true;

        if (isOver) {

            continueNum = 0;
            continueSize = 3;
            isOver = false;

            if (mFrame < mTotalFrames) {
                isReset = false;
                continueSynthesizer();
            }
        }
    }

    public void onSynthesisCompleted() {

        // Runs once a frame's audio is on disk. When progress is already 100 and the synthesized
        // file is missing, ZH and EN voices end with code 10000 and a language-specific message,
        // and any language stops working.
        if (mTotalBufferProgress == 100 && !FileUtils.isFileExists(getSynthesizerFilePath())) {

            String lang = mAnchor.getDetail().getAnchor().getLg();

            if (lang.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                StatsReporter.reportEventWithLabel(mContext,"Synthesize_ErrorCode", "sbc===当前发音人只能播放中文");


            } else if (lang.equals("EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                StatsReporter.reportEventWithLabel(mContext,"Synthesize_ErrorCode", "sbc===当前发音人只能播放英文");
            }

            isWorking = false;

        } else {

            if (isMulti){
                // Integer division runs before mFrame advances: frame index 1 of 4 gives (100*2)/4
                // = 50.
                mTotalBufferProgress = (100 * (mFrame + 1)) / muiltTotalFrames;
            }else {
                mTotalBufferProgress = (100 * (mFrame + 1)) / mTotalFrames;
            }


            mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);

            // The first frame signals that playback can begin. Later frames report their number
            // and file to the listener.
            if (mFrame == 0) {
                mSynthesizerManageListener.onSynthesizePlaying();
            } else {
                mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
            }

            isComplete = true;
            mFrame = mFrame + 1;

            if (isMulti){
                //多角色合成
                muiltIndex = muiltIndex + 1;

                // muiltIndex counts only this split's segments, so completion compares it with
                // mTotalFrames while mFrame keeps the overall count.
                if (muiltIndex >= mTotalFrames) {
                    //发音完毕
                    isWorking = false;
                    mTotalBufferProgress = 100;

                    end(lastParam, mTotalFrames);
                } else {

                    resetContinueData();

                    continueSynthesizer();
                }

            }else {

                // Once mFrame reaches mTotalFrames, progress is forced to 100 and end receives
                // lastParam. Otherwise batch tracking runs before continueSynthesizer.
                if (mFrame >= mTotalFrames) {
                    //发音完毕
                    isWorking = false;
                    mTotalBufferProgress = 100;

                    end(lastParam, mTotalFrames);
                } else {

                    resetContinueData();

                    continueSynthesizer();
                }
            }
        }
    }


    /**
     * The toast overloads each forward to ToastUtil with this synthesizer as the host.
     */
    public void toast(final int message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void toast(CharSequence message) {
        ToastUtil.show(this, message);
    }

    public void toast(Object message) {
        ToastUtil.show(this, message);
    }

    public void toast(Object message, long delayMillis) {
        ToastUtil.show(this, message, delayMillis);
    }

    /**
     * Reports text usage to the quota endpoint with code 1155. type is "2" for an SVIP voice and
     * "1" otherwise, and textnum is sent as given. Outside continue mode, the listener gets
     * onSynthesizeCombine(1) before the request. Success and message-only failure only show a
     * toast, while coded failures go to ErrorHandler.
     */
    public void requestTextControl(final String textNum){

        HashMap<String, Object> parameters = new HashMap<>();

        if (VoiceSettings.getInstance().isSVipVoicePerson()) {
            parameters.put("type", "2");
        }else {
            parameters.put("type", "1");
        }

        parameters.put("textnum", textNum);

        if (!isContinue){
            if (mSynthesizerManageListener != null) {
                mSynthesizerManageListener.onSynthesizeCombine(1);
            }
        }

        ListenQuotaChecker.checkQuota(mContext, "1155", new RequestParamsBuilder().build(parameters), new ApiCallback() {

            @Override
            public void onFailed(String resultCode, String resultMessage) {
                ErrorHandler.handleCodedError(this, resultCode, resultMessage);
            }


            @Override
            public void onSuccess(String response) {

                ToastHelper.show(mContext,"增加虚拟消耗成功");

            }


            @Override
            public void onFailed(String resultMessage) {
                ToastHelper.show(mContext,"增加虚拟消耗失败"+resultMessage);
            }
        });
    }

}
