/*
 * Edits multi-line text in a full-width dialog and hands the result to an InputCallback. Text
 * given through setText is only stored, and onCreate loads it into the field, so it must be set
 * before the dialog is first shown. Ticks from the DelayTimeView rewrite insertText, the pause tag
 * that the insert button drops at the cursor. A text watcher keeps a character count label
 * current. Sure and play both read the field, pass it to the callback and dismiss the dialog.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.bl.common.PackageInfoHelper;
import com.velvabex.ggpys.model.callback.InputCallback;
import com.velvabex.widget.DelayTimeView;
import core.util.common.MathUtils;
import core.util.common.text.StringUtils;

public class TextInputDialog extends Dialog
        implements View.OnClickListener, DelayTimeView.OnDelayListener {
    EditText inputView;
    TextView cancelView, sureView, progressView, insertView, playView, sizeView;
    DelayTimeView delayView;
    Context context;
    ImageView deleteIv;
    /**
     * insertText holds the pause tag that the insert button adds. It starts as a half-second
     * pause, and each delay tick replaces it with the slider's current value.
     */
    String text,insertText = "[0.5秒]";
    InputCallback callback;

    public TextInputDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                text = inputView.getText().toString();
                // callback must be set through setCallback before the user confirms or plays,
                // because it is called here without a null check.
                callback.onSure(text);
                dismiss();
                break;
            case R.id.m_insert_tv:
                // The tag goes in at the selection start, so with a range selected it lands before
                // the selection and nothing is replaced.
                int selectionStart = inputView.getSelectionStart();
                inputView.getText().insert(selectionStart, insertText);
                break;
            case R.id.m_delete_iv:
                // An empty field skips the confirmation prompt entirely. A non-empty field is
                // cleared only when the user confirms in the tip dialog.
                if (StringUtils.isEmpty(inputView.getText().toString())) {
                    return;
                }
                DialogHelper.showTipWithOptionalInput(context, "温馨提示", "是否要清除文本？", "清除", "取消"
                        , new CommonTipsDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                inputView.setText("");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            // Play follows the same flow as sure but calls onPlay instead. Both store the field
            // into text and dismiss right after the callback.
            case R.id.m_play_tv:
                text = inputView.getText().toString();
                callback.onPlay(text);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_muilt_input);
        // The width is set to the full screen width reported by PackageInfoHelper, and the height
        // wraps the content.
        getWindow().setLayout(PackageInfoHelper.getScreenWidth(context),
                WindowManager.LayoutParams.WRAP_CONTENT);
        inputView = findViewById(R.id.m_input_et);
        cancelView = findViewById(R.id.m_cancle_tv);
        sureView = findViewById(R.id.m_sure_tv);
        progressView = findViewById(R.id.m_progress_tv);
        delayView = (DelayTimeView) findViewById(R.id.delay);
        insertView = findViewById(R.id.m_insert_tv);
        playView = findViewById(R.id.m_play_tv);
        deleteIv = findViewById(R.id.m_delete_iv);
        sizeView =  findViewById(R.id.m_size_tv);
        // Loads the text stored by setText, or by an earlier sure or play on this same instance.
        inputView.setText(text);


        insertView.setOnClickListener(this);
        playView.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        delayView.setProgressListener(this);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the characters of the whole field rather than only the changed span, so
                // typing, pasting and clearing all refresh the label.
                sizeView.setText("字数 " + inputView.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only stores the value. After onCreate has run, calling this does not change the visible
     * field.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onDelayTick(int value) {
        // Progress above 97 snaps to the 10 second maximum
        if (value > 97) {
            value = 100;
        }
        progressView.setVisibility(View.VISIBLE);
        // Maps the tick to seconds with two decimals. A tick of 35 gives 3.5, so the tag becomes
        // [3.5秒] and the label shows 停顿3.5秒. A tick of 98 is first raised to 100 and gives 10.
        float valDivideTen = MathUtils.divide("" + value, "" + 10,2);
        String valTwoDecimal = CommonUtils.formatNumber("#.##","" + valDivideTen);
         insertText = "["+valTwoDecimal +"秒"+"]";
        // Below ten seconds the label shows one decimal place. At the maximum it shows a whole 10.
        if (valDivideTen < 10) {
            String oneDecimal = CommonUtils.formatNumber("0.0","" + valDivideTen);
            progressView.setText("停顿" +oneDecimal + "秒");
        } else {
            progressView.setText("停顿10秒");
        }
    }

    @Override
    public void onDelayFinish() {
        // Hides the label when the slider stops. insertText keeps the last value, so later inserts
        // still use it.
        progressView.setVisibility(View.GONE);
    }


    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }
}
