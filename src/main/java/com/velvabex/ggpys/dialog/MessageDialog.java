package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvabex.ggpys.R;

/**
 * Message dialog with a title, a message and up to two buttons. The positive button sits on the
 * left, the negative one on the right; a button shows only once it has been set. Either button
 * runs its listener (which may be null) and then closes the dialog.
 */
public class MessageDialog extends Dialog {

    Context context;
    TextView titleTv;
    TextView messageTv;
    TextView positiveTv;
    TextView negativeTv;

    public MessageDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_message);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        messageTv = (TextView) findViewById(R.id.m_content_tv);
        positiveTv = (TextView) findViewById(R.id.m_sure_tv);
        negativeTv = (TextView) findViewById(R.id.m_cancle_tv);
    }

    /**
     * A null or empty title hides the title line.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    /**
     * bgRes and textColorRes of 0 keep the layout's own background and text colour.
     */
    public void setPositiveButton(String text, int bgRes, int textColorRes, final View.OnClickListener listener) {
        positiveTv.setVisibility(View.VISIBLE);
        positiveTv.setText(text);
        if (bgRes != 0) {
            positiveTv.setBackgroundResource(bgRes);
        }
        if (textColorRes != 0) {
            positiveTv.setTextColor(context.getResources().getColor(textColorRes));
        }
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setButton(String text, int bgRes, int textColorRes, View.OnClickListener listener) {
        setPositiveButton(text, bgRes, textColorRes, listener);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        negativeTv.setVisibility(View.VISIBLE);
        negativeTv.setText(text);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
