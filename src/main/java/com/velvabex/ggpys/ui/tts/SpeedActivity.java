/*
 * Shows a speed picker as a full-width window docked at the bottom of the screen. It reads the
 * saved voice speed into a ScaleView and tracks the slider through onProgressChanged. On OK it
 * saves the speed, sets a result, posts a "refresh" event carrying "speed" on RxBus, and closes.
 * setupWindow uses mScaleView, so it has to run after ButterKnife.bind in onCreate.
 */
package com.velvabex.ggpys.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.widget.ScaleView;

public class SpeedActivity extends Activity implements ScaleView.ProgressListener {

    @BindView(R.id.speed)
    ScaleView mScaleView;

    /**
     * Initial value only. setupWindow replaces it with the stored speed before any user input.
     */
    private float speed = 0.5f;

    private void setupWindow() {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT; //1.0高度以内容决定
        p.width = d.getWidth(); // 2.0 宽度以屏幕的宽度决定
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);

        mScaleView.setProgressListener(this);
        // The stored speed is a string and must parse as a float. The slider is then set to its
        // whole part, so a stored "2.5" shows as progress 2.
        speed = Float.parseFloat(VoiceSettings.getInstance().getVoiceSpeed());
        mScaleView.setProgress((int)speed);
    }


    public static void launch(Activity activity) {
        try {
            // Request code 1045 matches the result code set in onViewClicked. Any launch failure
            // is only printed, so the caller gets no result.
            activity.startActivityForResult(new Intent(activity, SpeedActivity.class), 1045);
            activity.overridePendingTransition(R.anim.anim_fade_in, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        ButterKnife.bind(this);

        setupWindow();
    }



    @OnClick(R.id.ok)
    public void onViewClicked() {
        // The value is saved as an int, so any fraction from the slider is dropped: a progress of
        // 3.7 is stored as 3.
        VoiceSettings.getInstance().setVoiceSpeed((int)speed);

        // 1045 is used as the result code, not RESULT_OK, so the caller must check for this value.
        setResult(1045);
        RxBus.get().post("refresh", new VoiceTaskHolder("speed"));
        finish();
    }

    @Override
    public void onProgressChanged(float f) {
        speed = f;
    }
}
