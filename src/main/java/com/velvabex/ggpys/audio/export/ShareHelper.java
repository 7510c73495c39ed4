/*
 * Prepares recorded speech audio for sharing and moves files to and from cloud storage, showing
 * progress dialogs while it works. uploadAudio, reached through shareAudio, puts a playable MP3 at
 * the fixed cache path from getTempMp3Path. It does this by copying a local MP3, decrypting a mykj
 * file, converting another format, or downloading through downloadAndMix. uploadAudio creates
 * progressDialog, and downloadAndMix later dismisses it. uploadMp3, uploadLrc and uploadFile send
 * a file under a random UUID name through UploadData and store the returned key on a record or in
 * VoiceSettings, while the download methods go through DownloadClient. The shared context field is
 * cast to Activity throughout and read by several methods in place of their own context argument,
 * so it must hold a live Activity before they run.
 */
package com.velvabex.ggpys.audio.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.media.command.AudioConverter;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.bl.common.MykjConverter;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.util.net.DownloadClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import toolkit.android.util.text.Validator;

public class ShareHelper {
    /**
     * Record that downloadAndMix and downloadMp3 update; its url, audioUrl and cloudUrl pick the
     * source in uploadAudio, while the item argument there only decides the local-file branch.
     */
    protected RecordItem record;
    /**
     * Cast to Activity wherever it is read, so it must hold an Activity; the upload methods read
     * it for strings, UploadData lookups or lifecycle checks even when a context or activity is
     * passed in.
     */
    Context context;
    /**
     * Kept as a field by uploadFile so its progress and finish callbacks reach the same dialog; a
     * second uploadFile call replaces it.
     */
    CommonTipsDialog loadingDialog;

    public enum ExportType {
        ExportFileType,
        ExportLinkType,
        ExportCardType,
        ExportToQQ,
        ExportToWX,
        ExportToUStorage,
        ExportToOther
    }

    /**
     * Created by uploadAudio and dismissed by whichever path finishes; downloadAndMix dereferences
     * it, so it must only run after uploadAudio has shown it.
     */
    AlertDialog progressDialog;

