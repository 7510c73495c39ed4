/*
 * Shows a bottom-anchored export panel for one RecordItem and starts exporting it to a share
 * target picked by the user. Callers open it through start(), which passes the record and a source
 * tag and waits for result code 2000 carrying the exported record. Two tabs set `mode`: tab 0 runs
 * an export through ExportManager, tab 1 only hands the record and target type to ExportManager2.
 * The `exporting` flag blocks repeated export taps until a callback, onPause or the analytics
 * check clears it. An RxBus "refresh" subscription either refreshes price and help text or closes
 * the panel.
 */
package com.velvabex.ggpys.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.audio.export.ExportManager;
import com.velvabex.ggpys.audio.export.ExportManager2;
import com.velvabex.ggpys.audio.export.ShareHelper;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.bl.common.AppConfig;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.ui.usercenter.HelpActivity;

import java.io.File;

import toolkit.debug.log.DebugLog;

public class ExportActivity extends Activity implements View.OnClickListener {

    /**
     * The record goes under "key_tts_data" and the source under "from", which onCreate reads back;
     * onCreate calls equals on the source, so `from` must not be null. Request code 1000 pairs
     * with the 2000 result set after a successful export, and any failure to launch is only
     * printed.
     */
    public static void start(Activity mActivity, String from, RecordItem ttsData) {
        try {
            Intent intent = new Intent(mActivity, ExportActivity.class);
            intent.putExtra("key_tts_data", ttsData);
            intent.putExtra("from", from);
            mActivity.startActivityForResult(intent, 1000);
            mActivity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecordItem ttsData;
    /**
     * While true, every export button ignores taps. It is cleared by the ExportManager callbacks,
     * the tab-1 path of exportTo, onPause, and the analytics check at the end of onClick.
     */
    private boolean exporting = false;
    LinearLayout rootLayout;
    LinearLayout uStorageLayout;
    TextView payHelpView;
    TextView lrcTextView;
    TextView mp3TextView;
    String fromSource;
    LinearLayout exportLayout;
    /**
     * 0 selects the mp3 tab and the ExportManager path, 1 selects the lrc tab and the
     * ExportManager2 path; only switchTab changes it.
     */
    int mode = 0;

    @Override
    public void onClick(View view) {
        if (AppConfig.DEBUG)
            DebugLog.log("exporting = " + exporting);

        // When CommonUtils.isWithinInterval(800) reports true, the whole tap is dropped, the exit
        // button included.
        if (CommonUtils.isWithinInterval(800)) {
            if (AppConfig.DEBUG)
                DebugLog.trace();
            return;
        }

        switch (view.getId()) {
            case R.id.exitBtn:
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.m_export_mp3_tv:
                payHelpView.setVisibility(View.VISIBLE);
                switchTab(0);
                uStorageLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps rootLayout's space so the panel height stays the same, whereas
                // the lrc tab uses GONE and collapses both layouts.
                rootLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.m_export_lrc_tv:
                switchTab(1);
                payHelpView.setVisibility(View.INVISIBLE);
                uStorageLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);
                break;
            case R.id.payhelp_textview:
                HelpActivity.startWithUrl(this, "http://www.voicehelp.example/app/android/help/zh_hans" +
                        "/payhelp/index-new.html");
                break;
            case R.id.export_qq:
                if (exporting)
                    break;
                exporting = true;
                exportTo(ShareHelper.ExportType.ExportToQQ);
                break;
            case R.id.export_wx:
                if (exporting)
                    break;
                exporting = true;
                exportTo(ShareHelper.ExportType.ExportToWX);
                break;
            case R.id.export_phone:
                if (exporting)
                    break;
                exporting = true;
                exportTo(ShareHelper.ExportType.ExportCardType);
                break;
            case R.id.export_u_storage:
                if (exporting)
                    break;
                exporting = true;
                exportTo(ShareHelper.ExportType.ExportToUStorage);
                break;
            case R.id.export_other:
                if (exporting)
                    break;
                exporting = true;
                exportTo(ShareHelper.ExportType.ExportToOther);
                break;
        }

        // Runs after every tap, whatever was pressed, so when analytics is unavailable the guard
        // is lifted at once and does not last through an export that finishes later.
        if (!AnalyticsHelper.getInstance(this).isAvailable()) {
            exporting = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from");
        ttsData = (RecordItem) intent.getSerializableExtra("key_tts_data");

        if (fromSource.equals("tts") || fromSource.equals("tools")) {
            if (!ttsData.isVip) {
                AnalyticsHelper.getInstance(this).trackExport(ttsData);
            }

            ExportManager.getInstance(this).updatePrice(ttsData);
        }

        File ed = new File(StoragePaths.getExportDir());
        if (!ed.exists()) {
            ed.mkdirs();
        }
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example for a share app, re-enables the export buttons on
        // return.
        exporting = false;
    }

    /**
     * Highlights one tab and resets the other. For example, switchTab(1) sets mode to 1, clears
     * the mp3 background, gives it the theme text colour, and gives lrc the rect_theme_15
     * background with white text.
     */
    private void switchTab(int position) {
        mode = position;
        mp3TextView.setBackgroundResource(position == 0 ? R.drawable.rect_theme_15 : 0);
        mp3TextView.setTextColor(ContextCompat.getColor(this, position == 0 ? R.color.white : R.color.theme_color));
        lrcTextView.setBackgroundResource(position == 1 ? R.drawable.rect_theme_15 : 0);
        lrcTextView.setTextColor(ContextCompat.getColor(this, position == 1 ? R.color.white : R.color
                .theme_color));
    }

    private void exportTo(ShareHelper.ExportType type) {
        if (mode == 0) {
            // Stops only when neither the lrc nor the mp3 file exists; if just one is present the
            // export still runs. Type 5 records skip this file check.
            if (!FileUtils.isFileExist(ttsData.lrcPath) && !FileUtils.isFileExist(ttsData.mp3Path) && ttsData.type != 5) {
                DialogHelper.showTip(this, null, getResources().getString(R.string.file_not_exist));
                return;
            }

            ExportManager.getInstance(this).startExport(fromSource, type, new ExportManager.ExportCallback() {
                @Override
                public void callbackSuccess(RecordItem record) {
                    Intent data = new Intent();
                    data.putExtra("data", record);
                    setResult(2000, data);
                    exporting = false;
                }

                @Override
                public void onSuccess(boolean success) {
                    exporting = false;
                }
            });
        } else {
            // No export runs on this path: the record and target are stored on ExportManager2 and
            // the guard is released at once.
            ExportManager2.getInstance(this).setRecordItem(ttsData);
            ExportManager2.getInstance(this).setExportType(type);
            exporting = false;
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_export);

        // Makes the window as wide as the display, as tall as its content, and pinned to the
        // bottom, so it behaves like a sheet.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = d.getWidth();
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);

        payHelpView = (TextView) findViewById(R.id.payhelp_textview);

        payHelpView.setText(getPayHelpText());
        exportLayout = (LinearLayout) findViewById(R.id.m_export_ll);
        mp3TextView = (TextView) findViewById(R.id.m_export_mp3_tv);
        lrcTextView = (TextView) findViewById(R.id.m_export_lrc_tv);

        findViewById(R.id.exitBtn).setOnClickListener(this);
        payHelpView.setOnClickListener(this);
        lrcTextView.setOnClickListener(this);
        mp3TextView.setOnClickListener(this);
        findViewById(R.id.export_phone).setOnClickListener(this);
        findViewById(R.id.export_qq).setOnClickListener(this);
        uStorageLayout = (LinearLayout) findViewById(R.id.export_u_storage);
        rootLayout = (LinearLayout) findViewById(R.id.layout);
        uStorageLayout.setOnClickListener(this);
        findViewById(R.id.export_wx).setOnClickListener(this);
        findViewById(R.id.export_other).setOnClickListener(this);

        // For type 5 records the lrc tab is hidden and the mp3 tab is flattened and made
        // non-clickable, so `mode` stays 0.
        if (ttsData.type == 5) {
            exportLayout.setBackgroundResource(0);
            mp3TextView.setBackgroundResource(0);
            lrcTextView.setVisibility(View.GONE);
            mp3TextView.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
            mp3TextView.setClickable(false);

        }
        if (fromSource.equals("tools")) {
            lrcTextView.setVisibility(View.GONE);
        }
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(final VoiceTaskHolder taskHolder) {
        final String type = taskHolder.taskName;
        if (type.equals("export")) {
            if (!ttsData.isVip) {
                AnalyticsHelper.getInstance(this).trackExport(ttsData);
            }

            ExportManager.getInstance(this).updatePrice(ttsData);
            payHelpView.setText(getPayHelpText());

        } else if (type.equals("export2")) {
            finish();
        }
    }

    String getPayHelpText() {
        // A VIP record shows ExportHelpVip; otherwise a paid record shows ExportHelpPayedRemind,
        // and an unpaid one shows the fixed literal.
        return ttsData.isVip ? getString(R.string.ExportHelpVip) : (ttsData.isPayed ? getString(R
                .string.ExportHelpPayedRemind) : "充值会员免费导出");
    }
}
