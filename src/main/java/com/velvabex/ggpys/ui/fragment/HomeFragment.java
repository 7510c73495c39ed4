/*
 * Drives the home screen. It fills a tool grid from two parallel arrays and shows a short list of
 * text samples loaded through SamplesManager, handing the finished list to the adapter through a
 * Handler message. Taps on tools first check the storage permission, then open an audio tool
 * screen. Taps on banners open text-to-speech or other screens, and each of these taps first stops
 * sample playback. RxBus is registered in onCreateView and unregistered in onDestroy, so onRefresh
 * only receives "refresh" events between those calls.
 */
package com.velvabex.ggpys.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.TextSamples;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.PermissionRequester;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.SamplesManager;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.ui.adapter.ExampleAdapter;
import com.velvabex.ggpys.ui.adapter.ToolsAdapter;
import com.velvabex.ggpys.ui.adapter.PhotoPreviewAdapter;
import com.velvabex.ggpys.ui.tools.AudioCutActivity;
import com.velvabex.ggpys.ui.tools.AudioExtractActivity;
import com.velvabex.ggpys.ui.tools.AudioFormatActivity;
import com.velvabex.ggpys.ui.tools.AudioMergeActivity;
import com.velvabex.ggpys.ui.tools.AudioMixActivity;
import com.velvabex.ggpys.ui.tools.AudioParamActivity;
import com.velvabex.ggpys.ui.tools.AudioToneActivity;
import com.velvabex.ggpys.ui.tools.AudioVolumeActivity;
import com.velvabex.ggpys.ui.tools.ToolsActivity;
import com.velvabex.ggpys.ui.tts.MuiltActivity;
import com.velvabex.ggpys.ui.tts.RecordSamplesActivity;
import com.velvabex.ggpys.ui.tts.TTSActivity;
import com.velvabex.widget.GridViewForScrollView;
import com.velvabex.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

public class HomeFragment extends Fragment {
    ExampleAdapter samplesAdapter;
    ToolsAdapter toolsAdapter;
    PhotoPreviewAdapter samplePlayer;

    /**
     * Holds at most three samples. When a result has three or fewer items, loadTextSamples
     * replaces this field with the result's own list instead of refilling it.
     */
    List<TextSamples.ItemsBean> samples = new ArrayList<TextSamples.ItemsBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        // Registration is needed for onRefresh to receive "refresh" events.
        RxBus.get().register(this);
        setupAdapters();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops any pending 1000 message so the adapter is not updated after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @BindView(R.id.m_tools_gv)
    GridViewForScrollView mToolsGv;
    @BindView(R.id.m_samples_lv)
    ListViewForScrollView mSamplesLv;

