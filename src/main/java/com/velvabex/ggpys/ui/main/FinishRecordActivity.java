/*
 * Shows recorded samples grouped by type, with type names in the left list and the selected type's
 * samples in the right list. Types load when the screen starts and the first type's samples
 * follow; tapping another label stops playback and reloads the right list. Tapping a sample plays
 * its MP3 on one player while a second player plays a background track, and the right adapter's
 * selected position marks the row being played. The players are static, so every instance shares
 * them. Export turns a sample into a RecordItem and opens ExportActivity after a
 * storage-permission check.
 */
package com.velvabex.ggpys.ui.main;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.media.player.AnchorPlayer;
import com.velvabex.ggpys.bl.bizinterface.model.RecordSamples;
import com.velvabex.ggpys.bl.bizinterface.model.RecordSamplesType;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.tts.SamplesManager;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.bl.common.AnalyticsHelper;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.adapter.FinishAdapter;
import com.velvabex.ggpys.ui.adapter.LeftAdapter;
import com.velvabex.ggpys.ui.exportshare.ExportActivity;

import java.util.List;

import toolkit.storage.config.feature.FeatureChecker;

public class FinishRecordActivity extends BaseActivity {
    /**
     * Mirrors the list handed to rightAdapter. togglePlayAt indexes it by row position, so the two
     * must always be replaced together.
     */
    List<RecordSamples.ItemsBean> records;
    @BindView(R.id.m_left_lv)
    ListView mLeftLv;
    @BindView(R.id.m_right_lv)
    ListView mRightLv;
    LeftAdapter leftAdapter;
    FinishAdapter rightAdapter;
    /**
     * typeNames and typeIds are parallel arrays filled at the same index, so a left-list position
     * maps straight to its type id.
     */
    String[] typeNames;
    String[] typeIds;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finish_record;
    }

    @OnItemClick(R.id.m_left_lv)
    public void OnLabelItemClick(int position) {
        // Re-tapping the label that is already selected does nothing, which leaves playback and
        // the right list untouched.
        if (leftAdapter.selectedPosition != position) {
            // Stopping first clears the highlight, which would otherwise point at a row of the new
            // list.
            stopAllPlayers();
            leftAdapter.selectedPosition = position;
            leftAdapter.notifyDataSetChanged();
            loadRecordSamples(typeIds[position]);
        }
    }

    @Override
    protected void initView() {
        mTitleTv.setText("成品录音");
        CommonUtils.applyStatusBarPadding(this, mRootLl);

        leftAdapter = new LeftAdapter(this);
        mLeftLv.setAdapter(leftAdapter);

        rightAdapter = new FinishAdapter(this);
        rightAdapter.setListener(new FinishAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View convertView, int position, boolean isDelete) {
                togglePlayAt(convertView, position, isDelete);
            }

            @Override
            public void onExport(RecordSamples.ItemsBean item) {
                exportSample(item);
            }
        });
        mRightLv.setAdapter(rightAdapter);

        loadSampleTypes();
        setupPlayers();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rightAdapter is not a bound view, so it is still set after super.onDestroy unbinds the
        // views.
        stopAllPlayers();
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked() {
        finish();
    }

    private void loadRecordSamples(String code) {
        SamplesManager.instance().getRecordSamplesByType(new SamplesManager.RecordSamplesListener() {
            @Override
            public void onSuccess(RecordSamples record) {
                // onFail leaves the previous list on screen.
                records = record.getItems();
                rightAdapter.setItems(records);
                rightAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
            }
        }, code);
    }

    private void loadSampleTypes() {
        SamplesManager.instance().getRecordSamplesType(new SamplesManager.RecordSamplesTypeListener() {
            @Override
            public void onSuccess(RecordSamplesType model) {
                typeNames = new String[model.getItems().size()];
                typeIds = new String[model.getItems().size()];
                // For example, three types give arrays of length three, with typeNames[1] and
                // typeIds[1] taken from the same item.
                for (int i = 0; i < model.getItems().size(); i++) {
                    typeNames[i] = model.getItems().get(i).getName();
                    typeIds[i] = model.getItems().get(i).getTypeId();
                }
                leftAdapter.setItems(typeNames);
                leftAdapter.notifyDataSetChanged();
                // The first type's samples fill the right list at start.
                loadRecordSamples(typeIds[0]);

            }

            @Override
            public void onFail() {

            }
        });
    }


    private static View lastClickedView;


    /**
     * These players are static, so they outlive any one activity and are shared by all instances;
     * each initView replaces them through setupPlayers.
     */
    private static AnchorPlayer mainPlayer;
    private static AnchorPlayer tempPlayer;




    public void stopAllPlayers() {
        // stopAllPlayers is public, and either player is still null until setupPlayers has run.
        if (mainPlayer != null)
            mainPlayer.stop();
        if (tempPlayer != null)
            tempPlayer.stop();
        rightAdapter.setSelectedPosition(-1);
        rightAdapter.notifyDataSetChanged();
    }


    private void setupPlayers() {
        mainPlayer = new AnchorPlayer();
        tempPlayer = new AnchorPlayer();
        // The background player is set to 0.8 volume.
        tempPlayer.setVolume(0.8f);

        tempPlayer.setListener(new AnchorPlayer.PlaybackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReady() {
                // When the background player reports ready, it plays the track from the storage
                // root again. mainPlayer's onStart uses the same path.
                String bgmPath = StoragePaths.getRootDir() + "samplebgm.mp3";
                tempPlayer.play(bgmPath);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onRelease() {

            }
        });


        // mainPlayer's callbacks drive the background player: onStart starts the track, and
        // onReady stops it and clears the highlighted row.
        mainPlayer.setListener(new AnchorPlayer.PlaybackListener() {
            @Override
            public void onStart() {
                // Background music plays alongside the sample
                String bgmPath = StoragePaths.getRootDir() + "samplebgm.mp3";
                tempPlayer.play(bgmPath);
            }

            @Override
            public void onReady() {
                tempPlayer.stop();
                rightAdapter.setSelectedPosition(-1);
                rightAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRelease() {

            }
        });
    }


    private void togglePlayAt(View convertView, int position, boolean isDelete) {
        // Without a purchase, the children of the previously tapped row view, cast to FrameLayout,
        // are removed before the new tap is handled.
        if (!AnalyticsHelper.getInstance(this).isPurchased() && lastClickedView != null) {
            ((FrameLayout) lastClickedView).removeAllViews();
        }

        // A delete action never starts playback. Both players are stopped and the highlight
        // cleared only if the main player is playing or paused.
        if (isDelete) {
            if (mainPlayer.isPlaying() || mainPlayer.isPaused()){
                mainPlayer.stop();
                tempPlayer.stop();
                rightAdapter.setSelectedPosition(-1);
                rightAdapter.notifyDataSetChanged();
            }
            return;
        }

        // The current sample and its background track stop before the next one starts, so two
        // samples never overlap.
        if (mainPlayer.isPlaying() || mainPlayer.isPaused()) {
            mainPlayer.stop();
            tempPlayer.stop();
        }
        mainPlayer.play(records.get(position).getMp3url());
        rightAdapter.setSelectedPosition(position);
        rightAdapter.notifyDataSetChanged();

        // Remembered for the purchase check on the next tap.
        lastClickedView = convertView;
    }


    private void exportSample(RecordSamples.ItemsBean item) {
        Activity ctx = FinishRecordActivity.this;
        // Without storage permission, a tip naming the app points the user to the system
        // permission settings, and nothing is exported.
        if (!CommonUtils.hasPermission(ctx, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            DialogHelper.showSimpleTip(ctx, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", this.getString(R.string.app_name)));
            return;
        }

        RecordItem mp3 = new RecordItem();
        mp3.title = item.getTitle();
        mp3.type = 5;
        mp3.cloudUrl = item.getMp3url();
        // The id is offset by 40000, so sample id "12" becomes 40012. parseInt throws
        // NumberFormatException if the id or the fee is not numeric.
        mp3.id = 40000 + Integer.parseInt(item.getId());
        mp3.fee = Integer.parseInt(item.getFee());
        mp3.fileName = item.getTitle() + ".mp3";


        // The item is marked VIP when FeatureChecker accepts its payload.
        if (FeatureChecker.check(mp3.getPayload())) {
            mp3.isVip = true;
        }
        // Playback stops before the export screen opens.
        stopAllPlayers();
        ExportActivity.start(this, "tts", mp3);
    }
}