    /**
     * Downloads url into the cache as tmp.mp3, the same file getTempMp3Path names, then files a
     * lasting copy in the output directory and points the record at it. The ActionCallback fires
     * only on success; a failed or malformed download just closes progressDialog.
     */
    private void downloadAndMix(String url, final ActionCallback callback) {
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(url);

            DownloadClient.getInstance().download(downloadUrl, StoragePaths.getCacheDir(), "tmp.mp3", new DownloadClient.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    String targetPath = "";
                    // With the next-tip or background-music setting on, the MP3 is copied
                    // unchanged under a name starting with a dot; otherwise it is stored encrypted
                    // as mykj. The name uses whole seconds, e.g. 12345678 ms gives outputDir plus
                    // .12345mix.mp3.
                    if (AnalyticsHelper.getSettings(context).isShowNextTip() || AnalyticsHelper.getSettings(context).isBackgroundMusic()) {
                        targetPath = StoragePaths.getOutputDir() + "." + System.currentTimeMillis() / 1000 + "mix.mp3";
                        FileUtils.copy(StoragePaths.getCacheDir() + "tmp.mp3", targetPath);
                    } else {
                        targetPath = StoragePaths.getOutputDir() + System.currentTimeMillis() / 1000 + "mix.mykj";
                        MykjConverter.encrypt(StoragePaths.getCacheDir() + "tmp.mp3", targetPath);
                    }
                    // Both url and localPath take the new path and the row is written back, so the
                    // stored record now names the local file instead of the remote source.
                    record.url = targetPath;
                    record.localPath = targetPath;
                    TtsDatabaseHelper.getInstance(context).updateRecord(record);

                    // Dismissing only while the Activity is not destroyed keeps the dialog call
                    // away from a dead window; the cast requires context to be an Activity.
                    if (progressDialog.isShowing() && ((Activity) context).isDestroyed() == false)
                        progressDialog.dismiss();
                    callback.onAction();
                }

                @Override
                public void onDownloading(int process) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (progressDialog.isShowing() && ((Activity) context).isDestroyed() == false)
                        progressDialog.dismiss();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (progressDialog.isShowing() && ((Activity) context).isDestroyed() == false)
                progressDialog.dismiss();
        }
    }


    /**
     * Nothing is uploaded here: it only leaves the record's audio as an MP3 at getTempMp3Path and
     * reports through callback, covering the wait with a full-screen progress dialog. It returns
     * at once, with no callback, when context is null, destroyed or finishing.
     */
    private void uploadAudio(Context context,
                             RecordItem item, ResultCallback callback) {
        if (context == null || ((Activity) context).isDestroyed())
            return;
        if (((Activity) context).isFinishing())
            return;
        progressDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("")
                .setMessage("")
                .show();
        // The window is stretched to full screen and its content swapped for dialog_progress_view;
        // the findViewById calls below depend on that layout being set first.
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressDialog.getWindow().setContentView(R.layout.dialog_progress_view);

        final LinearLayout cancelBtn = (LinearLayout) progressDialog.getWindow().findViewById(R.id.cancelBtn);
        final TextView infoTextView = (TextView) progressDialog.getWindow().findViewById(R.id.infoTipTextView);
        final TextView btnTextView = (TextView) progressDialog.getWindow().findViewById(R.id.btnText);
        btnTextView.setText("取消");
        final ProgressBar progressBar = (ProgressBar) progressDialog.getWindow().findViewById(R.id.checkProgressBar);
        // Combines the encoding title with the item's estimated time in one line.
        infoTextView.setText(String.format("%s，预计耗时%s", context.getString(R.string.AudioEncoding_title), item.getEstimatedTime()));

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the first Back event (repeat count 0) is consumed and closes the dialog;
                // repeats and other keys return false and pass on. Closing this way does not call
                // callback.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        progressDialog.dismiss();
                    return true;
                } else
                    return false;
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the cancel as an error with a fixed message, then closes the dialog if
                // the Activity is still alive.
                callback.onError("已经取消！");
                if (!((Activity) context).isFinishing()
                        && !((Activity) context).isDestroyed())
                    progressDialog.dismiss();
            }
        });

        // The source prefers item.localPath when it is non-empty and FileUtils treats it as local,
        // otherwise item.url.
        String path = item.url;
        if (item.localPath != null && item.localPath.length() > 0 && FileUtils.isLocalFile(item.localPath))
            path = item.localPath;

        File saveDirectory = new File(StoragePaths.getCacheDir());
        // Creates the cache directory before anything is written to the temp path.
        if (saveDirectory.exists() == false) {
            saveDirectory.mkdirs();
        }

        // Here path equals item.localPath, so this is a local file ending in mp3, and it is copied
        // unchanged to the temp path with a synchronous success.
        if (item.localPath != null && item.localPath.length() > 0 && FileUtils.isLocalFile(item.localPath) && path.endsWith("mp3")) {
            FileUtils.copy(item.localPath, getTempMp3Path());
            if (progressDialog.isShowing() && !((Activity) context).isDestroyed()) {
                progressDialog.dismiss();
            }
            callback.onSuccess();
        } else {
            // This test and the mykj test below read the record field, not the item argument. When
            // record.url passes Validator.isValid, the source comes from Validator tests on
            // audioUrl and then cloudUrl; if neither picks one, no download starts and callback is
            // not called.
            if(Validator.isValid(record.url)){
                if(!Validator.isValid(record.audioUrl)){
                    downloadAndMix(record.audioUrl, new ActionCallback() {
                        @Override
                        public void onAction() {
                            callback.onSuccess();
                        }
                    });
                }else if(!Validator.isValid(record.cloudUrl)){
                    downloadAndMix(record.cloudUrl, new ActionCallback() {
                        @Override
                        public void onAction() {
                            callback.onSuccess();
                        }
                    });
                }

            }else {
                // A mykj file is decrypted straight to the temp MP3 synchronously; any other
                // format goes through AudioConverter and finishes in its callback.
                if (record.url.endsWith("mykj")) {
                    MykjConverter.decrypt(path, getTempMp3Path());
                    if (progressDialog.isShowing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    callback.onSuccess();
                } else {
                    AudioConverter.convert(path, getTempMp3Path(), new AudioConverter.ConvertCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onResult(int returnCode, String ret) {
                            // Return code 0 is success; any other code closes the dialog and shows
                            // Mp3EncodeError, and callback gets neither method.
                            if (returnCode == 0) {
                                if (progressDialog.isShowing() && !((Activity) context).isDestroyed()) {
                                    progressDialog.dismiss();
                                }
                                callback.onSuccess();
                            } else {
                                if (progressDialog.isShowing() && !((Activity) context).isDestroyed()) {
                                    progressDialog.dismiss();
                                }
                                new AlertDialog.Builder(context)
                                        .setTitle(null)
                                        .setMessage(context.getString(R.string.Mp3EncodeError))
                                        .setPositiveButton(context.getString(R.string.OK), null).show();
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Entry point for sharing; all work and callbacks come from uploadAudio.
     */
    void shareAudio(Context context, RecordItem item, ResultCallback callback) {
        uploadAudio(context, item, callback);
    }

    /**
     * Uploads an MP3 into the sharenew folder under a random UUID name behind a dialog whose
     * single button cancels the UploadData transfer through its confirm action. On success the
     * reported key becomes data.cloudUrl and is saved; on failure the alert and onError happen
     * only if the Activity is not finishing.
     */
    void uploadMp3(RecordItem data, String mp3Path, ResultCallback callback, Context context) {
        CommonTipsDialog dialog = new CommonTipsDialog(context, new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
                UploadData.getInstance(context).cancel();
            }

            @Override
            public void onCancel() {

            }
        });
        // The title string comes from the field context, so that must be set even though a context
        // is passed in.
        dialog.showSingleButton(this.context.getString(R.string.UploadMp3ToCloud), "取消");
        dialog.showProgress(0);

        String key = "sharenew";
        UUID uuid = UUID.randomUUID();

        UploadData.getInstance(context).upload(mp3Path, key, uuid.toString(), "mp3", null, new ProgressCallback() {
            @Override
            public void onProgress(float percent) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted with runOnUiThread so the dialog is changed on the main thread;
                        // percent is a fraction, e.g. 0.456 times 100 truncates to 45 out of 100.
                        dialog.setProgress(100, (int) (percent * 100));
                    }
                });
            }

            @Override
            public void onFinish(boolean success, String msgOrUrl, String key) {
                // The dismiss check reads the field context, while the failure alert below checks
                // the context argument.
                if(!((Activity)ShareHelper.this.context).isFinishing() && !((Activity)ShareHelper.this.context).isDestroyed()){
                    dialog.dismissDialog();
                }
                if (success) {
                    // The key reported by onFinish, not the generated UUID string, is what gets
                    // stored as cloudUrl.
                    data.cloudUrl = key;
                    TtsDatabaseHelper.getInstance(context).updateRecord(data);
                    callback.onSuccess();
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msgOrUrl)
                                .setPositiveButton(ShareHelper.this.context.getString(R.string.OK), null).show();
                        callback.onError(msgOrUrl);
                    }
                }
            }
        });
    }

    /**
     * Has no progress dialog. On failure an alert is shown and callback.onFailed gets the message.
     */
    void uploadPlainText(String text, String txtPath, String key, ApiCallback callback, Context context) {
        // The key given to onSuccess is the one reported by onFinish, which shadows this method's
        // key argument; that argument only goes into upload. UploadData is looked up with the
        // field context, while the alert uses the argument.
        UploadData.getInstance(this.context).upload(txtPath, text, key, "", "", new ProgressCallback() {
            @Override
            public void onProgress(float percent) {
            }

            @Override
            public void onFinish(boolean success, String msgOrUrl, String key) {
                if (success) {
                    callback.onSuccess(key);
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context)
                                .setTitle(null)
                                .setMessage(msgOrUrl)
                                .setPositiveButton(ShareHelper.this.context.getString(R.string.OK), null).show();
                    }
                    callback.onFailed(msgOrUrl);
                }
            }
        });
    }

    /**
     * The file name is appended directly to getCacheDir, as in downloadAndMix, so both refer to
     * one file that each run overwrites.
     */
    public String getTempMp3Path() {
        return String.format("%stmp.mp3", StoragePaths.getCacheDir());
    }


    /**
     * Downloads data.cloudUrl into the download directory as fileName.mp3 behind a message dialog
     * whose buttons do nothing. Success sets mp3Name on the record field rather than on data; a
     * failed or malformed download calls onError with an empty message.
     */
    void downloadMp3(RecordItem data, ResultCallback callback, Context context) {
        CommonTipsDialog dialog = new CommonTipsDialog(context, new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showMessage(this.context.getString(R.string.downloadMp3));
        dialog.showProgress(0);

        URL url = null;
        try {
            url = new URL(data.cloudUrl);

            DownloadClient.getInstance().download(url, StoragePaths.getDownloadDir(), data.fileName + ".mp3", new DownloadClient.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    if(!((Activity)ShareHelper.this.context).isFinishing() && !((Activity)ShareHelper.this.context).isDestroyed()){
                        dialog.dismissDialog();
                    }

                    ShareHelper.this.record.mp3Name = data.fileName + ".mp3";
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(final int process) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reported value is passed as is against a maximum of 100, and
                            // like the upload progress it is applied on the UI thread.
                            dialog.setProgress(100, process);
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if(!((Activity)ShareHelper.this.context).isFinishing() && !((Activity)ShareHelper.this.context).isDestroyed()){
                        dialog.dismissDialog();
                    }
                    callback.onError("");
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if(!((Activity)ShareHelper.this.context).isFinishing() && !((Activity)ShareHelper.this.context).isDestroyed()){
                dialog.dismissDialog();
            }
            callback.onError("");
        }
    }


    /**
     * Uploads data.lrcPath into sharenew under a UUID name with type lrc, using the field context
     * throughout. Success stores the reported key as lrcUrl, saves the record and calls back;
     * failure only shows an alert, with no isFinishing check, since SuccessCallback has no error
     * method.
     */
    void uploadLrc(RecordItem data, final SuccessCallback callback) {
        CommonTipsDialog dialog = new CommonTipsDialog(context, new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
                UploadData.getInstance(context).cancel();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showSingleButton(this.context.getString(R.string.UploadLrcToCloud), "取消");
        dialog.showProgress(0);

        String key = "sharenew";
        UUID uuid = UUID.randomUUID();
        // lrcKey is only the upload name; the lrcUrl saved on success comes from onFinish.
        final String lrcKey = uuid.toString();
        String lrcPath = data.lrcPath;

        UploadData.getInstance(context).upload(lrcPath, key, lrcKey, "lrc", null, new ProgressCallback() {
            @Override
            public void onProgress(final float percent) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setProgress(100, (int) (percent * 100));
                    }
                });
            }

            @Override
            public void onFinish(boolean success, String msgOrUrl, String key) {
                if(!((Activity)ShareHelper.this.context).isFinishing() && !((Activity)ShareHelper.this.context).isDestroyed()){
                    dialog.dismissDialog();
                }
                if (success) {
                    data.lrcUrl = key;
                    TtsDatabaseHelper.getInstance(context).updateRecord(data);

                    callback.onSuccess();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(null)
                            .setMessage(msgOrUrl)
                            .setPositiveButton(context.getString(R.string.OK), null).show();
                }
            }
        });
    }

    /**
     * Uploads filePath into folder under a random UUID name and stores the reported key in
     * VoiceSettings according to fileType. The dialog and progress updates use activity, while
     * cancel and the dismiss check use the field context.
     */
    void uploadFile(String folder, String filePath, String fileType, ResultCallback callback, Activity activity) {
        loadingDialog = new CommonTipsDialog(activity, new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
                UploadData.getInstance(context).cancel();
            }

            @Override
            public void onCancel() {

            }
        });
        loadingDialog.showSingleButton("上传文件到云端...", "取消");
        loadingDialog.showProgress(0);

        UUID uuid = UUID.randomUUID();

        UploadData.getInstance(context).upload(filePath, folder, uuid.toString(), fileType, null, new ProgressCallback() {
            @Override
            public void onProgress(float percent) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setProgress(100, (int) (percent * 100));
                    }
                });
            }

            @Override
            public void onFinish(boolean success, String msgOrUrl, String key) {
                if(!((Activity)ShareHelper.this.context).isFinishing() && !((Activity)ShareHelper.this.context).isDestroyed()){
                    loadingDialog.dismissDialog();
                }
                if (success) {
                    // mp3 goes to the second background-music URL, png to the feedback URL, and
                    // any other type to the first background-music URL; equals is called on
                    // fileType, so it must not be null. Failure shows an alert and does not call
                    // callback.
                    if (fileType.equals("mp3")) {
                        VoiceSettings.getInstance().setBackgroundMusicUrl2(key);
                    } else if (fileType.equals("png")) {
                        VoiceSettings.getInstance().setFeedBackUrl(key);
                    } else
                        VoiceSettings.getInstance().setBackgroundMusicUrl(key);

                    callback.onSuccess();
                } else {
                    if (!activity.isFinishing())
                        new AlertDialog.Builder(activity)
                                .setTitle(null)
                                .setMessage(msgOrUrl)
                                .setPositiveButton(activity.getString(R.string.OK), null).show();
                }
            }
        });
    }

    /**
     * filename is parsed as a URL and saved in directory as newName with no dialog. A failed
     * download gives onError with an empty message; a malformed URL is only printed and callback
     * is never called.
     */
    void downloadFile(String filename, String directory, String newName, final ResultCallback callback) {
        URL url = null;
        try {
            url = new URL(filename);

            DownloadClient.getInstance().download(url, directory, newName, new DownloadClient.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(int process) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.onError("");
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion contract for shareAudio, uploadMp3, downloadMp3, uploadFile and downloadFile;
     * some failure paths in those methods call neither method.
     */
    public interface ResultCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Success-only callback used by uploadLrc, whose failures show up only as an alert.
     */
    public interface SuccessCallback{
        void onSuccess();
    }
}
