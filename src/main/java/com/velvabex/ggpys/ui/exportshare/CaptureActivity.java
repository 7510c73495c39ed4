package com.velvabex.ggpys.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.ui.main.BaseActivity;

/**
 * Reads the code the computer side shows for a U-disk / PC export and returns it as the string
 * extra "result" with RESULT_OK; there is no code-reading library here, so the code is typed in.
 */
public class CaptureActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    EditText mCodeEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        mRootLl = findViewById(R.id.m_root_ll);
        mTitleTv = findViewById(R.id.m_title_tv);
        mCodeEt = findViewById(R.id.m_code_et);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("扫一扫");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_confirm_btn).setOnClickListener(v -> {
            String code = mCodeEt.getText().toString().trim();
            if (code.length() == 0) {
                Toast.makeText(CaptureActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra("result", code);
            setResult(Activity.RESULT_OK, data);
            finish();
        });
    }
}
