/*
 * Exports one audio record to local storage, QQ, WeChat, a U-disk/PC upload page or the system
 * share sheet. A caller first sets the record and its price with updatePrice, then calls
 * startExport, which charges or unlocks the record when needed before exportByType dispatches on
 * the chosen target. Most targets first pass through checkPermission, which makes sure an exported
 * file exists by converting, copying or downloading it, and only then share it or show where it
 * was saved. The single instance from getInstance holds record, price, exportType, source and
 * context between these calls, so it must work on one record at a time. Results reach the caller
 * through ExportCallback.onSuccess, with true or false.
 */
package com.velvabex.ggpys.audio.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.PrivacyHelper;
import com.velvabex.ggpys.audio.listener.DialogClickListener;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.config.pay.WalletManager;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.model.pay.PayManager;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.config.store.StoreConfig;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.bl.common.DialogUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.dialog.ConfirmDialog;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.ui.exportshare.ExportUStorageActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;
import toolkit.core.util.check.NameChecker;
import toolkit.core.util.log.ErrorReporter;
import toolkit.core.util.text.TextChecker;

/**
 * record and context are not declared here, so they come from ShareHelper, as do getTempMp3Path,
 * downloadMp3 and uploadMp3 used below.
 */
public class ExportManager extends ShareHelper {

    /**
     * Tag passed to ErrorReporter.report when starting QQ fails; the text is used as it stands.
     */
    private static final String PREF_KEY = "\u68de\u4f79\u63b0\u6a85\u5b1a\u630b\u6238\u6f80\u666f\u946f\u743f";
    /**
     * Backing field for getInstance; once created, it is reused and only its context is rebound.
     */
    private static ExportManager instance;
    /**
     * Coins charged for the current record, set by updatePrice. In startExport a value of 0 skips
     * payment. chargeAndExport sets it to 0 for consumed records, and that value stays until the
     * next updatePrice.
     */
    public int price;
    /**
     * Target chosen in startExport; both exportByType and handleSaved branch on it.
     */
    private ExportType exportType;
    /**
     * Set by startExport. The value "tools" selects local conversion in checkPermission and the
     * works path in showSavePath. It must be non-null before either runs, because both call equals
     * on it.
     */
    String source;
    /** The screen running the export (the same as context). */
    Context activity;
    /** Progress dialog of a file upload for the U-disk/PC export. */
    AlertDialog waitDialog;

    /**
     * context and activity hold the same object. showSavePath, startExport's login dialog and the
     * payment flow cast it to Activity, so it should be one.
     */
    public ExportManager(Context context) {
        this.context = context;
        this.activity = context;
    }

