/*
 * Checks a user's listening quota with a backend request and turns the result into an ApiCallback
 * outcome, showing dialogs or toasts and opening purchase, login or charge screens for the known
 * refusal cases. checkQuota starts checkQuotaWithRetry at zero retries. That method reads a JSON
 * "status" field, while fetchTrialWithRetry compares the plain response text against fixed
 * messages and maps each one to a numeric code. Both methods re-issue themselves on transport
 * failure until maxRetries is reached. Both use showBuyResourceDialog when a resource pack is
 * exhausted. The only shared state is the static maxRetries limit.
 */
package com.velvabex.ggpys.api.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.velvabex.ggpys.MyApplication;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.bl.bizinterface.model.ConsumeInfo;
import com.velvabex.ggpys.bl.common.AppConfig;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.dialog.CommonDialog;
import com.velvabex.ggpys.dialog.OpenVipDialog;
import com.velvabex.ggpys.ui.usercenter.CharacterActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.ggpys.ui.usercenter.PreLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import util.log.http.ResponseLogger;
import AnchorHelper.ErrorTips.AnchorHelper.ToastHelper;

public class ListenQuotaChecker {

	/**
	 * Retry ceiling shared by both request methods; it is static and not final, so changing it
	 * affects every caller. A call that starts at retryCount 0 sends up to 6 requests: the first
	 * one plus 5 retries.
	 */
	private static int maxRetries = 5;

	/**
	 * Entry point that always starts with a retry count of zero.
	 */
	public static void checkQuota(
			final Context context,
			final String appKey,
			final String token,
			final ApiCallback apiCallback
	) {
		checkQuotaWithRetry(context, appKey, token, 0, apiCallback);
	}

