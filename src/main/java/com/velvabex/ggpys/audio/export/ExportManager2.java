/*
 * Exports or shares one recorded audio file through a single shared instance. A caller sets the
 * record item and then the export type, and setting the type dispatches at once, so the item must
 * be set first. Each branch first makes sure the recording sits at its final path, renaming it
 * from its lrc path when it is missing, and only then runs the chosen action. The actions are
 * showing the file's location on the storage card, sending it through the WeChat open SDK, opening
 * QQ's share activity, or offering a generic audio share chooser. The context is shared state that
 * is replaced on every getInstance call.
 */
package com.velvabex.ggpys.audio.export;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.velvabex.ggpys.bl.common.FileUtils;
import common.util.core.log.LogUtil;

import java.io.File;

public class ExportManager2 extends ShareHelper {
    private static ExportManager2 instance;
    /**
     * The chosen destination, read only by dispatchExport, which setExportType calls right after
     * storing it.
     */
    private ShareHelper.ExportType exportType;
    /**
     * Every export action reads this item's file name or paths, so it must be set before
     * setExportType.
     */
    private RecordItem recordItem;



    private void shareToWeChat(){
        String app_id = "YOUR_WECHAT_APP_ID";
        IWXAPI api =WXAPIFactory.createWXAPI(context,app_id,true);
        api.registerApp(app_id);
        WXFileObject fileObject = new WXFileObject();
        fileObject.setFilePath(Environment.getExternalStorageDirectory() + "/ggpys/works/" + recordItem.getFileName());
        WXMediaMessage msg = new WXMediaMessage();
        msg.description = recordItem.getFileName();
        msg.mediaObject = fileObject;
        msg.mediaTagName = recordItem.getFileName();
        msg.title = recordItem.getFileName();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "file" + System.currentTimeMillis();
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        if(!api.sendReq(req)){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("微信导出失败");
            builder.setMessage("导出文件大于10M，需要直接从微信应用里面导出，是否查看导出教程?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse("http://help.example/app/android/help/zh_hans/export_help.html?app=texttospeech"));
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

    /**
     * This public constructor stands beside getInstance, and objects built with it are separate
     * from the shared instance.
     */
    public  ExportManager2(Context context) {
        this.context = context;
    }

    /**
     * Sends the works file as an ACTION_SEND stream with a file Uri, aimed at QQ's JumpActivity
     * component and wrapped in a chooser.
     */
    private void shareToQQ(){
        // Any exception while starting the chooser is logged and reported to the user in a dialog.
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/ggpys/works/" + recordItem.getFileName());
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("text/html");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity"));
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            LogUtil.d("#################","shareToQQ failed: "+e);
            DialogHelper.showInfoMessage(context, null, "QQ导出失败", "无法启动QQ分享，请确认已安装QQ。");
        }
    }

    private void shareToOther(){
        File file =  new File(Environment.getExternalStorageDirectory() + "/ggpys/works/"+recordItem.getFileName());
        Uri u=Uri.fromFile(file);
        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM,u);
        context.startActivity(Intent.createChooser(intent, "分享到:"));
    }

    /**
     * Creates the shared instance on the first call. Later calls keep its export type and record
     * item but swap in the new context, so dialogs and activity starts use whichever context was
     * passed last. The method is synchronized on the class, so concurrent first calls still
     * produce one instance.
     */
    public synchronized static ExportManager2 getInstance(Context context){
        if(instance == null){
            instance =  new ExportManager2(context);
        }else{
            instance.context = context;
        }
        return instance;
    }


    /**
     * Every export path runs through this so the file is moved into place before the callback
     * runs; if the rename fails, the callback is never called.
     */
    private void exportThen(ShareHelper.SuccessCallback callback){
        ensureStorageWritable(callback);
    }
    private void dispatchExport(){
        // Types not listed fall to default and do nothing, while a null exportType throws
        // NullPointerException at this switch.
        switch (exportType){
            case ExportCardType:
                exportThen(new ShareHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        exportToStorageCard();
                    }
                });
                break;
            case ExportToWX:
                exportThen(new SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        shareToWeChat();
                    }
                });
                break;
            case ExportToQQ: {
                exportThen(new ShareHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        shareToQQ();
                    }
                });
            }
            break;
            case ExportToUStorage: {
                exportThen(new SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        exportToUStorage();
                    }
                });
            }
            break;
            case ExportToOther: {
                exportThen(new SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        shareToOther();
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Checks the file again, then shows its location as a storage-card path built from the folder
     * name and file name; for a file take1.mp3 the path part reads ggpys/works/take1.mp3.
     */
    private void exportToStorageCard() {
        ensureStorageWritable(new SuccessCallback() {
            @Override
            public void onSuccess() {
                DialogHelper.showInfoMessage(context, null, "文件位置", String.format("存储卡/%s/works/%s", "ggpys",recordItem.getFileName()));
            }

        });
    }

    private void exportToUStorage() {
        // Nothing to do here.
    }

    // Moves the recording from its lrc path to its final path if it is not there yet.
    private void ensureStorageWritable(SuccessCallback callback) {

        // If the final path already exists, the file counts as in place and the callback runs at
        // once without touching the lrc path.
        if (FileUtils.fileExists(recordItem.getPath())){
            callback.onSuccess();
            return;
        }
        String lrcPathString = recordItem.lrcPath;
        String pathString = recordItem.getPath();
        LogUtil.d("#################","lrcPathString=="+lrcPathString);
        LogUtil.d("#################","pathString=="+pathString);
        // Otherwise the file at lrcPath is renamed onto the final path. Only a successful rename
        // lets the export continue, and a failure shows a storage error dialog instead.
        boolean renameTo = FileUtils.renameFile(lrcPathString, pathString);
        LogUtil.d("#################","renameTo=="+renameTo);
        if (renameTo) {
            callback.onSuccess();
        } else {
            DialogHelper.showErLocalStorageAccessDialog(context,null,"无法存储，请联系客服解决。");
        }
    }

    /**
     * Storing the type starts the export immediately, so each call runs one export action.
     */
    public void setExportType(ShareHelper.ExportType exportType) {
        this.exportType = exportType;
        dispatchExport();
    }
    /**
     * This only stores the item, and nothing runs until setExportType is called.
     */
    public void setRecordItem(RecordItem item){
        this.recordItem = item;
    }
}
