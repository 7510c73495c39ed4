/*
 * Builds the tools screen from two grids of tiles, one for audio and one for video, each filled
 * from parallel name, icon and hint arrays through a SimpleAdapter. Tapping a tile first checks
 * the MANAGE_EXTERNAL_STORAGE permission. Without it, a dialog leads to a permission request,
 * unless the stored refuse_sdcard flag is set, in which case only a toast is shown. With the
 * permission, the flag is reset and the tile's position picks the activity to start. onResume
 * repeats CommonUtils.init whenever the permission is held, and onClick handles the banner and
 * back views.
 */
package com.velvabex.ggpys.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.PermissionRequester;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.ggpys.ui.usercenter.ChargeActivity;
import com.velvabex.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

public class ToolsActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_audio_gv)
    GridViewForScrollView mAudioGv;
    @BindView(R.id.m_video_gv)
    GridViewForScrollView mVideoGv;
    /**
     * Index i in audioMenuNames, audioMenuIcons and audioMenuHints describes one tile. The arrays
     * must be the same length, because initView indexes all three by the names' length. Their
     * order also decides which activity onAudioItemsClick opens for each position.
     */
    String[] audioMenuNames = {"音量调整", "音频裁剪", "作品拼接", "音频变声", "加背景音", "格式转换"};
    int[] audioMenuIcons = {R.mipmap.tools_volume, R.mipmap.tools_cut, R.mipmap.tools_concat,
            R.mipmap.tools_audio_fmod, R.mipmap.tools_bg_music, R.mipmap.tools_format};
    private String[] audioMenuHints = {"放大或缩小音频音量", "剪辑裁剪音频文件", "拼接多个音频文件",
            "改变音频主播的音色", "添加改变背景音乐", "修改改造文件格式"};
    /**
     * The same parallel-array rule applies here, and the single entry gives one video tile at
     * position 0.
     */
    String[] videoMenuNames = {"音频提取"};
    int[] videoMenuIcons = {R.mipmap.tools_audio_extract};
    private String[] videoMenuHints = {"提取视频中的音频"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tools;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("工具");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        //音频
        List<Map<String, Object>> gvList = new ArrayList<>();
        // Each map's keys must match the from-array passed to SimpleAdapter, or that cell is left
        // unfilled.
        for (int i = 0; i < audioMenuNames.length; i++) {
            Map<String, Object> gvTemp = new HashMap<>();
            gvTemp.put("ItemImageView", audioMenuIcons[i]);
            gvTemp.put("ItemTextView", audioMenuNames[i]);
            gvTemp.put("HintTextView", audioMenuHints[i]);
            gvList.add(gvTemp);
        }
        // From-keys and to-ids pair by index: ItemImageView goes to menu_img, ItemTextView to
        // menu_name and HintTextView to menu_hint, so reordering one array without the other mixes
        // them up.
        SimpleAdapter sa = new SimpleAdapter(this, gvList, R.layout.tools_menu_item,
                new String[]{"ItemImageView", "ItemTextView", "HintTextView"},
                new int[]{R.id.menu_img, R.id.menu_name, R.id.menu_hint});
        mAudioGv.setAdapter(sa);
        //视频
        List<Map<String, Object>> gvList2 = new ArrayList<>();
        for (int i = 0; i < videoMenuNames.length; i++) {
            Map<String, Object> gvTemp = new HashMap<>();
            gvTemp.put("ItemImageView", videoMenuIcons[i]);
            gvTemp.put("ItemTextView", videoMenuNames[i]);
            gvTemp.put("HintTextView", videoMenuHints[i]);
            gvList2.add(gvTemp);
        }
        SimpleAdapter sa2 = new SimpleAdapter(this, gvList2, R.layout.tools_menu_item,
                new String[]{"ItemImageView", "ItemTextView", "HintTextView"},
                new int[]{R.id.menu_img, R.id.menu_name, R.id.menu_hint});
        mVideoGv.setAdapter(sa2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from the system permission screen with
        // access granted runs CommonUtils.init without another tap.
        if (CommonUtils.hasPermission(ToolsActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            CommonUtils.init(ToolsActivity.this);
        }
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_banner_iv:
                Intent i = new Intent(this, ChargeActivity.class);
                i.putExtra("index", 1);
                startActivity(i);
                break;

            case R.id.m_back_iv:
                finish();
                break;

            default:
                break;
        }
    }

    @OnItemClick
    public void onAudioItemsClick(int id) {
        if (!CommonUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // refuse_sdcard is read with a false default, so a user with no stored value sees the
            // dialog. The same key is handed to PermissionRequester below.
            if (!(Boolean) PreferenceHelper.get(this, "refuse_sdcard", false)) {
                CommonUtils.showStoragePermissionDialog(this, new ActionCallback() {
                    @Override
                    public void onAction() {
                        PermissionRequester.request(ToolsActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new ActionCallback() {
                            @Override
                            public void onAction() {
                                CommonUtils.init(ToolsActivity.this);
                            }
                        });
                    }
                });
            } else {
                CommonUtils.showToast(this, "读取手机存储权限");
            }
        } else {
            // Having the permission resets the flag, so if access is later lost, the dialog
            // appears again instead of the toast.
            PreferenceHelper.put(this, "refuse_sdcard", false);
            Intent i = new Intent();
            // The position is shifted by one before matching. The first tile (position 0, volume
            // icon) hits case 1 and opens AudioVolumeActivity, and the sixth tile (position 5,
            // format icon) hits case 6 and opens AudioFormatActivity. Any other value falls to
            // default and starts nothing.
            switch (id+1) {
                case 0:
                    i.setClass(this, AudioParamActivity.class);
                    startActivity(i);
                    break;

                case 1:
                    i.setClass(this, AudioVolumeActivity.class);
                    startActivity(i);
                    break;

                case 2:
                    i.setClass(this, AudioCutActivity.class);
                    startActivity(i);
                    break;

                case 3:
                    i.setClass(this, AudioMergeActivity.class);
                    startActivity(i);
                    break;

                case 4:
                    i.setClass(this, AudioToneActivity.class);
                    startActivity(i);
                    break;

                case 5:
                    i.setClass(this, AudioMixActivity.class);
                    startActivity(i);
                    break;

                case 6:
                    i.setClass(this, AudioFormatActivity.class);
                    startActivity(i);
                    break;

                default:
                    break;
            }
        }
    }

    @OnItemClick
    public void onVideoItemsClick(int id) {
        // This repeats the permission gate of onAudioItemsClick, so a change to that flow must be
        // made in both methods.
        if (!CommonUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if (!(Boolean) PreferenceHelper.get(this, "refuse_sdcard", false)) {
                CommonUtils.showStoragePermissionDialog(this, new ActionCallback() {
                    @Override
                    public void onAction() {
                        PermissionRequester.request(ToolsActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE", "refuse_sdcard", new ActionCallback() {
                            @Override
                            public void onAction() {
                                CommonUtils.init(ToolsActivity.this);
                            }
                        });
                    }
                });
            } else {
                CommonUtils.showToast(this, "读取手机存储权限");
            }
        } else {
            PreferenceHelper.put(this, "refuse_sdcard", false);
            // Unlike the audio grid, the position is matched unshifted: only position 0 starts
            // AudioExtractActivity, and any other position starts nothing.
            switch (id) {
                case 0:
                    Intent i = new Intent();
                    i.setClass(this, AudioExtractActivity.class);
                    startActivity(i);
                    break;
            }
        }
    }
}