    /**
     * Grid position i is shifted by one before the switch. Position 0 ("加背景音") reaches case 1,
     * AudioMixActivity, and position 6 ("音量调整") reaches case 7, AudioVolumeActivity.
     */
    @OnItemClick(R.id.m_tools_gv)
    public void onItemsClick(int i){
        // Without the permission, nothing is opened. If the "refuse_sdcard" preference shows an
        // earlier refusal, only a toast appears. Otherwise a dialog leads to a permission request,
        // and the user must tap the tool again after granting it.
        if (!CommonUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if ((Boolean) PreferenceHelper.get(getActivity(), "refuse_sdcard", false)) {
                CommonUtils.showToast(getActivity(), "读取手机存储权限");
                return;
            }
            CommonUtils.showStoragePermissionDialog(getActivity(), new ActionCallback() {
                @Override
                public void onAction() {
                    PermissionRequester.request(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new ActionCallback() {
                        @Override
                        public void onAction() {
                            CommonUtils.init(getActivity());
                        }
                    });
                }
            });
            return;
        }
        // Once the permission is held, the refusal flag is cleared so a later loss of permission
        // shows the dialog again.
        PreferenceHelper.put(getActivity(), "refuse_sdcard", false);
        Intent intent = new Intent();
        switch (i + 1){
            case 0:
                intent.setClass(getActivity(), AudioParamActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(getActivity(), AudioMixActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(getActivity(), AudioToneActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(getActivity(), AudioMergeActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(getActivity(), AudioCutActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(getActivity(), AudioFormatActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(getActivity(), AudioExtractActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent.setClass(getActivity(), AudioVolumeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The Handler is built when the fragment is built, so message 1000 updates the adapter on that
     * thread, whichever thread the sample listener calls back on. Returning false also lets the
     * Handler's own handleMessage run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000){
                samplesAdapter.setItems(samples);
                samplesAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * Index i of toolNames pairs with index i of toolIcons. The seven entries line up with grid
     * positions 0 to 6 in onItemsClick.
     */
    String[] toolNames = {"加背景音", "音频变声", "作品拼接", "音频裁剪", "格式转换", "音频提取", "音量调整"};
    int[] toolIcons = {R.mipmap.tools_bg_music, R.mipmap.tools_audio_fmod, R.mipmap.tools_concat,
            R.mipmap.tools_cut, R.mipmap.tools_format, R.mipmap.tools_audio_extract, R.mipmap.tools_add_music};

    /**
     * Uses the bound mToolsGv and mSamplesLv, so it must run after ButterKnife.bind.
     */
    private void setupAdapters() {
        // 设置工具
        toolsAdapter = new ToolsAdapter(getActivity());
        toolsAdapter.setNames(toolNames);
        toolsAdapter.setIcons(toolIcons);
        mToolsGv.setAdapter(toolsAdapter);

        // 设置示例
        samplesAdapter = new ExampleAdapter(getActivity());

        samplesAdapter.setSampleClickListener(new ExampleAdapter.OnSampleClickListener() {

            @Override
            public void onSampleClick(String sampleName, String audioDesc, String filePath) {
                PreferenceHelper.put(getActivity(), "cache", sampleName);
                RxBus.get().post("refresh", new VoiceTaskHolder("txtInput"));
                Intent intent = new Intent(getActivity(), TTSActivity.class);
                startActivity(intent);
            }
        });

        mSamplesLv.setAdapter(samplesAdapter);
        
        // 加载示例
        fetchSamples();

    }

    /**
     * Downloads the samples first when SamplesManager has none cached. A failed download leaves
     * the list empty, and nothing is shown.
     */
    private void fetchSamples() {
        if (SamplesManager.instance().getTextSamples() == null) {
            SamplesManager.instance().downloadTextSamples(new SamplesManager.TextSamplesListener() {

                @Override
                public void onSuccess(TextSamples result) {
                    loadTextSamples();
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            loadTextSamples();
        }

    }


    private void loadTextSamples() {
        // Asks for samples of type "1". Of five results, only items 0, 1 and 2 are kept; with two
        // results, both are kept.
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {


            @Override
            public void onSuccess(TextSamples result) {
                samples.clear();
                if (result.getItems().size() > 3){
                    samples.add(result.getItems().get(0));
                    samples.add(result.getItems().get(1));
                    samples.add(result.getItems().get(2));
                } else {
                    samples = result.getItems();
                }
                // Hands the list to the Handler instead of touching the adapter from this
                // callback.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFail() {

            }
        }, "1");
    }

    public void stopPlayback(){
        // Does nothing when no player is set.
        if (samplePlayer != null){
            samplePlayer.reset();
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(VoiceTaskHolder holder){
        // Only "stop_play_example" has an effect. It clears the player's index to -1 and then
        // resets it; every other task name is ignored.
        if (holder.taskName.equals("stop_play_example")){
            if (samplePlayer != null){
                samplePlayer.setIndex(-1);
            }
            stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs init again on each resume while the permission is held, which also covers a return
        // from the system permission screen.
        if (CommonUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            CommonUtils.init(getActivity());
        }
    }

    @OnClick({R.id.m_tools_ll, R.id.m_example_ll, R.id.m_muilt_iv, R.id.m_banner_iv, R.id.m_txt_iv})
    public void onViewClicked(View view) {
        // Any playing sample is stopped before leaving the screen. Both banner views open
        // TTSActivity.
        stopPlayback();
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.m_tools_ll:
                intent.setClass(getActivity(), ToolsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_banner_iv:
            case R.id.m_txt_iv:
                intent.setClass(getActivity(), TTSActivity.class);
                startActivity(intent);
                break;
            case R.id.m_example_ll:
                intent.setClass(getActivity(), RecordSamplesActivity.class);
                startActivity(intent);
                break;
            case R.id.m_muilt_iv:
                intent.setClass(getActivity(), MuiltActivity.class);
                startActivity(intent);
                break;
        }
    }
}
