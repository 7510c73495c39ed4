/*
 * Builds and shows the app's modal dialogs: short tips, a save confirmation, rename and export
 * name editors, a three-way choice, a one-time reminder, a blocking progress box and an audio
 * import prompt. Each static entry point treats the given Context as an Activity and, except the
 * reminder, does nothing when it is null, destroyed or finishing. Tips go through
 * CommonTipsDialog, while the editors build an AlertDialog, show it, swap its window content for a
 * layout and then wire views found in that window. Results flow back through the listener
 * interfaces at the end, and the rename editor also writes the record to the database and copies
 * its audio.
 */
package com.velvabex.ggpys.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.FileUtils;
import com.velvabex.ggpys.bl.common.PackageInfoHelper;
import com.velvabex.ggpys.bl.common.StoragePaths;
import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.model.music.SongInfo;
import com.velvabex.ggpys.model.user.RecordItem;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.ui.exportshare.ExportActivity;
import com.velvabex.widget.ClearEditText;
import com.velvabex.widget.GradientView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;

import AnchorHelper.ErrorTips.AnchorHelper.FileNameUtils;
import AnchorHelper.ErrorTips.AnchorHelper.TimeTagPattern;
import app.base.util.text.TextHelper;

/**
 * Stateless holder of static dialog builders; each method touches views, so it must run on the
 * main thread, and two of them create a Handler bound to the calling thread's Looper.
 */
public class DialogHelper {

