/*
 * Shows sample-text categories as a grid of labels and the texts of the chosen category as a list,
 * and hands a tapped text on to the speech screen. initView builds both adapters and then calls
 * loadSampleTypes, whose success callback passes the category list to the handler as message 1000.
 * The handler fills the label grid and loads the texts of the first category through loadSamples.
 * Tapping a label calls loadSamples again with that category's type id. Tapping a text saves it
 * under "cache", posts a "refresh" event and starts TTSActivity.
 */
package com.velvabex.ggpys.ui.tts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamples;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamplesType;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.SamplesManager;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.ui.adapter.ExampleAdapter;
import com.velvabex.ggpys.ui.adapter.LabelAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

public class RecordSamplesActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.part_line)
    View partLine;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_label_gv)
    RecyclerView mLabelGv;
    @BindView(R.id.m_samples_lv)
    ListView mSamplesLv;
    /**
     * Category list from the last successful type load, set only in the handler; label positions
     * in the grid index into its items.
     */
    TextSamplesType samplesType;
    ExampleAdapter samplesAdapter;
    LabelAdapter labelAdapter;
    List<TextSamples.ItemsBean> items;
    String[] labels;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, and activities are
     * constructed on the main thread, so the adapter updates below run there whatever thread the
     * type callback used.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                samplesType = (TextSamplesType) msg.obj;
                // Built parallel to the category items, so label i in the grid always maps to
                // samplesType.getItems().get(i), which the label listener relies on.
                labels = new String[samplesType.getItems().size()];
                for (int i = 0; i < samplesType.getItems().size(); i++) {
                    labels[i] = samplesType.getItems().get(i).getName();
                }
                labelAdapter.setLabels(labels);
                labelAdapter.notifyDataSetChanged();
                loadSamples(samplesType.getItems().get(0).getTypeId());
            }
        }
    };

    /**
     * On success, replaces both the items field and the list adapter's contents with the texts of
     * typeId; on failure nothing changes, so the previous texts stay visible.
     */
    private void loadSamples(String typeId) {
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
            @Override
            public void onSuccess(TextSamples textSamples) {
                items = textSamples.getItems();
                samplesAdapter.setItems(items);
                samplesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        }, typeId);
    }

    /**
     * Requests the category list; the result is not applied here but forwarded as a what-1000
     * message so the handler does the UI work.
     */
    private void loadSampleTypes() {
        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType textSamplesType) {
                Message message = new Message();
                message.what = 1000;
                message.obj = textSamplesType;
                handler.sendMessage(message);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_samples;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("\u914d\u97f3\u6587\u672c");
        partLine.setVisibility(View.GONE);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        getIntent().getIntExtra("index", 0);
        labelAdapter = new LabelAdapter(this);
        // Four category labels per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mLabelGv.setLayoutManager(layoutManager);
        mLabelGv.setAdapter(labelAdapter);
        labelAdapter.setListener(new ChoiceDialogListener() {
            @Override
            public void onChoice(int index) {
                // The highlight is moved before the request, so the grid shows the new choice
                // while the old texts are still listed.
                labelAdapter.selectedPosition = index;
                labelAdapter.notifyDataSetChanged();
                loadSamples(samplesType.getItems().get(index).getTypeId());
            }
        });
        samplesAdapter = new ExampleAdapter(this);
        samplesAdapter.setSampleClickListener(new ExampleAdapter.OnSampleClickListener() {
            @Override
            public void onSampleClick(String desc, String url, String typeId) {
                // Only the text itself is stored, under the preference key "cache"; subscribers to
                // the "refresh" tag receive a holder named "txtInput" before TTSActivity is
                // opened.
                PreferenceHelper.put(RecordSamplesActivity.this, "cache", desc);
                RxBus.get().post("refresh", new VoiceTaskHolder("txtInput"));
                Intent intent = new Intent(RecordSamplesActivity.this, TTSActivity.class);
                startActivity(intent);
            }
        });
        mSamplesLv.setAdapter(samplesAdapter);
        loadSampleTypes();
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending what-1000 message so the handler does not touch the adapters after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so CommonUtils.init runs once the permission is granted,
        // even if it was granted while the activity was paused.
        boolean hasPermission = CommonUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE");
        if (hasPermission) {
            CommonUtils.init(this);
        }
    }
}
