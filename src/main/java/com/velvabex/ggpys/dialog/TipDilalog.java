/*
 * A dialog showing a title and a fixed usage statement, chosen by comparing the title with one
 * specific string. setTitleText must be called before the dialog is first shown, because onCreate
 * reads the title and calls equals on it, and a null title would throw. The accompanying binding
 * class fills the two TextView fields and routes taps on the read view to onViewClicked, which
 * closes the dialog.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvabex.ggpys.R;

import com.velvabex.ggpys.bl.common.DensityUtil;
import com.velvabex.ggpys.bl.common.PackageInfoHelper;

public class TipDilalog extends Dialog {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;

    Context context;
    String title;

    public TipDilalog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finish_tip);
        // Binding must come after setContentView; otherwise the views it looks up do not exist yet
        // and the fields stay null.
        ButterKnife.bind(this);
        // Width is the screen width minus dp2px(60), leaving a margin at the sides; height follows
        // the content.
        getWindow().setLayout(PackageInfoHelper.getScreenWidth(context) - DensityUtil.dp2px(60),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTv.setText(title);

        // Any title other than this exact string gets the second statement.
        if (title.equals("成品录音使用声明")){
            mTipTv.setText("您对成品录音功能的使用即表示您完全接受本协议项下的全部条款:\n" +
                    "1、成品录音中所有作品内容整理自互联网，均由示例企业的员工整理上传及分类剪辑。\n" +
                    "2、如果我们发布的成品录音内容，侵权侵犯了您的相关权利，请联系客服，一经核实我们将根据相关法律规定采取措施删除相关内容，永不上架侵权产品！为此给您带来的不便，敬请谅解！\n" +
                    "3、其他未尽事宜，请参见《"+context.getString(R.string.app_name)+"用户服务协议》。");
        }else {
            mTipTv.setText("您对背景音乐功能的使用即表示您完全接受本协议项下的全部条款：\n" +
                    "1、背景音乐中所有作品内容，包括但不限于歌词、歌曲、音频等（以下简称作品”)均由用户自行上传及制作，用户在上传及制作作品时，如需获得该作品内容权利人或任何有权第三方的事先授权或批准的，应事先获得该等授权或批准；一旦用户上传及制作作品，将被视为用户已事先获得该等授权或批准。\n" +
                    "2、您于背景音乐中上传并制作的作品中所含有的知识产权归您所有。您同意授予背景音乐为提供本服务、填充背景音背景音乐社区内容、娱乐和宣传推广本服务之目的所必须的免费、非独占、不可撤销的可在全球范围内使用您上传作品的权利。\n" +
                    "3、如用户发布侵害他人合法权利的作品内容，背景音乐有权立即采取适当措施，包括但不限于：刪除侵权作品，对违规用户进行删除、禁言和永久禁封等。\n" +
                    "4、如您认为背景音乐用户上传内容侵权侵犯了您的相关权利，请联系客服，一经核实我们将根据相关法律规定采取措施删除相关内容。\n" +
                    "5、您的背景音乐作品可被其他用户选择制作配音作品。\n" +
                    "6、其他未尽事宣，请参见《"+context.getString(R.string.app_name)+"用户服务协议》。");
        }
    }

    @OnClick(R.id.m_read_tv)
    public void onViewClicked() {
        dismiss();

    }

    /**
     * Only takes effect if called before onCreate runs, since the text is applied there once.
     */
    public void setTitleText(String title) {
        this.title = title;
    }
}
