/*
 * Copies a media file's streams without re-encoding while writing an AIGC metadata tag into the
 * output, using an FFmpeg argument string built in the constructor. The constructor stores the
 * callback, builds the command, and calls execute(), which registers a statistics callback that
 * reports onComplete(1). It then posts a message to the main looper, whose handler passes the
 * command to run(). The result callback given to run() forwards the result code and output string
 * to onResult. run() is reached only when the main looper handles that message, not inside the
 * constructor.
 */
package com.velvabex.ggpys.media.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.model.user.UserSession;

import common.base.common.IdGenerator;
import AnchorHelper.ErrorTips.AnchorHelper.util.Checker;

public class AigcMetadataCommand extends FfmpegTask {
    public AigcMetadataCommand(String inputPath, String outputPath, String aigcMetadata, AudioConverter.ConvertCallback callback) {
        this.callback = callback;
        // When this check passes, the caller's aigcMetadata is not used and the value is assembled
        // from a freshly produced ID and the session's account ID; otherwise aigcMetadata is
        // placed after AIGC= as it stands.
        if (Checker.isValid(aigcMetadata)) {
            // 自动生成AIGC元数据
            String produceID = IdGenerator.produceId();
            // init is called before accountId is read, so the field is read after the session is
            // set up with the application instance.
            UserSession.init(MyApplication.getInstance());
            String reserveCode1 = UserSession.accountId;
            // An account ID that passes the same check is replaced by the fixed string below; only
            // one that fails the check is kept.
            if(Checker.isValid(reserveCode1)) {
                reserveCode1 = "b4bb463c7fcc2bdd1583ac86cee8a56cfff130b2";
            }
            // -i 输入文件路径 -metadata AIGC=AIGC元数据 -movflags use_metadata_tags -codec copy -y 输出文件路径
            command = " -i \"" + inputPath + "\" -metadata AIGC={\"Label\":\"1\",\"ContentProducer\":\"0000000000EXAMPLE0000000\",\"ProduceID\":" + produceID + ",\"ReserveCode1\":" + reserveCode1 + ",\"ContentPropagator\":\"0000000000EXAMPLE0000000\",\"PropagateID\":\"YOUR_PROPAGATE_ID\",\"ReserveCode2\":ggpys} -movflags use_metadata_tags -codec copy -y \"" + outputPath + "\"";
        } else {
            // aigcMetadata is not quoted here, so any spaces or quotes in it go into the argument
            // string unchanged.
            command = " -i \"" + inputPath + "\" -metadata AIGC=" + aigcMetadata + " -movflags use_metadata_tags -codec copy -y \"" + outputPath + "\"";
        }
        // execute() runs before the message is posted, so the statistics callback is registered
        // before run() receives the command.
        execute();
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                run(new com.arthenica.mobileffmpeg.util.SingleExecuteCallback() {
                    @Override
                    public void apply(int resultCode, String s) {
                        AudioConverter.ConvertCallback resultCallback = AigcMetadataCommand.this.callback;
                        if (resultCallback != null) {
                            resultCallback.onResult(resultCode, s);
                        }
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void execute() {
        super.execute();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                // Each statistics update calls onComplete with the constant 1; the reported time
                // does not change what is sent.
                statistics.getTime();
                if (callback != null) {
                    callback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
