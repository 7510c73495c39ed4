/*
 * Guides an export through a scanned code: the scan button checks the camera permission, opens
 * CaptureActivity, and feeds the returned "result" string to ExportManager.setPrice. The setPrice
 * callback is posted through `handler` so the outcome is handled on the main thread, either
 * closing the screen on success or showing a long error toast. A stored "refuse_camera" flag
 * remembers a denial, so after a refusal the explanation dialog is replaced by a toast.
 */
package com.velvabex.ggpys.ui.exportshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.velvabex.ggpys.audio.export.ExportManager;
import com.velvabex.ggpys.bl.common.CommonUtils;

import AnchorHelper.ErrorTips.AnchorHelper.PreferenceHelper;

public class ExportUStorageActivity extends Activity implements View.OnClickListener {

    /**
     * Created without a Looper argument while the activity is constructed, so it runs on the main
     * thread. Only `what` 1 is handled: arg1 1 finishes the activity, and any other value shows
     * the error toast.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    finish();
                } else {
                    Toast.makeText(ExportUStorageActivity.this, getString(R.string.export_us_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_u_storage);
        initViews();
    }

    private void initViews() {
        TextView sp2View = (TextView) findViewById(R.id.step2);
        // Adds the hint to the step-2 text in a coloured font tag rendered through Html.fromHtml.
        sp2View.setText(Html.fromHtml(getString(R.string.export_us_sp2_content) + "<font color='#3F51B5'>" + getString(R.string.export_us_sp2_hint) + "</font>"));
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.scan).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1, the scanner, is handled. `data` is assumed
        // to be non-null here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String res = data.getStringExtra("result");
                    ExportManager.getInstance(this).setPrice(res, new ExportManager.BoolCallback() {
                        @Override
                        public void onSuccess(boolean successed) {
                            Message msg = handler.obtainMessage(1);
                            // Turns the boolean into arg1 (true→1, false→0) for the handler above.
                            msg.arg1 = successed ? 1 : 0;
                            msg.sendToTarget();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                this.finish();
                break;
            case R.id.scan:
                // Without camera permission the tap never opens the scanner: it either shows the
                // explanation dialog, whose action requests the permission with code 1, or shows a
                // toast if a refusal was stored. Once the permission is granted, the user has to
                // tap scan again.
                if (!CommonUtils.hasPermission(this, android.Manifest.permission.CAMERA)) {
                    boolean refused = (boolean) PreferenceHelper.get(this, "refuse_camera", false);
                    if (!refused) {
                        CommonUtils.showCameraPermissionDialog(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                ActivityCompat.requestPermissions(ExportUStorageActivity.this, new String[]{android.Manifest.permission.CAMERA}, 1);
                            }
                        });
                    } else {
                        CommonUtils.showToast(this, "相机权限");
                    }
                    return;
                }
                // Permission is present, so any stored refusal is cleared and the dialog can be
                // shown again if it is revoked later.
                PreferenceHelper.put(this, "refuse_camera", false);

                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 1);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 1:
                // Checks the permission's current state rather than grantResults. A denial stores
                // the flag, so the next scan tap shows the toast instead of the dialog.
                if (!CommonUtils.hasPermission(this, android.Manifest.permission.CAMERA)) {
                    PreferenceHelper.put(this, "refuse_camera", true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
