/*
 * Shows an anchor's icon, name and description above a list of emotion samples, at full screen
 * width. bindAnchor, setSamples and setTipsDialog must all be called before the dialog is first
 * shown, because onCreate reads those fields to fill the views and the adapter. Picking a sample
 * turns emotion on in VoiceSettings and stores that sample's style and degree, then calls
 * dismissDialog on the ActionCallback given to setTipsDialog. The close text dismisses this dialog
 * itself.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.AnchorDetail;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.bl.common.PackageInfoHelper;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.bl.tts.Anchor;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.ui.adapter.EmotionAdapter;
import com.velvabex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class EmotionDialog extends Dialog implements View.OnClickListener {

    Context context;
    RoundImageView headIv;
    TextView nameTv;
    TextView descTv;
    TextView closeTv;
    ListView emotionList;

    EmotionAdapter adapter;

    /**
     * Starts as an empty list, so the adapter gets no rows if setSamples is never called.
     */
    List<AnchorDetail.SampleBean> samples = new ArrayList<>();
    /**
     * Must be set before a sample is picked, since onChoice calls it without a null check.
     */
    ActionCallback tipsDialog;
    String icon;
    String name;
    String desc;


    public EmotionDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_tv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_emotion);
        // The width is the full screen width and the height wraps the content.
        getWindow().setLayout(PackageInfoHelper.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        headIv = findViewById(R.id.m_head_iv);
        nameTv = findViewById(R.id.m_name_tv);
        descTv = findViewById(R.id.m_desc_tv);
        closeTv = findViewById(R.id.m_close_tv);
        emotionList = findViewById(R.id.m_emotion_lv);

        // The context is cast to Activity for ImageLoader, so this dialog needs an Activity
        // context; woman_1 is set as the placeholder before the icon is loaded into the head view.
        ImageLoader imageLoader = ImageLoader.with((Activity) context);
        imageLoader.placeholder(R.mipmap.woman_1);
        imageLoader.load(icon);
        imageLoader.into(headIv);
        nameTv.setText(name);
        descTv.setText(desc);

        adapter = new EmotionAdapter(context);
        adapter.setSamples(samples);
        adapter.setEmotionClickListener(new ChoiceDialogListener() {
            @Override
            public void onChoice(int value) {
                // The value is used as an index into samples, so it must match a row position in
                // the adapter.
                VoiceSettings.getInstance().setIsVoiceEmotion(true);
                VoiceSettings.getInstance().setVoiceEmotion(samples.get(value).getStyle());
                VoiceSettings.getInstance().setVoiceDegree(samples.get(value).getDegree());
                tipsDialog.dismissDialog();
            }
        });
        emotionList.setAdapter(adapter);
        closeTv.setOnClickListener(this);

    }

    public void setSamples(List<AnchorDetail.SampleBean> samples) {
        this.samples = samples;
    }

    public void setTipsDialog(ActionCallback tipsDialog) {
        this.tipsDialog = tipsDialog;
    }

    /**
     * Copies the icon, name and description out of the anchor's detail; call this before show,
     * because onCreate reads the copies only once.
     */
    public void bindAnchor(Anchor anchor) {
        icon = anchor.getDetail().getAnchor().getIcon();
        name = anchor.getDetail().getAnchor().getName();
        desc = anchor.getDetail().getAnchor().getDesc();
    }

}