	/**
	 * Loads the user's consumption info, then shows a non-cancelable dialog with the remaining
	 * free and VIP character counts. Its buy button opens CharacterActivity. If loading fails,
	 * only a toast with the error appears.
	 */
	private static void showBuyResourceDialog(Context context) {
		Context dialogContext = context;

		//context不可用时改用Application的context
		if (context instanceof Application ||
				!CommonUtils.isContextAlive(context)) {
			dialogContext = MyApplication.getInstance().getApplicationContext();
		}

		final Context ctx = dialogContext;

		// The loaded model's size and used fields arrive as strings, so they are parsed here.
		VipInfoLoader vipInfoLoader = new VipInfoLoader(ctx);

		vipInfoLoader.loadVipInfo(new VipInfoLoader.VipInfoCallback() {
			@Override
			public void onSuccess(ConsumeInfo model) {
				int goldPendingIncrement = 0;
				int silverPendingIncrement = 0;
				try {
					//剩余字符数
					goldPendingIncrement = Integer.parseInt(model.viptextsize) - Integer.parseInt(model.viptextnum);
					silverPendingIncrement = Integer.parseInt(model.freetextsize) - Integer.parseInt(model.freetextnum);

					if (goldPendingIncrement < 0) {
						goldPendingIncrement = 0;
					}

					if (silverPendingIncrement < 0) {
						silverPendingIncrement = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				CommonDialog.Builder builder = new CommonDialog.Builder(ctx);
				builder.setLayoutRes(R.layout.dialog_buy_chars);
				builder.setGravity(Gravity.CENTER);
				builder.setAnimStyle(R.style.ScaleAnimStyle);
				builder.setOnClick(R.id.cancel_tv, (dialog, v) -> {
					dialog.dismiss();
				});
				builder.setOnClick(R.id.buy_tv, (dialog, v) -> {
					Intent intent = new Intent(ctx, CharacterActivity.class);
					// Starting an activity from an Application context needs
					// FLAG_ACTIVITY_NEW_TASK, because there is no activity task to join.
					if (ctx instanceof Application) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					ctx.startActivity(intent);
					dialog.dismiss();
				});
				builder.setCancelable(false);

				// The format arguments are the free (silver) count first and the VIP (gold) count
				// second, matching the order in the string resource.
				TextView contentTv = (TextView) builder.getView(R.id.content_tv);
				contentTv.setText(String.format(ctx.getString(R.string.buy_resource_packs_content),
						silverPendingIncrement, goldPendingIncrement));

				builder.show();
			}

			@Override
			public void onFailed(String err) {
				ToastHelper.show(ctx, err);
			}
		});
	}

	/**
	 * Sends one quota request and maps the "status" field to callback results. On a transport
	 * failure it calls itself with retryCount + 1 until maxRetries is reached, then reports a
	 * "httpRequestFailed" event and fails with the numeric status. Branches that cast context to
	 * Activity need an Activity context at the time the user chooses.
	 */
	public static void checkQuotaWithRetry(
			final Context context,
			final String appKey,
			final String token,
			final int retryCount,
			final ApiCallback apiCallback
	) {
		if(CommonUtils.isNetworkConnected(context)) {

			PrivacyHelper.RequestBuilder requestBuilder = new PrivacyHelper.RequestBuilder();
			// This request is signed with the session key; fetchTrialWithRetry uses the auth token
			// instead.
			requestBuilder.setAuthToken(PrivacyHelper.INSTANCE.getSessionKey(context));
			requestBuilder.setBody("");
			requestBuilder.setAppKey(appKey);
			requestBuilder.setUserId(token);

			requestBuilder.execute(1, new PrivacyHelper.HttpCallback() {
				@Override
				public void success(String response) {
					try {
						if (AppConfig.debug) {
							ResponseLogger.log(response);
						}
						// A missing "status" field or malformed JSON throws JSONException, which
						// the catch turns into onFailed("500"). Other exception types are not
						// caught here.
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");

						if (status.equals("0")) {
							apiCallback.onSuccess(response);
						} else if (status.equals("100027")) {
							// For the app keys listed here this status only shows a toast, and for
							// the others it only shows the version dialog. In both cases the
							// callback is never notified.
							if (appKey.equals("1076")
									|| appKey.equals("1101")
									|| appKey.equals("1102")
									|| appKey.equals("1024")
									|| appKey.equals("1025")
									|| appKey.equals("1026")
									|| appKey.equals("1027")
									|| appKey.equals("1083")
									|| appKey.equals("1084")) {
								ToastHelper.show(context, "请检查权限或升级版本");
							} else {
								CommonUtils.showVersionDialog(context);
							}
						} else if (status.equals("100046")) {
							ToastHelper.show(context, "认证信息出错，请升级版本");
							apiCallback.onFailed("100046");
						} else if (status.equals("100047")) {
							// For the listed app keys this status is swallowed entirely: no dialog
							// and no callback. For other keys the callback fails first, and then
							// the re-login dialog is shown.
							if (appKey.equals("1076")
									|| appKey.equals("1101")
									|| appKey.equals("1102")
									|| appKey.equals("1024")
									|| appKey.equals("1025")
									|| appKey.equals("1026")
									|| appKey.equals("1027")
									|| appKey.equals("1083")
									|| appKey.equals("1084")) {
							} else {
								apiCallback.onFailed("100047");
								CommonUtils.showAgreementDialog(context, "登录信息失效，请重新登录", "取消", "登录", new ChoiceDialogListener() {
									@Override
									public void onChoice(int which) {
										if (which == 1) {
											PreLoginActivity.start((Activity) context);
										}
									}
								});
							}
						} else if (status.equals("100048")) {
							if (appKey.equals("1076")
									|| appKey.equals("1101")
									|| appKey.equals("1102")
									|| appKey.equals("1024")
									|| appKey.equals("1025")
									|| appKey.equals("1026")
									|| appKey.equals("1027")
									|| appKey.equals("1083")
									|| appKey.equals("1084")) {
							} else {
								apiCallback.onFailed("100048");
								CommonUtils.showAgreementDialog(context, "试听额度已用尽，请登录", "取消", "登录", new ChoiceDialogListener() {
									@Override
									public void onChoice(int which) {
										if (which == 1) {
											PreLoginActivity.start((Activity) context);
										}
									}
								});
							}
						} else {
							if (status.equals("100049")) {// 试听额度已用尽,请开通会员
								// The tag records the membership tier. It is 1 for a user who is
								// neither VIP nor SVIP, 2 for an SVIP user, and 3 for a VIP-only
								// user. The confirm handler uses it to pick the target screen.
								int tag;
								String title;
								String okStr = "去开通";
								if (!AnalyticsHelper.getUserInfo(context).isVip()
										&& !AnalyticsHelper.getUserInfo(context).isSvip()) {
									tag = 1;
									title = "本月试听额度已用尽,如要试听请开通VIP";
								} else if (AnalyticsHelper.getUserInfo(context).isSvip()) {
									tag = 2;
									title = "本月试听额度已用尽";
									okStr = "知道了";
								} else {
									tag = 3;
									title = "本月试听额度已用尽,如要试听请升级到SVIP";
									okStr = "去升级";
								}
								final int finalTag = tag;
								final String finalTitle = title;
								final String finalOkStr = okStr;
								// Failure is reported before any dialog appears, and it is
								// reported even for the listed app keys, which get no dialog.
								apiCallback.onFailed("100049");
								if (appKey.equals("1076")
										|| appKey.equals("1101")
										|| appKey.equals("1102")
										|| appKey.equals("1024")
										|| appKey.equals("1025")
										|| appKey.equals("1026")
										|| appKey.equals("1027")
										|| appKey.equals("1083")
										|| appKey.equals("1084")) {
								} else {
									CommonUtils.showAgreementDialog(context, finalTitle, "取消", finalOkStr,
											new ChoiceDialogListener() {
												@Override
												public void onChoice(int which) {
													// Tag 1 opens the charge screen plainly, while tag 3
													// passes index 1. Tag 2 (SVIP, "got it") does
													// nothing on confirm.
													if (which == 1) {
														Intent intent = new Intent();
														//非会员，跳转到充值会员界面
														if (finalTag == 1) {
															intent.setClass((Activity) context, ChargeActivity.class);
															context.startActivity(intent);
														} else if (finalTag == 3) {
															intent.setClass((Activity) context, ChargeActivity.class);
															intent.putExtra("index", 1);
															context.startActivity(intent);
														}
													}
												}
											});
								}
							} else if ("100050".equals(status) || "100053".equals(status)) {//会员时间已到期,请开通会员
								String tipDialog = "100050".equals(status)
										? "会员时间已到期，请开通会员" : "本月试听额度已用尽，请开通超级会员";
								CommonUtils.showAgreementDialog(context, tipDialog, "取消", "去开通",
										new ChoiceDialogListener() {
											@Override
											public void onChoice(int which) {
												if (which == 1) {
													Intent intent = new Intent();
													//跳转到充值界面
													intent.setClass(context, ChargeActivity.class);
													// Unlike the tier branch above, this path does not
													// cast context to Activity. It adds the new-task
													// flag instead, so an Application context also
													// works.
													if (context instanceof Application) {
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													}
													intent.putExtra("index", 1);
													context.startActivity(intent);
												}
											}
										});
								apiCallback.onFailed(status);
							} else if ("100051".equals(status)
									|| "100052".equals(status)) {//字符包已用尽，请购买字符包
								// The dialog loads its data asynchronously, so onFailed normally
								// runs before the dialog appears.
								showBuyResourceDialog(context);
								apiCallback.onFailed(status);
							} else if ("100054".equals(status)
									|| "100055".equals(status)) {
								//本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包
								apiCallback.onFailed(status);
							} else {
								// Any other status fails with the server's "descinfo" text. If
								// that field is missing, the JSONException path reports "500".
								apiCallback.onFailed(jsonObject.getString("descinfo"));
							}
						}
					} catch (JSONException e) {
						apiCallback.onFailed("500");
						e.printStackTrace();
					}
				}

				@Override
				public void fail(int status) {
					// The retry is a fresh recursive call that builds a whole new request, with
					// the same callback carried through.
					if (retryCount < maxRetries) {
						checkQuotaWithRetry(context, appKey, token, retryCount + 1, apiCallback);
					} else {
						StatsReporter.reportEventWithLabel(context, "httpRequestFailed", "errcode = " + status);

						apiCallback.onFailed("" + status);
					}
				}

				@Override
				public void progress(float progress) {

				}
			});
		} else {
			// With no connection, no request is built and nothing is retried.
			apiCallback.onFailed("没有网络,请联网");
		}
	}

	/**
	 * 拉取试听额度信息
	 */
	public static void fetchTrialWithRetry(
			final Context context,
			final String appKey,
			final String token,
			final int retryCount,
			final ApiCallback apiCallback
	) {
		// Same retry scheme as checkQuotaWithRetry, but here the body is plain text compared
		// against fixed server messages. Each known message becomes a numeric code passed to the
		// two-argument onFailed along with the raw text. Any text that is not recognized counts as
		// success.
		if (CommonUtils.isNetworkConnected(context)) {

			PrivacyHelper.RequestBuilder requestBuilder = new PrivacyHelper.RequestBuilder();
			// This request uses the auth token and request type 4, and it passes the user id from
			// the application-wide user info rather than from the given context.
			requestBuilder.setAuthToken(PrivacyHelper.INSTANCE.getAuthToken(context));
			requestBuilder.setBody("");
			requestBuilder.setAppKey(appKey);
			requestBuilder.setUserId(token);
			requestBuilder.request(4,
					AnalyticsHelper.getUserInfo(MyApplication.getInstance()).getUserId(), new PrivacyHelper.HttpCallback() {
						@Override
						public void success(String response) {
							if (AppConfig.debug) {
								ResponseLogger.log(response);
							}
							try {
								// The first three messages correspond to statuses 100046–100048 of
								// the JSON path. They return early, so the tier checks below are
								// skipped.
								if (response.equals("认证信息出错，请重试")) {
									ToastHelper.show(context, "认证信息出错，请升级版本");
									apiCallback.onFailed("100046", response);
									return;
								} else if (response.equals("身份信息失效，请重新登录")) {
									CommonUtils.showAgreementDialog(context, "身份信息失效，请重新登录", "取消", "登录", new ChoiceDialogListener() {
										@Override
										public void onChoice(int which) {
											if (which == 1) {
												PreLoginActivity.start((Activity) context);
											}
										}
									});

									apiCallback.onFailed("100047", response);
									return;
								} else if (response.equals("试听额度已用尽，请登录")) {
									CommonUtils.showAgreementDialog(context, "试听额度已用尽，请登录", "取消", "登录", new ChoiceDialogListener() {
										@Override
										public void onChoice(int which) {
											if (which == 1) {
												PreLoginActivity.start((Activity) context);
											}
										}
									});

									apiCallback.onFailed("100048", response);
									return;
								}


								// The default title covers tag 2, so an SVIP user sees the
								// resource-pack message with a "got it" button.
								if (response.equals("试听额度已用尽，请开通会员")) {
									int tag;
									String title = "字符包已用尽，请购买字符包";
									String okStr = "去开通";
									if (!AnalyticsHelper.getUserInfo(context).isVip()
											&& !AnalyticsHelper.getUserInfo(context).isSvip()) {
										title = "字符包已用尽,如要试听请开通VIP";
										tag = 1;
									} else if (AnalyticsHelper.getUserInfo(context).isSvip()) {
										tag = 2;
										okStr = "知道了";
									} else {
										tag = 3;
										title = "字符包已用尽,如要试听请升级到SVIP";
										okStr = "去升级";
									}
									// A user with no membership gets the VIP purchase dialog
									// instead of the confirm dialog. Tag 2 then opens
									// CharacterActivity on confirm, and tag 3 opens the charge
									// screen at index 1.
									if (tag == 1) {
										new OpenVipDialog(context).show();
									} else {
										final int finalTag = tag;
										CommonUtils.showAgreementDialog(context, title, "取消", okStr,
												new ChoiceDialogListener() {
													@Override
													public void onChoice(int which) {
														if (which == 1) {
															Intent intent = new Intent();
															if (finalTag == 2) {
																intent.setClass((Activity) context, CharacterActivity.class);
																context.startActivity(intent);
															} else if (finalTag == 3) {
																intent.setClass((Activity) context, ChargeActivity.class);
																intent.putExtra("index", 1);
																context.startActivity(intent);
															}
														}
													}
												});
									}
									apiCallback.onFailed("100049", response);
								} else if (response.equals("会员时间已到期，请开通会员")
										|| response.equals("本月试听额度已用尽，请开通超级会员")
										|| response.equals("本月试听字数余额不足，请开通超级会员")
										|| "本月试听额度已用尽，请开通会员".equals(response)) {
									// All four messages are shown exactly as received and are
									// reported as "100050". The charge screen opens at index 1
									// only when the text mentions "超级会员" (super member), for
									// example "本月试听额度已用尽，请开通超级会员".
									CommonUtils.showAgreementDialog(context, response, "取消", "去开通",
											new ChoiceDialogListener() {
												@Override
												public void onChoice(int which) {
													if (which == 1) {
														Intent intent = new Intent();
														//跳转到充值界面
														intent.setClass(context, ChargeActivity.class);
														if (context instanceof Application) {
															intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														}
														if (response.contains("超级会员")) {
															intent.putExtra("index", 1);
														}
														context.startActivity(intent);
													}
												}
											});
									apiCallback.onFailed("100050", response);
								} else if (response.equals("字符包已用尽，请购买字符包")
										|| response.equals("字符包余额不足，请购买字符包")) {
									showBuyResourceDialog(context);
									apiCallback.onFailed("100051", response);
								} else if (response.equals("本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包")
										|| response.equals("本月金牌字符余额不足，您可以切换至普通主播或购买字符加量包")) {
									// The gold-character messages only report failure and show no
									// dialog, like statuses 100054 and 100055 in the JSON path.
									apiCallback.onFailed("100055", response);
								} else {
									// Any unrecognized text, including real quota data, is passed
									// through unchanged as success.
									apiCallback.onSuccess(response);
								}
							} catch (Exception e) {
								// Any exception here, including one thrown while showing a dialog,
								// becomes "500" with the raw response attached.
								apiCallback.onFailed("500", response);
								e.printStackTrace();
							}
						}

						@Override
						public void fail(int status) {
							if (retryCount < maxRetries) {
								fetchTrialWithRetry(context, appKey, token, retryCount + 1, apiCallback);
							} else {
								StatsReporter.reportEventWithLabel(context, "httpRequestFailed", "errcode = " + status);

								// After the last retry the failure carries the transport status
								// code together with a fixed "data fetch failed" message.
								apiCallback.onFailed("" + status, "数据获取失败");
							}
						}

						@Override
						public void progress(float progress) {
						}
					});
		} else {
			apiCallback.onFailed("500", "没有网络,请联网");
		}
	}
}
