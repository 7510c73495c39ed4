package com.velvabex.ggpys.ui.tts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.SynthesizerManage;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.core.callback.ChoiceDialogListener;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.dialog.AudioPlayer;
import com.velvabex.ggpys.dialog.SynthesisProgressDialog;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.usercenter.CharacterActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;
import util.base.util.text.TextChecker;

public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener,DelayTimeView.OnDelayListener {
    private SynthesisProgressDialog dialog;
    AudioPlayer dialog2;
    VoiceAdapter adapter;
    List<VoicePerson> voicePersons = new ArrayList<>();
    private boolean playing = false;
    private RecordItem currentSpeech = null;
    int totalLength;
    int endMode = -1;
    String mode = "0";
    List<RecordItem> completedItems = new ArrayList<>();
    int currentIndex2 = 0;
    int consumedLength;
    int mDisplayCount = 0;

    @Override
    public void onSynthesizeBufferProgress(int percent) {
        // Once the activity is finishing, progress is dropped so no dialog is updated.
        if (isFinishing()) {
            return;
        }

        // Posts to the UI thread so the dialog and the progress counters are only touched from
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    // While segments remain below completedItems.size(), each callback counts one
                    // whole segment and advances the index. Otherwise the current segment's length
                    // is previewed without advancing.
                    if (currentIndex2 < completedItems.size()) {
                        consumedLength += voicePersons.get(currentIndex2).input.length();
                        // Percent of all input characters handled so far, e.g. 300 of 1200
                        // consumed gives (300/1200)*100 = 25. Float math keeps the fraction before
                        // the int cast.
                        mDisplayCount = (int) ((consumedLength * 1.0f / totalLength) * 1.0f * 100);
                        currentIndex2++;
                    } else {
                        if (!TextChecker.checkTextLength(voicePersons.get(currentIndex2).input)) {
                            mDisplayCount = (int) (((consumedLength + voicePersons.get(currentIndex2).input.length()) * 1.0f / totalLength) * 1.0f * 100);
                        }
                    }
                    dialog.setProgress(100, mDisplayCount);
                }
            }
        });
    }

    @Override
    public void onSynthesizeEnd(final int errorCode, final String errorMessage) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 11111: the monthly preview quota is used up
                    if (errorCode == 11111) {
                        if (dialog2 != null) {
                            dialog2.stop();
                        }
                        // endMode picks the purchase path: characters versus VIP.
                        if (currentSpeech.endMode) {
                            CommonUtils.showAgreementDialog(MuiltActivity.this, "本月试听额度已用尽,如要试听请购买字符！", "取消", "购买", new ChoiceDialogListener() {
                                @Override
                                public void onChoice(int which) {
                                    if (which == 1) {
                                        startActivity(new Intent(MuiltActivity.this, CharacterActivity.class));
                                    }
                                }
                            });
                        } else {
                            CommonUtils.showAgreementDialog(MuiltActivity.this, "本月试听额度已用尽,如要试听请开通VIP！", "取消", "购买", new ChoiceDialogListener() {
                                @Override
                                public void onChoice(int which) {
                                    if (which == 1) {
                                        startActivity(new Intent(MuiltActivity.this, ChargeActivity.class));
                                    }
                                }
                            });
                        }

                        // Return here so the quota case skips the generic error dialog below.
                        return;
                    }
                    if (errorCode == 0) {
                        // Mode "0" completes in one step, so progress jumps straight to 100.
                        if (mode.equals("0")) {
                            SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                            SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            // The dialog is closed only once every voice segment has a completed
                            // item.
                            if (completedItems.size() == voicePersons.size() && dialog != null) {
                                dialog.dismissDialog();
                            }
                        } else {
                            // Not the last segment yet: consume its length, advance, and store the
                            // partial percent before saving. The last segment stores 100 instead.
                            if (currentIndex2 < voicePersons.size() - 1) {
                                consumedLength += voicePersons.get(currentIndex2).input.length();
                                mDisplayCount = (int) ((consumedLength * 1.0f / totalLength) * 1.0f * 100);
                                currentIndex2++;
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = mDisplayCount;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                            } else {
                                SynthesizerManage.instance(MuiltActivity.this).mTotalBufferProgress = 100;
                                SynthesizerManage.instance(MuiltActivity.this).savePcmFileAndDeleteSrcFile();
                                if (completedItems.size() == voicePersons.size() && dialog != null) {
                                    dialog.dismissDialog();
                                }
                            }
                        }
                    } else {
                        playing = false;

                        if (dialog2 != null) {
                            dialog2.stop();
                        }
                        // Pending message 104 is dropped so nothing queued runs after the failure.
                        handler.removeMessages(104);

                        new AlertDialog.Builder(MuiltActivity.this).setTitle(null).setMessage(errorMessage).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pause first, then cancel the synthesizer, then reset the local
                                // state.
                                onSynthesizePause();
                                SynthesizerManage.instance(MuiltActivity.this).cancel();
                                resetState();
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    // Any exception in this callback is printed and swallowed instead of
                    // propagating on the UI thread.
                    e.printStackTrace();
                }
            }
        });
    }
}