    //公共提示框
    public static void showTip(Context context, CommonTipsDialog.Callback callback, String contentStr) {
        // The Context is cast to Activity, so callers must pass an Activity; the destroyed and
        // finishing checks keep a dialog from being attached to a window that is going away.
        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                CommonTipsDialog desDialog = new CommonTipsDialog(context, callback);
                desDialog.setCancelable(true);
                desDialog.showSingleButton(contentStr, context.getString(R.string.dialog_common_i_know));
            }
        }
    }

    //无法存储的提示框
    public static void showErLocalStorageAccessDialog(Context context, CommonTipsDialog.Callback callback, String contentStr) {
        // Delegates unchanged to showTip, so the storage message gets the same single-button tip.
        showTip(context, callback, contentStr);
    }

    //需要登录的提示框：确定（去登录）走 callback.onConfirm
    public static void showLoginRequiredDialog(Context context, CommonTipsDialog.Callback callback, String contentStr) {
        // The arguments land in showTipWithOptionalInput's slots as rightStr = the message,
        // contentStr = "", tileStr = "去登录" and leftStr = "取消"; with the empty content the call
        // becomes show2(message, "取消", "去登录").
        showTipWithOptionalInput(context, contentStr, "", "去登录", "取消", callback);
    }

    //内容可选的提示框
    public static void showTipWithOptionalInput(Context context, final String rightStr, final String contentStr, final String tileStr, final String leftStr, CommonTipsDialog.Callback callback) {
        // Chooses between two layouts by contentStr: when it is non-empty, rightStr is set as the
        // title and contentStr is shown as the body; when isEmptyText reports it empty, rightStr
        // itself becomes the body and no title is set. Either way show2 receives leftStr before
        // tileStr.
        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                CommonTipsDialog desDialog = new CommonTipsDialog(context, callback);
                desDialog.setCancelable(true);
                if (!TextHelper.isEmptyText(contentStr)) {
                    desDialog.setTitle2(rightStr);
                    desDialog.show2(contentStr, leftStr, tileStr);
                } else {
                    desDialog.show2(rightStr, leftStr, tileStr);
                }
            }
        }

    }

    //保存录音的确认框：确定后回调 onComplete，取消不做处理
    public static void showSaveConfirmDialog(Context context, final RecordItem recordItem, final OnCompleteListener onCompleteListener) {
        // The question with the record's title quoted is passed as rightStr and content is empty,
        // so it becomes the body with "取消" and "保存" as the two labels; onComplete runs only from
        // onConfirm. recordItem must be non-null because its title is read before anything is
        // shown.
        showTipWithOptionalInput(context, "是否保存录音“" + recordItem.title + "”到我的作品？", "", "保存", "取消", new CommonTipsDialog.Callback() {
            @Override
            public void onConfirm() {
                onCompleteListener.onComplete();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    //重命名弹窗（完成后回调）
    public static void showRenameDialogWithCallback(Context context, RecordItem recordItem, OnCompleteListener onCompleteListener) {
        // Plain pass-through to showRenameDialog.
        showRenameDialog(context, recordItem, onCompleteListener);
    }

    //重命名弹窗
    public static void showRenameDialog(final Context context, final RecordItem recordItem, final OnCompleteListener onCompleteListener) {
        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
                dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
                // Calling show() first lets the AlertDialog build its own content, which
                // setContentView below then replaces; the findViewById calls must follow that
                // replacement because they search the window's new content.
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(R.layout.dialog_note);
                final ClearEditText nameEdit = dialog.getWindow().findViewById(R.id.titleId);
                // The Handler is bound to the calling thread's Looper; message 1, posted 100 ms
                // later below, focuses the name field, puts the cursor at the end and asks the
                // input method for the keyboard, giving the freshly shown window time to take
                // focus first.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            nameEdit.setFocusable(true);
                            nameEdit.setFocusableInTouchMode(true);
                            nameEdit.requestFocus();
                            nameEdit.setSelection(nameEdit.getText().length());
                            //显示键盘
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(nameEdit, 0);
                        }
                    }
                };
                TextView titleText = dialog.getWindow().findViewById(R.id.title);
                titleText.setText(R.string.text_input_title);
                //显示键盘
                handler.sendEmptyMessageDelayed(1, 100);

                //名字=已有的名字/文本内容
                String noveNameStr = "";
                // An existing non-empty name is sanitized into the field and kept raw as the base
                // for the uniqueness check; otherwise the base is derived from the text content.
                if (recordItem.name != null && !recordItem.name.isEmpty())
                {
                    //有名字时直接使用，为空时用文本内容作为名字
                    nameEdit.setText(TextHelper.sanitizeName(recordItem.name));
                    noveNameStr = recordItem.name;
                }
                else {
                    //用文本内容命名，去掉其中的[N秒]标记
                    String itemText = recordItem.content;
                    // Content longer than 100 characters is cut to its first 98, e.g. 150
                    // characters become 98, while exactly 100 is kept whole.
                    if (null != itemText && itemText.length() > 100) {
                        itemText = itemText.substring(0, 98);
                    }
                    // The matcher keeps scanning the content as it was before any removal; for
                    // each match, group 1 is wrapped in literal brackets with the following 秒 and
                    // the first such tag is deleted from the working copy, so a match giving "3"
                    // removes the first "[3秒]".
                    Matcher matcher = TimeTagPattern.matcher(itemText);
                    while (matcher.find()) {
                        String timeStr = matcher.group(1);

                        itemText = itemText.replaceFirst("\\["+timeStr+"秒\\]", "");
                    }

                    noveNameStr = TextHelper.sanitizeName(itemText);
                    //限制名字长度
                    if (noveNameStr.length() < 30) {
                        nameEdit.setText(noveNameStr);
                    } else {
                        noveNameStr = noveNameStr.substring(0, 29);
                        //限制长度
                        nameEdit.setText(noveNameStr.substring(0, 9));
                    }
                }



                //防止名字重复取一个临时名字，有重复时从头重新检查
                ArrayList<RecordItem> items = TtsDatabaseHelper.getInstance(context).getAllRecords();
                String tempStr = noveNameStr;
                int n = 0;
                // On each clash the counter grows, the candidate becomes base_n and i is reset to
                // -1 so the loop's i++ restarts at 0, because a renamed candidate can clash with
                // an entry already passed. With existing names "a" and "a_1" and base "a", the
                // scan yields "a_1", restarts, yields "a_2", restarts and ends with "a_2".
                for (int i = 0; i < items.size(); i++) {
                    if (i < 0) {
                        i = 0;
                    }
                    String value = items.get(i).name;
                    if (null != value && value.equals(tempStr)) {
                        n++;
                        tempStr = String.format("%s_%s", noveNameStr, n);
                        i = -1;
                    }
                }
                // The checked candidate goes through FileNameUtils.getUniqueFileName before it is
                // shown, and it is written to recordItem.name right away, so the caller's item
                // carries it even if the dialog is closed without confirming.
                String fileNameStr = FileNameUtils.getUniqueFileName(tempStr);
                nameEdit.setText(fileNameStr);
                recordItem.name = fileNameStr;

                //备注默认值
                final EditText descEdit = dialog.getWindow().findViewById(R.id.descId);
                // An existing description is kept; otherwise a default built from the app name is
                // filled in.
                if (recordItem.desc!=null && !recordItem.desc.isEmpty())
                    descEdit.setText(recordItem.desc);
                else {
                    descEdit.setText(context.getString(R.string.app_name) + "-专业配音服务软件");
                }

                ImageView closeBtn = dialog.getWindow().findViewById(R.id.m_close_iv);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing only dismisses; nothing is saved and no listener runs.
                        dialog.dismiss();
                    }
                });

                GradientView sureBtn = dialog.getWindow().findViewById(R.id.m_sure_tv);
                sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed name is sanitized and stripped of line feeds, carriage returns
                        // and spaces, so "my song" becomes "mysong" if sanitizeName leaves it
                        // otherwise unchanged.
                        String nameStr = TextHelper.sanitizeName(nameEdit.getText().toString()).replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
                        recordItem.name = nameStr;
                        ArrayList<RecordItem> items = TtsDatabaseHelper.getInstance(context).getAllRecords();
                        int n = 0;
                        String tempStr = nameStr;
                        // Same restart-on-clash scan as above, but against stored file names with
                        // ".mp3" added: if "x.mp3" exists the name becomes "x_1", then "x_2" if
                        // "x_1.mp3" also exists. recordItem.name keeps the unsuffixed name set
                        // just before.
                        for (int i = 0; i < items.size(); i++) {
                            if (i < 0) {
                                i = 0;
                            }
                            String value = items.get(i).fileName;
                            if (null != value && value.equals(String.format("%s.mp3", tempStr))) {
                                n++;
                                tempStr = String.format("%s_%s", nameStr, n);
                                i = -1;
                            }
                        }
                        nameStr = tempStr;

                        String audioPath = recordItem.getAudioPath();
                        // Only when the record has an audio path is the file copied into the audio
                        // directory under the final name, creating the directory first if it is
                        // missing.
                        if(audioPath!=null){
                            File fileDir = new File(StoragePaths.getAudioDir());
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                            FileUtils.copyFile(audioPath, StoragePaths.getAudioFilePrefix() + nameStr + ".mp3");
                        }

                        //更新数据

                        String des = descEdit.getText().toString();
                        // fileName and mp3worksName both get "<name>.mp3", the same name the copy
                        // above was written to, before the record is updated in the database.
                        // onCompleteListener is called unguarded, so callers must pass one.
                        recordItem.desc =des;
                        recordItem.fileName = String.format("%s.mp3", nameStr);
                        recordItem.mp3worksName = recordItem.fileName;
                        TtsDatabaseHelper.getInstance(context).updateRecord(recordItem);
                        dialog.dismiss();

                        //成功回调
                        onCompleteListener.onComplete();
                    }
                });
            }
        }
    }

    //只有一个按钮、无回调处理的提示框
    public static void showSimpleTip(Context context, String contentStr) {
        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                // Both callbacks are empty, so the tip only informs and its result is ignored.
                CommonTipsDialog desDialog = new CommonTipsDialog(context, new CommonTipsDialog.Callback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                desDialog.setCancelable(true);
                desDialog.showSingleButton(contentStr, context.getString(R.string.dialog_common_i_know));
            }
        }
    }

    //导出的时候输入名称
    public static void showExportNameDialog(final Activity context, final RecordItem model){
        // Takes an Activity directly and checks only isFinishing. The dialog is 90% of the screen
        // width, e.g. 972 px on a 1080 px wide screen, and full height.
        if (null != context && !context.isFinishing()) {
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
            dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
            dialog.show();
            dialog.getWindow().setLayout((int) (PackageInfoHelper.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.getWindow().setContentView(R.layout.dialog_note);
            final ClearEditText nameEdit = dialog.getWindow().findViewById(R.id.titleId);
            // Same delayed focus-and-keyboard step as in the rename dialog, posted 100 ms after
            // the window is shown.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        nameEdit.setFocusable(true);
                        nameEdit.setFocusableInTouchMode(true);
                        nameEdit.requestFocus();
                        nameEdit.setSelection(nameEdit.getText().length());
                        //显示键盘
                        if (null != context) {
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(nameEdit, 0);
                        }
                    }
                }
            };
            TextView titleTex = dialog.getWindow().findViewById(R.id.title);
            titleTex.setText(R.string.text_input_title);
            //显示键盘
            handler.sendEmptyMessageDelayed(1, 100);
            String text = "";
            // A present name longer than 30 characters is cut to its first 29, e.g. 40 characters
            // become 29, while a 30-character name is kept; an empty name leaves the field blank.
            // The possibly shortened text is written back to model.name at once.
            if (!TextHelper.isEmptyText(model.name)) {
                text = model.name;
                if (text.length() > 30) {
                    text = text.substring(0, 29);
                }
            }
            //名字 = 模块 + 输入的名字
            nameEdit.setText(text);
            model.name = text;
            //备注默认值
            final EditText descEdit = (EditText) dialog.getWindow().findViewById(R.id.descId);
            if (model.desc != null && !model.desc.isEmpty())
                descEdit.setText(model.desc);
            else {
                descEdit.setText(context.getString(R.string.app_name) + "-专业配音服务软件");
            }
            ImageView closeBtn = dialog.getWindow().findViewById(R.id.m_close_iv);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            GradientView sureBtn = dialog.getWindow().findViewById(R.id.m_sure_tv);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only spaces are stripped after sanitizing, and the final name prefixes the
                    // model's content and a dash, so content "abc" and typed "x" give "abc-x".
                    // toolType must be non-null; when it equals "格式转化" the extension comes from
                    // model.format, e.g. "abc-x.wav" for format "wav", otherwise it is ".mp3". The
                    // model is then handed to ExportActivity under "tools" before the dialog
                    // closes.
                    String text = TextHelper.sanitizeName(nameEdit.getText().toString()).replaceAll(" ","");

                    model.name = model.content + "-" + text;
                    if (model.toolType.equals("格式转化")) {
                        model.fileName = model.name + "."+model.format;
                    } else {
                        model.fileName = model.name + ".mp3";
                    }
                    ExportActivity.start(context, "tools", model);
                    dialog.dismiss();
                }
            });
        }
    }

    //三按钮处理方法
    public static void showThreeButtonDialog(final Context context, String title, String firstBtnString, String secondBtnString, String thirdBtnString, final OnButtonClickListener onButtonClickListener) {

        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                // Built without the DialogStyle theme the editors use, then sized to 90% of screen
                // width and full height.
                final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("").setMessage("").create();

                dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_three_btn_dialog, null));
                dialog.show();
                dialog.getWindow().setLayout((int) (PackageInfoHelper.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setContentView(R.layout.dialog_three_btn_dialog);


                TextView titleView = dialog.getWindow().findViewById(R.id.dialog_three_title);
                titleView.setText(title);

                Button btn1 = dialog.getWindow().findViewById(R.id.dialog_three_firstBtn);
                btn1.setText(firstBtnString);
                // Each button reports its zero-based position to the listener before dismissing;
                // the listener is called unguarded and is not told when the dialog is closed any
                // other way.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClickListener.onButtonClick(0);
                        dialog.dismiss();
                    }
                });

                Button btn2 = dialog.getWindow().findViewById(R.id.dialog_three_secondBtn);
                btn2.setText(secondBtnString);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClickListener.onButtonClick(1);
                        dialog.dismiss();
                    }
                });

                Button btn3 = dialog.getWindow().findViewById(R.id.dialog_three_thirdBtn);
                btn3.setText(thirdBtnString);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClickListener.onButtonClick(2);
                        dialog.dismiss();
                    }
                });

            }
        }
    }

    /**
     * The message is set as the title through setTitle2, and buttonStr goes in the first argument
     * of showSingleButton, the slot showTip fills with its body text, next to the
     * dialog_common_i_know string.
     */
    public static void showInfoMessage(Context context, CommonTipsDialog.Callback callback,String message, String buttonStr){
        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                CommonTipsDialog desDialog = new CommonTipsDialog(context, callback);
                desDialog.setCancelable(true);
                desDialog.setTitle2(message);
                desDialog.showSingleButton(buttonStr, context.getString(R.string.dialog_common_i_know));
            }
        }
    }


    public static void showCheckNextDialog(Context context, String tipString) {

        // Context is cast without a null check, so it must be a non-null Activity. The reminder
        // appears only while VoiceSettings still allows it; this builder calls show() directly and
        // then replaces the window content.
        if (!((Activity) context).isFinishing() && VoiceSettings.getInstance().isShowNextTip()) {
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").show();
            dialog.getWindow().setLayout((int) (PackageInfoHelper.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setContentView(R.layout.dialog_check_next);
            TextView compileContent = dialog.getWindow().findViewById(R.id.compileContent);
            compileContent.setText(tipString);
            CheckBox checkBox = dialog.getWindow().findViewById(R.id.checkBoxId);

            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                @Override

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking the box turns the setting off at once and unchecking turns it back
                    // on, before OK is pressed; later calls skip the dialog while isShowNextTip
                    // stays false.
                    if (isChecked) {
                        VoiceSettings.getInstance().setShowNextTip(false);
                    } else {
                        VoiceSettings.getInstance().setShowNextTip(true);
                    }

                }

            });

            LinearLayout okBtn = dialog.getWindow().findViewById(R.id.checknextbtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    //共用的进度框
    public static AlertDialog showProgressDialog(Context context, String content) {
        // Returns the shown dialog so the caller can dismiss it when the work ends, or null when
        // the context is null, destroyed or finishing, so the result must be null-checked.
        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {

                final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("").setMessage("").show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(R.layout.dialog_progressbar);
                dialog.findViewById(R.id.dialog_progress_round);
                TextView progressText = (TextView) dialog.findViewById(R.id.dialog_progress_tips);
                // Empty or null content keeps whatever text the layout defines.
                if (!TextUtils.isEmpty(content)) {
                    progressText.setText(content);
                }

                // Returning true consumes every key event, including Back, so the key cannot close
                // the box and the caller has to dismiss it.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                return dialog;
            }
        }
        return null;

    }

    //导入音频的弹窗
    public static void showImportAudioDialog(final Context context, SongInfo songInfo, final OnInputListener onInputListener) {


        if (null != context) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();

                dialog.show();

                dialog.getWindow().setLayout((int) (PackageInfoHelper.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);

                dialog.getWindow().setContentView(R.layout.dialog_import_load_auido);

                final EditText text = dialog.getWindow().findViewById(R.id.titleId);
                // The song name is appended to whatever text the layout puts in the field, and
                // songInfo must be non-null.
                text.append(songInfo.name);

                LinearLayout cancelBtn = dialog.getWindow().findViewById(R.id.cancelBtn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                LinearLayout okBtn = dialog.getWindow().findViewById(R.id.okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = text.getText().toString();
                        // A name that passes isValidName goes to the listener and the dialog
                        // closes; with a null listener nothing happens and the dialog stays open;
                        // a rejected name shows a toast asking for a music name and also keeps the
                        // dialog open.
                        if (TextHelper.isValidName(name)) {
                            if (null != onInputListener) {
                                onInputListener.onInput(name);
                                dialog.dismiss();
                            }
                        }else
                        {
                            Toast.makeText(context, "请输入音乐名称", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        }
    }


    /**
     * Receives the name accepted by the import dialog.
     */
    public interface OnInputListener {
        void onInput(String text);
    }

    /**
     * Implemented by callers of showThreeButtonDialog; called once per press, before the dialog is
     * dismissed.
     */
    public interface OnButtonClickListener {
        /**
         * @param buttonNumber 0:第一个按钮; 1:第二个按钮; 2:第三个按钮
         */
        void onButtonClick(int buttonNumber);
    }


    /**
     * Signals that the save confirmation was accepted or the rename was stored; it carries no
     * data, so callers read the updated RecordItem they passed in.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

 }
