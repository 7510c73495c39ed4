package com.velvabex.ggpys.ui.tts;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.AnchorHelper;
import com.velvabex.ggpys.anchor.CutInfo;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.ControlQueue;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.dialog.AudioPlayer;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter item, synthesizer manage and delay listener interfaces, so all three
 * kinds of callback land on this activity.
 */
public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener,
        DelayTimeView.OnDelayListener{
    /**
     * ButterKnife cannot inject private fields, so bound views keep package access. They stay null
     * until the views are bound.
     */
    @BindView(R.id.root_ll)
    LinearLayout mRootView;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.title_music_tv)
    TextView mMusicNameTv;
    @BindView(R.id.progress_tv)
    TextView mProgressTv;
    @BindView(R.id.playbtn_img)
    TextView mPlayBtn;

    @BindView(R.id.multi_lv)
    ListView mMultiLv;

    @BindView(R.id.tts_linear)
    LinearLayout mTTSPanel;

    @BindView(R.id.delay_btn)
    LinearLayout mDelayPanel;

    private boolean mIsPlaying;

    private CutInfo.AudioSource currentItem;
    private AnchorHelper.AnchorPlayer player;
    private String keyword;

    AudioPlayer dialog2;
    VoiceAdapter adapter;

    private CommonTipsDialog dialog;

    float delaySeconds;
    float delaySeconds2;

    ControlQueue queue;

    @BindView(R.id.mRootLl)
    LinearLayout mRootLl;
    @BindView(R.id.speed_tv)
    TextView mSpeedTv;
    @BindView(R.id.delayView)
    DelayTimeView delayView;

    /**
     * Starting at -1 means these indexes match no list position until one is assigned.
     */
    int currentIndex3 = -1;

    List<VoicePerson> voicePersons = new ArrayList<>();
    private boolean hasStarted = false;
    private boolean playing = false;
    private boolean autoPlay = false;
    private boolean isPendingStop = false;

    private RecordItem currentSpeech = null;
    int currentIndex = -1;

    /**
     * Both modes start at -1, a value set before any mode is chosen.
     */
    int endMode = -1;
    int mRepeatMode = -1;
    int totalLength;
    int consumedLength;
    String mode = "0";

    private int mFileIndex = 0;

    private int frameEnd = 0;

}
