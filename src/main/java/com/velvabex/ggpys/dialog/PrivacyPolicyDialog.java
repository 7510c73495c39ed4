package com.velvabex.ggpys.dialog;

import android.content.Context;

import com.velvabex.ggpys.R;

/**
 * Privacy-policy notice shown after login; its single button closes it.
 */
public class PrivacyPolicyDialog extends MessageDialog {

    public PrivacyPolicyDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.app_name) + "隐私政策");
        setMessage("我们依据《隐私政策》收集和使用您的个人信息，您可在“关于我们”中随时查看。");
        setPositiveButton("我知道了", 0, 0, null);
    }
}
