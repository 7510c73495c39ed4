/*
 * Shows a grid of voice anchors for the user to pick from. A row of labels in four columns filters
 * the grid by type, and typing in the search box swaps in name-search results. Picking an anchor
 * writes its settings into VoiceSettings, posts a "refresh" event on RxBus and closes the screen.
 * initView reads the "type" extra, hooks up the search watcher and calls setupLabels; if
 * AnchorManager has no anchor types yet, a delayed handler message calls setupLabels again. An
 * anchor can be chosen by tapping a grid item or by confirming in the EmotionDialog opened from
 * the adapter's play controller.
 */
package com.velvabex.ggpys.ui.tts;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetail;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorTypes;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.bl.common.GridSpacingDecoration;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.bl.tts.AnchorManager;
import com.velvabex.ggpys.dialog.EmotionDialog;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.ui.adapter.AnchorLabelAdapter;
import com.velvabex.ggpys.ui.adapter.AnchorListAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;
import core.util.common.text.StringUtils;

/**
 *  配音员列表
 */
public class AnchorActivity extends BaseActivity implements ChoiceDialogListener{

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_anchor_gv)
    GridView mAnchorGv;
    @BindView(R.id.m_label_rv)
    RecyclerView mLabelRv;
    @BindView(R.id.input_et)
    EditText mInputEt;

    /**
     * Parallel arrays filled in setupLabels, with one entry per anchor type item; index i in each
     * describes label i, and types[selectedIndex] is the type of the list currently shown.
     */
    String[] names;
    String[] types;
    String[] tags;
    AnchorLabelAdapter labelAdapter;
    AnchorListAdapter anchorAdapter;
    /**
     * Holds the manager's anchors for the current label, or a copy of the search results while a
     * search is active.
     */
    List<Anchor> typeAnchors;
    /**
     * The filtered list bound to the grid when no search is active; restored from here when the
     * search text is cleared.
     */
    List<Anchor> showAnchors = new ArrayList<>();
    /**
     * Starts at 0 because setupLabels first loads types[0].
     */
    int selectedIndex = 0;
    /**
     * Read from the intent's "type" extra and never null after initView; "tts" selects the
     * "anchor" refresh event and any other value selects "anchor2".
     */
    String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor;
    }

    AnchorTypes anchorTypes;

    /**
     * Builds the label arrays from AnchorManager's types, wires the label grid with this activity
     * as its click listener, loads the first type's anchors and binds the anchor grid. With no
     * types it schedules message 1000 after one second, and the handler calls this method again,
     * so it repeats every second until the types exist.
     */
    private void setupLabels() {
        anchorTypes = AnchorManager.instance().getAnchorTypes();
        if (anchorTypes != null) {
            names = new String[anchorTypes.getItems().size()];
            types = new String[anchorTypes.getItems().size()];
            tags = new String[anchorTypes.getItems().size()];
            for (int i = 0; i < anchorTypes.getItems().size(); i++) {
                names[i] = anchorTypes.getItems().get(i).getName();
                types[i] = anchorTypes.getItems().get(i).getType();
                tags[i] = anchorTypes.getItems().get(i).getTag();
            }

            labelAdapter = new AnchorLabelAdapter(this);
            labelAdapter.setTitles(names);
            labelAdapter.setLabelTypes(tags);
            labelAdapter.setListener(this);
            GridLayoutManager layoutManager = new GridLayoutManager(this,4);
            mLabelRv.setLayoutManager(layoutManager);
            mLabelRv.addItemDecoration(new GridSpacingDecoration(4, DensityUtil.dp2px(10f),false));
            mLabelRv.setAdapter(labelAdapter);
            // Must run before setData so the adapter receives the filtered list for the first
            // type.
            loadAnchorsByType(types[0]);
            anchorAdapter = new AnchorListAdapter(this);
            anchorAdapter.setData(showAnchors, 0);
            anchorAdapter.setType(types[0]);
            // position indexes the adapter's current list, which may be search results. Only
            // samples with a non-empty style go to the dialog. Confirming there applies the same
            // anchor settings as a grid tap, but leaves the emotion fields unchanged, then
            // dismisses the dialog and finishes.
            anchorAdapter.setPlayController(new ChoiceDialogListener() {
                @Override
                public void onChoice(int position) {
                    final Anchor anchor = anchorAdapter.getAnchors().get(position);
                    final List<AnchorDetail.SampleBean> sampleBeans = new ArrayList<>();
                    for (int i = 0; i < anchor.getDetail().getSample().size(); i++) {
                        if (!StringUtils.isEmpty(anchor.getDetail().getSample().get(i).getStyle())) {
                            sampleBeans.add(anchor.getDetail().getSample().get(i));
                        }
                    }
                    final EmotionDialog emotionDialog = new EmotionDialog(AnchorActivity.this);
                    emotionDialog.setSamples(sampleBeans);
                    emotionDialog.bindAnchor(anchor);
                    emotionDialog.setTipsDialog(new ActionCallback() {
                        @Override
                        public void onAction() {
                            VoiceSettings.getInstance().setIsSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                            VoiceSettings.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
                            VoiceSettings.getInstance().setVoicePersonName(anchor.getDetail().getAnchor().getName());
                            VoiceSettings.getInstance().setVoicePersonIcon(anchor.getIcon());
                            // Speed is reset to 50 on every selection.
                            VoiceSettings.getInstance().setVoiceSpeed(50);
                            VoiceSettings.getInstance().setIsSrt(anchor.getDetail().getAnchor().getIssrt());
                            VoiceSettings.getInstance().setVoiceLanguage(anchor.getDetail().getAnchor().getLg());
                            if (type.equals("tts")){
                                RxBus.get().post("refresh",new VoiceTaskHolder("anchor"));
                            }else {
                                RxBus.get().post("refresh",new VoiceTaskHolder("anchor2"));
                            }
                            emotionDialog.dismiss();
                            finish();
                        }
                    });
                    emotionDialog.show();
                }
            });
            mAnchorGv.setAdapter(anchorAdapter);
        } else {
            handler.sendEmptyMessageDelayed(1000, 1000);
        }

    }

    /**
     * When the "isShowYZS" preference is true, showAnchors becomes the manager's list object
     * itself. Otherwise showAnchors is cleared in place and refilled with anchors whose id does
     * not start with "xzs_"; for example, ids "xzs_1" and "a2" leave only "a2".
     */
    private void loadAnchorsByType(String type) {
        typeAnchors = AnchorManager.instance().getShowAnchorsByType(type);
        if ((boolean) PreferenceHelper.get(this,"isShowYZS",false)){
            showAnchors = typeAnchors;
        }else {
            showAnchors.clear();
            for (int i = 0; i < typeAnchors.size(); i++) {
                if (!typeAnchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    showAnchors.add(typeAnchors.get(i));
                }
            }
        }
    }

    /**
     * Runs on every text change. With empty text, or a null result from searchByName, the label
     * row and the current label's list come back. Otherwise the labels are hidden and a copy of
     * the results is shown, so an empty non-null result shows an empty grid. Returns early while
     * setupLabels has not yet bound the adapter, for example while the types are still loading.
     */
    private void searchAnchors() {
        if (anchorAdapter == null) {
            return;
        }
        List<Anchor> anchors = null;
        String text = mInputEt.getText().toString();
        if (!StringUtils.isEmpty(text)) {
            anchors = AnchorManager.instance().searchByName(text);
        }
        // Type "99" is set for search results; the restored list gets the selected label's type.
        if (anchors == null) {
            mLabelRv.setVisibility(View.VISIBLE);
            anchorAdapter.setType(types[selectedIndex]);
            anchorAdapter.setData(showAnchors, 0);
            anchorAdapter.notifyDataSetChanged();
        } else {
            mLabelRv.setVisibility(View.GONE);
            anchorAdapter.setType("99");
            typeAnchors = new ArrayList<>();
            typeAnchors.addAll(anchors);
            anchorAdapter.setData(typeAnchors, 0);
            anchorAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked() {
        finish();
    }

    @OnItemClick({R.id.m_anchor_gv})
    public void OnItemClick(int position) {
        // Playback is stopped before the grid is left.
        anchorAdapter.stopPlaying();
        final Anchor anchor = anchorAdapter.getAnchors().get(position);
        // Emotion mode is on only for anchors whose type string contains "9"; for example, "19"
        // turns it on and "2" turns it off. Emotion and degree are reset to "" either way.
        if (anchor.getDetail().getAnchor().getType().contains("9")){
            VoiceSettings.getInstance().setIsVoiceEmotion(true);
            VoiceSettings.getInstance().setVoiceEmotion("");
            VoiceSettings.getInstance().setVoiceDegree("");
        }else {
            VoiceSettings.getInstance().setIsVoiceEmotion(false);
            VoiceSettings.getInstance().setVoiceEmotion("");
            VoiceSettings.getInstance().setVoiceDegree("");
        }

        // Same settings as the dialog path, so both selection routes leave VoiceSettings in the
        // same state apart from the emotion fields.
        VoiceSettings.getInstance().setIsSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
        VoiceSettings.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
        VoiceSettings.getInstance().setVoicePersonName(anchor.getDetail().getAnchor().getName());
        VoiceSettings.getInstance().setVoicePersonIcon(anchor.getIcon());
        VoiceSettings.getInstance().setVoiceSpeed(50);
        VoiceSettings.getInstance().setIsSrt(anchor.getDetail().getAnchor().getIssrt());
        VoiceSettings.getInstance().setVoiceLanguage(anchor.getDetail().getAnchor().getLg());
        if (type.equals("tts")){
            RxBus.get().post("refresh",new VoiceTaskHolder("anchor"));
        }else {
            RxBus.get().post("refresh",new VoiceTaskHolder("anchor2"));
        }
        finish();
    }

    @Override
    protected void initView() {
        // A missing extra becomes "", so the type.equals calls in both selection paths cannot hit
        // null.
        type = getIntent().getStringExtra("type");
        if (StringUtils.isEmpty(type)){
            type = "";
        }
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // Replaced by loadAnchorsByType as soon as setupLabels finds the anchor types.
        showAnchors = AnchorManager.instance().getShowAnchors();
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchAnchors();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is attached; searchAnchors returns early until the adapter
        // exists.
        setupLabels();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The adapter is null if the anchor types never loaded.
        if (anchorAdapter != null) {
            anchorAdapter.stopPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending retry message so setupLabels does not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onChoice(int position) {
        anchorAdapter.stopPlaying();
        if (selectedIndex != position) {
            loadAnchorsByType(types[position]);
            anchorAdapter.setData(showAnchors, 0);
            anchorAdapter.setType(types[position]);
            anchorAdapter.notifyDataSetChanged();
        }
        selectedIndex = position;
        labelAdapter.selectedIndex = position;
        labelAdapter.notifyDataSetChanged();
    }

    // Retries loading the anchor types until they are available
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1000 is acted on; returning false lets the Handler's own handleMessage
            // run as well.
            if (msg.what == 1000) {
                anchorTypes = AnchorManager.instance().getAnchorTypes();
                setupLabels();
            }
            return false;
        }
    });
}
