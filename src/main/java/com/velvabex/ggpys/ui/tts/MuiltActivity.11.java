package com.velvabex.ggpys.ui.tts;
import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.app.app.UserStore;
import com.velvabex.ggpys.app.dialog.ActionCallback;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.PermissionRequester;
import com.velvabex.ggpys.bl.rxbus.PlayerService;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.bl.tts.BaseSynthesizer;
import com.velvabex.ggpys.bl.tts.VoicePerson;
import com.velvabex.ggpys.core.player.AnchorPlayer;
import com.velvabex.ggpys.ui.adapter.VoiceAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;
import com.velvabex.widget.DelayTimeView;
import com.hwangjr.rxbus.RxBus;
import java.util.ArrayList;
import java.util.List;
import core.util.core.PreferenceHelper;
import core.util.core.text.TextHelper;

public class MuiltActivity extends BaseActivity implements VoiceAdapter.ItemActionListener, BaseSynthesizer.SynthesizerManageListener, DelayTimeView.OnDelayListener {
    int currentIndex3 = -1;
    VoiceAdapter adapter;

    List<VoicePerson> voicePersons = new ArrayList<>();
    private boolean hasStarted = false,playing = false,autoPlay = false,isPendingStop = false;
    private AnchorPlayer player;
    int mRepeatMode = -1;
    String mode = "0";
    private int mFileIndex = 0;

    @Override
    public void startSynthesizeAt(int position) {
        if(!UserStore.checkStoragePermission(this).isLoggedIn()){
            CommonUtils.goToLogin(this);
            return;
        }

        // Without storage permission nothing is synthesized. The dialog appears only until the
        // user has refused once; after that, just a toast is shown.
        if(!CommonUtils.hasPermission(this,Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            Boolean aBoolean = (Boolean) PreferenceHelper.get(this, "refuse_sdcard", false);
            if(!aBoolean){
                CommonUtils.showStoragePermissionDialog(this, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        PermissionRequester.request(MuiltActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                CommonUtils.init(MuiltActivity.this);
                            }
                        });
                    }
                });
            }else{
                CommonUtils.showToast(this,"读取手机存储权限");
            }
            return;
        }else{
            // Once permission is held, the refusal flag is cleared so that a later revocation
            // brings the dialog back.
            PreferenceHelper.put(this, "refuse_sdcard", false);
        }

        // 发出指令，停止播放
        RxBus.get().post("refresh", new VoiceTaskHolder("stop_play"));
        stopService(new Intent(this, PlayerService.class));

        isPendingStop = true;
        autoPlay = false;
        playing = false;
        mode = "0";
        updatePlayButton(false);

        // The position must be a valid index into voicePersons, or get throws. Empty input only
        // shows a toast, but playback has already been stopped above.
        if (TextHelper.isEmpty(voicePersons.get(position).input)) {
            Toast.makeText(this, "请先输入文本!", Toast.LENGTH_SHORT).show();
        } else {
            if (player != null) {
                player.stop();
            }
            // Each new synthesis numbers its files from 0 again.
            mFileIndex = 0;
            resetState();

            // Synthesis itself starts from the handler message, with the position carried in obj.
            Message msg = new Message();
            msg.obj = position;
            msg.what = 105;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_muilt;
    }

    @Override
    public void onSynthesizeCombine(int currentSentence) {
    }

    @Override
    public void onSynthesizePause() {
    }

    @Override
    public void onSynthesizePlayProgress(int currentProgress) {
    }

    @Override
    public void onSynthesizeRange(int start, int end) {
    }

    @Override
    public void onSynthesizeFailed(String error) {
    }
}
