/*
 * Uploads a recording's song data to the cloud and then opens a share dialog for it, picking a
 * route by what the record already holds. A record with a cloud address goes straight to the
 * dialog. One missing a title or artist first runs the inherited audio, MP3 and lyric steps. Any
 * other record uploads its data directly. The singleton, its current context, the cancelled flag
 * and the lazily built uploader are shared by every call.
 */
package com.velvabex.ggpys.audio.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.account.CloudUploader;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.dialog.ShareDialog;
import com.velvabex.ggpys.ui.usercenter.LoginActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import base.util.common.media.AudioFileHelper;

public class CloudSyncManager extends ShareHelper {
	/**
	 * Single shared instance; each getInstance call rebinds it to the caller's context.
	 */
	private static CloudSyncManager instance;
	
	private CloudUploader uploader;
	/**
	 * Reset to false at the start of every sync and checked between the chained steps, so a true
	 * value stops the remaining steps.
	 */
	boolean cancelled;
	
	/**
	 * Synchronized so concurrent first calls still create only one instance; later calls swap in
	 * the newest context for the dialogs.
	 */
	public static synchronized CloudSyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new CloudSyncManager(context);
		} else {
			instance.context = context;
		}
		return instance;
	}
	
	public CloudSyncManager(Context context) {
		this.context = context;
	}
	
	public void sync(final RecordItem item, final Context context) {
		cancelled = false;
		
		this.context = context;

		// 已有云端地址时直接显示分享对话框
		if (item.remoteUrl != null && item.remoteUrl.length() > 0) {
			showUploadDialog(item);
		} else if (item.title == null || item.title.length() <= 0 || item.artist == null || item.artist.length() <= 0) {
			shareAudio(this.context, item, new ResultCallback() {
				@Override
				public void onSuccess() {
					if(cancelled){
						return;
					}
					uploadMp3(item, getTempMp3Path(), new ResultCallback() {
						@Override
						public void onSuccess() {
							// Runs before the cancelled check, so it happens even when the rest of
							// the chain is stopped.
							AudioFileHelper.shareAudioPath(getTempMp3Path());
							
							if(cancelled){
								return;
							}
							
							// 本地文件不存在时直接上传数据
							if(!FileUtils.exists(item.localPath)){
								if(cancelled){
									return;
								}
								// 上传歌名和歌手等信息
								uploadData(item, new SuccessCallback() {
									@Override
									public void onSuccess() {
										showUploadDialog(item);
									}
								});
								return;
							}
							
							uploadLrc(item, new SuccessCallback() {
								@Override
								public void onSuccess() {
									if(cancelled){
										return;
									}
									
									// 上传歌名和歌手等信息
									uploadData(item, new SuccessCallback() {
										@Override
										public void onSuccess() {
											showUploadDialog(item);
										}
									});
								}
							});
						}

						// Errors from the MP3 upload are dropped, so the chain ends quietly with
						// no dialog.
						@Override
						public void onError(String error) {
						}
					}, context);
				}

				@Override
				public void onError(String error) {
				}
			});
		} else {
			// 歌名和歌手都已有，直接上传数据
			uploadData(item, new SuccessCallback() {
				@Override
				public void onSuccess() {
					showUploadDialog(item);
				}
			});
		}
	}
	
	final void showUploadDialog(RecordItem item){
		ShareDialog shareDialog = new ShareDialog(context);
		shareDialog.setInfo(item);
		shareDialog.show();
	}
	
	final void uploadData(final RecordItem item, final SuccessCallback callback){
        final AlertDialog progressDialog = DialogHelper.showProgressDialog(context, context.getString(R.string.UploadDataToCloud));
        
		// 在主线程处理上传结果
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// 上传成功
				case 0:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					callback.onSuccess();
					
					break;

				// 上传歌曲信息失败
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					
					// Assumes the context is an Activity, and skips the alert once that Activity
					// is finishing.
					if (!(context == null || ((Activity) context).isFinishing())) {
						new AlertDialog.Builder(context)
								.setTitle(null)
								.setMessage((String) msg.obj)
								.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
						    			// A stored flag picks which login screen opens after the
						    			// failure alert is acknowledged.
						    			if((Boolean) PreferenceHelper.get(context, "isWeixinInstalled", Boolean.FALSE)){
						    				PreLoginActivity.start((Activity) context);
						    			} else{
						    				LoginActivity.start((Activity) context);
						    			}
									}
								}).show();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Created once and reused, keeping the context from its first creation.
		if(uploader == null){
			uploader = new CloudUploader(context);
		}
		uploader.upload(
			item.title, item.artist, item.lyric, 
    			item.coverUrl, item.duration, 
    			item.fileType, item.filePath,
    			"default", item.id, new CloudUploader.UploadCallback() {
    		@Override
    		public void onSuccess(String url) {
    			// Stored and saved to the database before notifying, so a later sync of this
    			// record takes the first branch and skips uploading.
    			item.remoteUrl = url;
    			
    			// 保存云端地址到数据库
    			TtsDatabaseHelper.getInstance(context).updateRecord(item);

    			handler.sendEmptyMessage(0);
    		}

    		@Override
    		public void onFailed(String message) {
    			// Carries the failure text to the handler, which shows it and then offers login.
    			Message m = new Message();
    			m.what = 1;
    			m.obj = message;
    			handler.sendMessage(m);
    		}
    	});
    }
}
