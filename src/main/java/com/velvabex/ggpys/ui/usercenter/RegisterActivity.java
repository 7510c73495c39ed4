/*
 * Registers a user by email after checking that the email, password and confirmation fields are
 * filled in and that the two passwords match. Registration runs only once the terms are agreed,
 * either by the checkbox or by accepting the dialog from CommonUtils.showDialogWithCallback. Each
 * request shows a progress dialog, and a Handler tied to that dialog applies the RegisterTask
 * result on the main thread. On success the screen closes and opens UserInfoCompleteActivity; on
 * failure it shows the error and stays open. onDestroy dismisses any dialog that is still showing.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.api.account.RegisterTask;
import com.velvabex.ggpys.base.callback.ActionCallback;
import com.umeng.socialize.UMShareAPI;

import core.util.common.text.StringUtils;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    RegisterTask registerTask;
    ImageView choiceImage;

    boolean agreed = false;
    /**
     * Holds the most recent registration dialog so that onDestroy can dismiss it.
     */
    private ProgressDialog activeProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // From API 21 the status bar is drawn in the theme color; setStatusBarColor only takes
        // effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color));
        }


        findViewById(R.id.back).setOnClickListener(this);
        emailInput = (EditText)findViewById(R.id.input_mail);
        passwordInput = (EditText)findViewById(R.id.input_pd);
        confirmPasswordInput = (EditText)findViewById(R.id.confirm_pd);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);

        choiceImage = findViewById(R.id.m_choice_iv);
        choiceImage.setOnClickListener(this);


        UMShareAPI.get(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity,
        // and it also makes the handler in register drop any late result.
        if (activeProgressDialog != null && activeProgressDialog.isShowing()) {
            activeProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void register() {
        final String email = this.emailInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        String confirm = this.confirmPasswordInput.getText().toString();

        if(StringUtils.isEmpty(email)){
            Toast.makeText(this,"请输入您的邮箱",Toast.LENGTH_LONG).show();
        }else if(StringUtils.isEmpty(password)){
            Toast.makeText(this,"请输入您的密码",Toast.LENGTH_LONG).show();
        }else if(StringUtils.isEmpty(confirm)){
            Toast.makeText(this,"请确认您的密码",Toast.LENGTH_LONG).show();
        }else if(!confirm.equals(password)){
            Toast.makeText(this,"两次密码输入不一致",Toast.LENGTH_LONG).show();
        }else {
            // The progress dialog is shown before the request starts, and the three-argument
            // ProgressDialog.show gives a dialog the user cannot cancel, so only code dismisses
            // it.
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, "注册中...");
            activeProgressDialog = progressDialog;
            // A new handler is made for each request on the main thread, since onClick calls
            // register, and it captures that request's dialog.
            @SuppressLint("HandlerLeak") final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // A result whose dialog is already gone, because onDestroy or an earlier
                    // message dismissed it, is dropped and neither finishes the screen nor shows a
                    // toast.
                    if (!progressDialog.isShowing()) {
                        return;
                    }
                    switch (msg.what){
                        case 0:
                            progressDialog.dismiss();
                            // Closes this screen and moves on to completing the user's profile.
                            finish();
                            Intent intent = new Intent(RegisterActivity.this,UserInfoCompleteActivity.class);
                            startActivity(intent);

                            break;
                        case 1:
                            progressDialog.dismiss();
                            // The error text from RegisterTask is shown and the form stays open so
                            // the user can try again.
                            Toast.makeText(RegisterActivity.this,(String)msg.obj,Toast.LENGTH_LONG).show();

                            break;
                    }
                }
            };


            registerTask = new RegisterTask(this);
            registerTask.register(new RegisterTask.Callback() {
                @Override
                public void onFailed(String error) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = error;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(String msg) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = "注册成功,请前往登录";
                    handler.sendMessage(message);
                }
            },"email",email,password);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // Registration starts straight away only if the terms are agreed; otherwise the
                // dialog asks for agreement, and accepting it ticks the checkbox and then
                // registers.
                if(agreed){
                    register();
                }else {
                    CommonUtils.showDialogWithCallback(this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed = true;
                            choiceImage.setImageResource(R.mipmap.icon_choice);
                            register();
                        }
                    });
                }
                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this,"用户服务条款","http://www.dubbing.example/newapp/default/#/?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this,getString(R.string.app_name)+"隐私政策","http://www.dubbing.example/newapp/default/#/pages/privacy/xz/privacy?app=配音猫&c=示例企业&type=py&abb=示例");
                break;
            case R.id.m_choice_iv:
                // Flips the agreement and switches between the ticked and unticked icons.
                if (agreed){
                    agreed = false;
                    choiceImage.setImageResource(R.mipmap.icon_unchoice);
                }else{
                    agreed = true;
                    choiceImage.setImageResource(R.mipmap.icon_choice);
                }
                break;
        }
    }
}