    // 请求导出结果接口，返回 code 为 1 时回调 true
    public void setPrice(String exportName, BoolCallback callback) {
        // Runs on a new thread, so the callback arrives off the main thread. A status other than
        // 200, bad JSON, a missing "code" field or a network exception all report false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The resource format is filled in order with exportName, the user name and
                    // record.speed, and the result is appended to the base URL.
                    String format = context.getString(R.string.export_us_result);
                    // Called before the static UserSession.userName is read; the returned instance
                    // is not used.
                    UserSession.getInstance(context);
                    String urlStr = PrivacyHelper.getBaseUrl() + String.format(format, exportName, UserSession.userName, record.speed);
                    URL url = new URL(urlStr);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Only the connection is bounded, at 10 seconds; reading the response uses the
                    // default timeout.
                    connection.setConnectTimeout(10000);

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String line;

                        // Lines are joined without separators, which JSON parsing does not need.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }

                        String responseBody = response.toString();
                        // 解析 JSON 响应
                        JSONObject jsonResponse = new JSONObject(responseBody);
                        int code = jsonResponse.getInt("code");
                        // For example, {"code":1} reports true and {"code":0} reports false.
                        if(1==code){
                            callback.onSuccess(true);
                        }else{
                            callback.onSuccess(false);
                        }
                    } else {
                        callback.onSuccess(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onSuccess(false);
                }
            }
        }).start();
    }

    /**
     * Each branch ends in callback.onSuccess. The U-disk branch goes through checkLoaded, which
     * also uploads, while the QQ, WeChat and other branches prepare the file through
     * ensureLoggedIn.
     */
    private void exportByType(ExportCallback callback) {

        // The works folder is created first because exportCached and the conversion in
        // checkPermission write into it.
        File worksFolder = new File(StoragePaths.getWorksDir());
        if (!worksFolder.exists()) {
            worksFolder.mkdirs();
        }
        // When the record's toolType is "格式转化", every target reuses the already converted file
        // through exportCached instead of regenerating it.
        switch (exportType) {
            case ExportCardType:
                if(record.toolType.equals("格式转化")){exportCached(callback);break;}
                exportToCard(callback,"card");
                break;
            case ExportToQQ:
                if(record.toolType.equals("格式转化")){exportCached(callback);break;}
                ensureLoggedIn(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // true is reported as soon as shareToQQ returns, whether QQ started or its
                        // failure dialog was shown instead.
                        shareToQQ(record.getExportName());
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onSuccess(false);
                    }
                });
                break;
            case ExportToWX:
                if(record.toolType.equals("格式转化")){exportCached(callback);break;}
                ensureLoggedIn(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // The export path goes in as the file and record.filePath as the display
                        // name used by the SDK branch.
                        shareToWeChat(record.getExportName(), record.filePath);
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onSuccess(false);
                    }
                });
                break;
            case ExportToUStorage:
                if(record.toolType.equals("格式转化")){exportCached(callback);break;}
                checkLoaded(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // Runs only after checkLoaded has either found an earlier upload in
                        // record.speed or finished a new one.
                        openUStorage();
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onSuccess(false);
                    }
                });
                break;
            case ExportToOther:
                if(record.toolType.equals("格式转化")){exportCached(callback);break;}
                ensureLoggedIn(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        shareToOther(record.getExportName());
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onSuccess(false);
                    }
                });
                break;
        }
    }

    /**
     * The type argument gates the success branch, and this class only ever passes "card".
     */
    private void exportToCard(ExportCallback callback, String type) {
        checkPermission(new ResultCallback() {
            @Override
            public void onSuccess() {
                if (type.equals("card")) {
                    // The dialog shows record.filePath, not the export path that checkPermission
                    // prepared.
                    showSavePath(record.filePath);
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(String message) {
                callback.onSuccess(false);
            }
        });
    }

    /**
     * Uses a plain file Uri, unlike shareToQQ, and wraps the intent in a chooser so the user picks
     * the receiving app.
     */
    private void shareToOther(String filePath) {
        Uri uri = Uri.fromFile(new File(filePath));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share = Intent.createChooser(share, "分享到:");
        context.startActivity(share);
    }

    private void shareToQQ(String filePath) {
        try {
            File file = new File(filePath);
            // 创建 Intent 对象
            Intent intent = new Intent(Intent.ACTION_SEND);
            // On Android 11 and later a content Uri comes from the app's FileProvider, whose
            // authority is the package name plus ".fileprovider". If the file lies outside the
            // provider's paths, getUriForFile throws, and the catch below reports it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            }else{
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            intent.setType("audio/*");
            // FLAG_ACTIVITY_NEW_TASK lets the share start even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.tencent.mobileqq");
            // Targets QQ's activity explicitly. If it cannot be started, the exception is caught,
            // reported under PREF_KEY and told to the user in a dialog.
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            // 启动 QQ
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(PREF_KEY,"Sent to qq exception: "+e.getMessage());
            DialogHelper.showInfoMessage(context, null, "QQ导出失败", "无法启动QQ分享，请确认已安装QQ。");
        }
    }

    /**
     * fileName is the full file path and name is the display text. On Android 12 and later only
     * fileName is used.
     */
    private void shareToWeChat(String fileName, String name) {
        // The check is strictly greater than R, so Android 11 itself takes the SDK branch here,
        // while shareToQQ already uses FileProvider on Android 11.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            String filePath =  fileName;
            File file = new File(filePath);
            // 创建 Intent 对象
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            intent.setType("audio/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.tencent.mm");
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            // 启动 微信
            context.startActivity(intent);
        } else {
            String appId = "YOUR_WECHAT_APP_ID";
            // 文件的本地路径
            String filePath = fileName;

            // SDK branch: it registers the app id, then sends the file as a WXFileObject message
            // to a chat session.
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);

            // 创建文件对象
            WXFileObject fileObj = new WXFileObject();
            fileObj.setFilePath(filePath);

            File file = new File(filePath);
            // 创建 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.description = name;
            msg.mediaObject = fileObj;
            msg.mediaTagName = name;
            msg.title = name;
            // title equals name here. A name such as "songmp3" has length 7; substring(0, 4) gives
            // "song", and the title becomes "song.mp3".
            if (!name.endsWith(".mp3") && msg.title.endsWith("mp3")) {
                msg.title = name.substring(0, name.length() - 3) + ".mp3";
            }
            // 创建请求对象
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds keeps each request's transaction tag distinct.
            req.transaction = "file" + System.currentTimeMillis();
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;

            // 发送请求
            boolean sendReq = api.sendReq(req);
            // When sendReq returns false, the user is offered the export tutorial page; "关闭" only
            // closes the dialog.
            if (!sendReq) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("微信导出失败");
                builder.setMessage("导出文件过大，需要直接从微信应用里面导出，是否查看导出教程?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse("http://www.dubbing-app.example/app/android/help/zh_hans/export_help.html?app=dubbingapp"));
                        context.startActivity(intent);
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    private void openUStorage() {
        // Starts ExportUStorageActivity with no extras.
        Intent intent = new Intent(context, ExportUStorageActivity.class);
        context.startActivity(intent);
    }

    /**
     * No runtime permission is checked here. The method makes sure a usable exported file exists
     * before callback.onSuccess, regenerating it when filePath is empty or the export name fails
     * NameChecker, and checking an existing file's size otherwise.
     */
    private void checkPermission(ResultCallback callback) {
        if (record.filePath == null || record.filePath.isEmpty() || !NameChecker.isValidName(record.getExportName())) {
            if (source.equals("tools")) {
                String audioFilePath = StoragePaths.getWorksDir() + record.filePath;
                String outputDirPath = StoragePaths.getSharedDir();
                // The shared folder is created before conversion so later copies into it have a
                // parent directory.
                File outputFolder = new File(outputDirPath);
                if (!outputFolder.exists()) {
                    outputFolder.mkdirs();
                }
                // The old temp mp3 is removed so the conversion output is not mixed with a
                // leftover file.
                File originalFile = new File(getTempMp3Path());
                if (originalFile.exists()) {
                    originalFile.delete();
                }
                ToastHelper.show(context, String.format("/%s/%s", StoragePaths.getWorksDir(), record.filePath));
                // Converts from record.exportType into the temp mp3; statusCode 0 means success,
                // and any other value is reported as failure below.
                AudioConverter.convert(record.exportType, getTempMp3Path(), new AudioConverter.Listener() {
                    @Override
                    public void onResult(int statusCode, String outputPath) {
                        if (0 == statusCode) {
                            AudioConverter.copy(getTempMp3Path(),  record.getExportName(), record.worksDir, new AudioConverter.Listener() {
                                @Override
                                public void onResult(int statusCodeCopy, String outputPathCopy) {
                                    try {
                                        if (0 != statusCodeCopy) {
                                            // 复制失败再用最后一次的mp3文件在试试
                                            FileUtils.copy(getTempMp3Path(), record.getExportName());
                                        }
                                        // Success is reported after either the copy or the
                                        // fallback. If the fallback throws, only the stack trace
                                        // is printed and callback is never called.
                                        callback.onSuccess();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onProgress(int progress) {
                                }
                            });
                        } else {
                            // Any non-zero conversion status reports "-1" and shows a retry tip.
                            callback.onError("-1");
                            DialogHelper.showTip(context, null, "导出失败，请重试!");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }else{
                File originalFile = new File(getTempMp3Path());
                if (originalFile.exists()) {
                    originalFile.delete();
                }
                // Any other source downloads the mp3 instead of converting it locally, and the
                // download's result is forwarded unchanged.
                downloadMp3(context, record, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                });
            }
        } else {
            // Type 5 records skip the size check and count as ready.
            if (record.type != 5) {
                long result1 = FileUtils.getQualityForSize(context, record.getExportName());
                // The reference size comes from record.storage when set, otherwise from
                // record.exportType.
                long source;
                if(null!=record.storage){source=FileUtils.getQualityForSize(context, record.storage);}
                else{source=FileUtils.getQualityForSize(context, record.exportType);}
                boolean isNetworkValue = FileUtils.isNetworkConnected(record.getState());
                // 导出文件与源文件大小不匹配时删除后重新生成
                if (source / 15 > result1 || !isNetworkValue) {
                    FileUtils.deleteDir(record.getExportName());
                    // Re-enters with the same callback, so that callback is answered by whichever
                    // pass finishes.
                    checkPermission(callback);
                    return;
                }
            }
            callback.onSuccess();
        }
    }

    private void checkLoaded(ResultCallback callback) {
        // An empty record.speed means no upload exists yet, so the file is prepared and then
        // uploaded through export. Otherwise the earlier upload is reused.
        if (record.speed == null || record.speed.length() == 0) {
            checkPermission(new ResultCallback() {
                @Override
                public void onSuccess() {
                    export(record, record.getExportName(), callback, context);
                }

                @Override
                public void onError(String message) {
                    callback.onError(message);
                }
            });
        } else {
            callback.onSuccess();
        }
    }

    private void showSavePath(String audioFileName) {
        // Two toasts show the shared and works locations before the dialog appears.
        ToastHelper.show(context, String.format("/%s/%s", StoragePaths.getSharedDir(), audioFileName));
        ToastHelper.show(context, String.format("/%s/%s", StoragePaths.getWorksDir(), audioFileName));
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("文件位置");
        // The shown path depends on source: tools records name record.filePath under works, others
        // name audioFileName.
        if (source.equals("tools")) {
            builder.setMessage(String.format("存储卡/ggpys/works/%s", record.filePath));
        } else {
            builder.setMessage(String.format("存储卡/0_培音/ggpys/%s", audioFileName));
        }
        builder.setPositiveButton("查看导出教程", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://www.dubbing-app.example/app/android/help/zh_hans/export_help.html?app=dubbingapp"));
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The dialog is shown only while the Activity is alive; the cast needs context to be an
        // Activity.
        if (context != null && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed()) {
            builder.show();
        }
    }

    private void ensureLoggedIn(ResultCallback callback) {
        // Only delegates to checkPermission; no session or login state is checked here.
        checkPermission(callback);
    }

    private void exportCached(ExportCallback callback) {
        // If the works copy exists, it is used as is. Otherwise the shared copy is filled from
        // record.mp3Path when absent, and then copied into the works folder.
        String filePath = StoragePaths.getWorksDir() + record.fileName;
        File exportFile = new File(filePath);
        if (exportFile.exists()) {
            // handleSaved sends the file on according to exportType.
            handleSaved();
            callback.onSuccess(true);
        } else {
            String sharedFilePath = StoragePaths.getSharedDir() + record.fileName;
            try {
                File sharedFile = new File(sharedFilePath);
                if (!sharedFile.exists()) {
                    FileUtils.copyFile(new File(record.mp3Path), sharedFile);
                }
                FileUtils.copyFile(sharedFile, exportFile);
                handleSaved();
                callback.onSuccess(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each target reads from the shared folder plus record.filePath, not from the works copy made
     * by exportCached.
     */
    private void handleSaved() {
        if (exportType == ExportType.ExportCardType) {
            showSavePath(record.filePath);
        } else if (exportType == ExportType.ExportToQQ) {
            shareToQQ(StoragePaths.getSharedDir() + record.filePath);
        } else if (exportType == ExportType.ExportToWX) {
            String fileName = record.filePath;
            // Removes the extension and its dot. For "voice.mp3" with extension "mp3", 9 - 4 = 5
            // characters are kept, giving "voice".
            String originalFilePath = fileName.substring(0, fileName.length() - (record.extension.length() + 1));
            shareToWeChat(StoragePaths.getSharedDir() + record.filePath, originalFilePath);
        } else if (exportType == ExportType.ExportToUStorage) {
            openUStorage();
        } else if (exportType == ExportType.ExportToOther) {
            shareToOther(StoragePaths.getSharedDir() + record.filePath);
        }
    }

    /**
     * callbackSuccess is called only by chargeAndExport after a paid export; onSuccess carries the
     * result of each flow.
     */
    public interface ExportCallback {
        void callbackSuccess(RecordItem item);
        void onSuccess(boolean success);
    }

    public void startExport(String source, ExportType type, ExportCallback callback) {
        exportType = type;
        this.source = source;
        RecordItem item = record;
        // matchesCount marks a record already paid or unlocked. Together with a price of 0, it
        // sends the export straight to exportByType.
        if (!item.matchesCount && price != 0) {
            String title;
            // title is record.source when TextChecker.isUsable accepts it and isAllowed rejects
            // it, otherwise taskName; it becomes the label passed to the payment.
            if (item.source != null && TextChecker.isUsable(item.source) && !TextChecker.isAllowed(record.source)) {
                title = record.source;
            } else {
                title = record.taskName;
            }
            // A short balance blocks the export only when the record is not consumed; a consumed
            // record goes on and is exported free in chargeAndExport.
            if (!record.consume && WalletManager.getInstance(context).getBalance() < price) {
                if (UserSession.getInstance(context).isLoggedIn()) {
                    DialogUtils.showConfirm(context, "开通VIP,即可使用此功能!", "取消", "去开通", new DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            // which == 1 is the "去开通" button and opens the charge screen at index
                            // 0. The other button returns without calling callback.
                            if (which == 1) {
                                Intent intent = new Intent();
                                intent.setClass(context, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(context,
                            "温馨提示","您还没有登录，请先去登录!",
                            "登录","取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The confirm button opens the login screen, but the export is not
                            // resumed afterwards; only cancel reports false.
                            if (!UserSession.getInstance(context).isLoggedIn()) {
                                PreLoginActivity.start((Activity) context);
                            }
                        }

                        @Override
                        public void onCancel() {
                            callback.onSuccess(false);
                        }
                    });
                    dialog.show();
                }
            } else {
                RecordItem current = record;
                // Type 5 records are unlocked through unlockRecord instead of being paid for.
                // For them, updatePrice took the price from fee.
                if (5 != current.type) {
                    chargeAndExport(callback, title, PayManager.DEFAULT_SOURCE);
                } else {
                    unlockRecord(current, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            exportByType(callback);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onSuccess(false);
                        }
                    }, context);
                }
            }
        } else {
            exportByType(callback);
        }
    }

    final void chargeAndExport(ExportCallback callback, String audioFileName, String source) {
        // Nothing happens when price is 0 or less, and callback is not called.
        if (price > 0) {
            PayManager.getInstance(context).refresh();
            // Consumed records go through the payment flow at price 0 with the free source.
            if (record.consume) {
                price = 0;
                source = PayManager.FREE_SOURCE;
            }

            PayManager.getInstance(context).pay(record, price, audioFileName, source, new CommonTipsDialog.Callback() {
                @Override
                public void onConfirm() {
                    String records = record.filePath;
                    String testStr = record.taskName;
                    if(null!=testStr&&TextChecker.isUsable(testStr) && !TextChecker.isAllowed(record.taskName)
                            && !record.taskName.equals("培音-专业配音服务软件")){
                        records = record.taskName;
                    }else{
                        testStr = record.source;
                        if(null!=testStr&&TextChecker.isUsable(testStr) && !TextChecker.isAllowed(record.source)){
                            records = record.source;
                        }else{
                            testStr = record.taskName;
                            if(null!=testStr&&TextChecker.isUsable(testStr) && !TextChecker.isAllowed(record.taskName)){
                                String finalRecords = record.name;
                                if(finalRecords.length()>20){
                                    finalRecords = finalRecords.substring(0,20);//截断
                                    finalRecords = TextChecker.truncate(finalRecords);
                                    records = finalRecords.substring(0,10);
                                }else{
                                    records = TextChecker.truncate(finalRecords);
                                }
                            }
                        }
                    }
                    // Saving matchesCount means the next startExport for this record skips
                    // payment.
                    record.matchesCount = true;
                    TtsDatabaseHelper.getInstance(context).updateRecord(record);
                    // exportByType may answer callback asynchronously, so its onSuccess can arrive
                    // before or after callbackSuccess below.
                    exportByType(callback);
                    // 统计
                    StatsReporter.reportEventWithLabel(context, "Export_MP3_File_Coin_Consume", String.format("%d", record.consumeCount));
                    callback.callbackSuccess(record);
                }

                @Override
                public void onCancel() {
                    callback.onSuccess(false);
                }
            });
        }
    }

    /**
     * Uses the same size rule as checkPermission but without the network check. It then copies
     * source into the export folder under audioFileName, saves that name and announces the change.
     */
    final void copyAndRecord(ResultCallback callback, String audioFileName, String source) {
        if (record.type != 5) {
            long result = FileUtils.getQualityForSize(context, record.getExportName());
            long size = record.storage != null?FileUtils.getQualityForSize(context, record.storage): FileUtils.getQualityForSize(context, record.exportType);
            // 导出文件与源文件大小不匹配时删除后重新生成
            if (size / 15 > result) {
                FileUtils.deleteDir(record.getExportName());
                checkPermission(callback);
                return;
            }
        }
        String filePath = StoragePaths.getExportDir() + audioFileName;
        try {
            // A failed copy is only printed; the record is still renamed and success is still
            // reported.
            FileUtils.copyFile(new File(source), new File(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        record.filePath = audioFileName;
        TtsDatabaseHelper.getInstance(context).updateRecord(record);
        callback.onSuccess();
        VoiceTaskHolder holder = new VoiceTaskHolder("data");
        holder.setStorage(record);
        // Subscribers to the "refresh" tag on RxBus receive the holder carrying the updated
        // record.
        RxBus.get().post("refresh", holder);
    }

    /**
     * Must run before startExport or setPrice, because it sets the record that every other method
     * reads. Type 3 takes the configured record price, type 5 takes fee, an
     * unconsumed record takes the first anchor's price, and a consumed one is free.
     */
    public void updatePrice(RecordItem item) {
        this.record = item;
        if (item.type == 3) {
            price = StoreConfig.getInstance(context).getRecordPrice();
        } else if (item.type == 5) {
            price = item.fee;
        } else if (!item.consume) {
            // Only the first anchor counts: "a12;b7" yields "a12", and its price depends on
            // consumeCount.
            String anchorId = item.anchorIds.split(";")[0];
            int[] pricesArray = AnchorManager.instance().getAnchorPriceById(anchorId, item.consumeCount);

            // When no prices come back, price keeps its previous value.
            if (pricesArray != null) {
                price = pricesArray[0];
                int cardPrice = pricesArray[1];
            }
        } else {
            price = 0;
        }
    }

    public interface BoolCallback {
        void onSuccess(boolean success);
    }


    /**
     * synchronized so two screens cannot create two instances. Later calls rebind context and
     * activity to the newest screen but keep record, price, exportType and source.
     */
    public static synchronized ExportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExportManager(context);
        } else {
            instance.context = context;
            instance.activity = context;
        }
        return instance;
    }

    /** The temporary mp3 every export is prepared in. */
    String getTempPath() {
        return getTempMp3Path();
    }

    /** downloadMp3 with the arguments in the export flow's order. */
    void downloadMp3(Context context, RecordItem data, final ResultCallback callback) {
        // Only reorders the arguments for the inherited downloadMp3.
        downloadMp3(data, callback, context);
    }

    /**
     * For the U-disk/PC export: the prepared file is converted with the record's options and
     * uploaded; the key of the upload is kept in record.speed, which the PC page's check uses.
     */
    void export(RecordItem item, String exportName, ResultCallback callback, Context context) {
        // Rebinding record and activity here keeps the later upload and dialogs on this record and
        // screen.
        this.record = item;
        this.activity = context;
        // This dialog stays up until exportFile's error path or finishExport dismisses it.
        waitDialog = DialogHelper.showProgressDialog(context, "导出中...");
        // The file checkPermission left under exportName is the one converted and uploaded.
        FileUtils.copy(exportName, getTempPath());
        // Mp3SaveCallback receives this manager and callback and carries the chain on from the
        // copied temp file.
        new Mp3SaveCallback(this, callback).onSuccess();
    }

    /** Uploads the converted file and finishes the export once it is on the server. */
    void exportFile(final ResultCallback callback, final String name, String path) {
        uploadMp3(record, path, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Storing cloudUrl in speed lets a later checkLoaded skip uploading again.
                record.speed = record.cloudUrl;
                new UiSuccessCallback(ExportManager.this, callback, name).onSuccess();
            }

            @Override
            public void onError(String message) {
                // The progress dialog is dismissed before the error is passed on.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                callback.onError(message);
            }
        }, activity);
    }

    /** Keeps the exported file's name with the record and reports success. */
    void finishExport(ResultCallback callback, String name, String source) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        // The saved filePath becomes the name later shares and save dialogs read.
        record.filePath = name;
        TtsDatabaseHelper.getInstance(context).updateRecord(record);
        callback.onSuccess();
    }

    /**
     * Unlocks a record sample (type 5) for its price in coins; once paid the record counts as
     * bought.
     */
    void unlockRecord(final RecordItem item, final ResultCallback callback, Context context) {
        // Charges the price field, which updatePrice took from fee, and labels the payment with
        // item.title.
        PayManager.getInstance(context).pay(item, price, item.title, PayManager.DEFAULT_SOURCE, new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
                // matchesCount is set only on the object in memory; this method does not write it
                // to the database.
                item.matchesCount = true;
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                // startExport turns this "cancel" error into onSuccess(false).
                callback.onError("cancel");
            }
        });
    }
}
