/*
 * Shows the signed-in user's bill history in a list and lets them request an invoice for some of
 * those bills. initView sets up the list and starts a BillsPresenter load only when a session is
 * logged in. The presenter's callbacks post messages to the handler, which appends the results to
 * historyList and refreshes the adapter on the handler's looper thread. Tapping an eligible row
 * opens a bottom dialog where the user picks the enterprise or personal choice and fills in
 * fields. The apply button then builds a semicolon-separated content string and sends it through
 * FeedbackSubmitter. invoiceType and the captured field values are activity fields shared by the
 * dialog's listeners.
 */
package com.velvabex.ggpys.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.account.BillsPresenter;
import com.velvabex.ggpys.api.account.FeedbackSubmitter;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.bl.bizinterface.model.Bills;
import com.velvabex.ggpys.bl.common.CommonUtils;
import com.velvabex.ggpys.dialog.CommonDialog;
import com.velvabex.ggpys.toast.ToastHost;
import com.velvabex.ggpys.toast.ToastUtil;
import com.velvabex.ggpys.ui.adapter.BillsAdapter;
import com.velvabex.ggpys.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BillsView so the presenter can hand back results through onBillsLoaded and
 * onBillsFailed, and implements ToastHost so the dialog code can call toast directly.
 */
public class BillsActivity extends BaseActivity implements BillsPresenter.BillsView, ToastHost{
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_bills_lv)
    ListView mBillsLv;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLl;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    BillsAdapter adapter;
    BillsPresenter presenter;
    /**
     * Starts as the enterprise choice. applyFor compares this exact string to pick which fields
     * are required and which number becomes the target, and sends it as the submission's type. It
     * is reset to the enterprise choice whenever a new dialog opens.
     */
    String  invoiceType = "企业单位";
    /**
     * The row click looks up the bill by list position here, so this list must hold the same rows,
     * in the same order, as the adapter received through setBills.
     */
    List<Bills.HistoryBean> historyList = new ArrayList<>();
    /**
     * Text read from the dialog's inputs. All of these are overwritten on every apply tap, so each
     * submission uses only what is currently typed.
     */
    String personNo,personName,personIdCard,personEmail,enterpriseTitle,taxNo,enterpriseEmail,enterpriseNum,
            enterprisePhone,enterpriseAddress,bankName,bankAccount,invoiceContent,invoiceTarget;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("账单记录");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        adapter = new BillsAdapter(this);
        mBillsLv.setAdapter(adapter);
        // The empty layout shows whenever the adapter has no rows, for example when no session is
        // logged in or the loaded history is empty.
        mBillsLv.setEmptyView(mEmptyLl);
        mBillsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Rows whose type is not one of the listed codes ignore taps, so only those bills can
            // open the invoice dialog.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //只有这些类型的账单可以申请发票
                if("3".equals(historyList.get(position).getType()) || "4".equals(historyList.get(position).getType())
                        || "12".equals(historyList.get(position).getType()) || "13".equals(historyList.get(position).getType())
                        || "14".equals(historyList.get(position).getType()))
                showInvoiceDialog(BillsActivity.this,historyList.get(position));
            }
        });
        // Without a login no request is made: the overlay is hidden at once and the empty view
        // stays visible.
        if (UserSession.get(this).isLogin()) {
            presenter = new BillsPresenter(this);
            presenter.loadBills(this);
        } else
            mLoadingLl.setVisibility(View.GONE);
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked() {
        finish();
    }
    /**
     * The no-argument constructor ties this to the looper of the thread building the activity.
     * Code 1 carries a Bills in obj, code 2 is a failure with its message in obj (shown as a
     * toast), and 3 only hides the loading overlay.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://账单数据加载成功
                    StatsReporter.reportEvent(BillsActivity.this,"RequestBillData");
                    Bills bills = (Bills)msg.obj;
                    // Every entry of the result is appended after whatever historyList already
                    // holds. The adapter is then given the whole list.
                    for (int i = 0; i <bills.getHistory().size(); i++) {
                        historyList.add( bills.getHistory().get(i));
                    }
                    mLoadingLl.setVisibility(View.GONE);
                    adapter.setBills(historyList);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    mLoadingLl.setVisibility(View.GONE);
                    if (msg.obj != null)
                        toast((CharSequence) msg.obj);
                    break;
                case 3:
                    mLoadingLl.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Posting through the handler runs the view changes on the handler's looper thread rather than
     * on whichever thread calls this method.
     */
    @Override
    public void onBillsFailed(String errormsg) {
        // The loading overlay goes away and the error text is shown.
        handler.obtainMessage(2, errormsg).sendToTarget();
    }

    @Override
    public void onBillsLoaded(Bills bills) {
        // What value 1 routes the message to the success branch, which casts obj back to Bills.
        Message msg = handler.obtainMessage();
        msg.obj = bills;
        msg.what = 1;
        msg.sendToTarget();
    }
    /**
     * Builds and shows a fresh invoice dialog for one bill. The bill's trade number and fee go
     * into the submitted content.
     */
    private void showInvoiceDialog(Activity context, Bills.HistoryBean history) {
        // The reset makes a new dialog start on the enterprise choice even if the previous dialog
        // was left on personal.
        invoiceType = "企业单位";
        CommonDialog.Builder builder = new CommonDialog.Builder<>(context);
        builder.setLayout(R.layout.dialog_invoice);
        builder.setHeightPercent(80);
        builder.setAnimStyle(R.style.BottomAnimStyle);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setOnClickListener(R.id.close_iv, (dialog1, view1) -> {
            if (dialog1 != null)
                dialog1.dismiss();
        });
        // The views are looked up through the builder before show. The listeners below capture
        // them, so the toggles and the apply button all act on this dialog's own views.
        TextView enterpriseTypeTv=(TextView) builder.findViewById(R.id.heading_type_enterprise);
        TextView personTypeTv=(TextView) builder.findViewById(R.id.heading_type_person);
        LinearLayout personLl=(LinearLayout) builder.findViewById(R.id.person_ll);
        LinearLayout enterpriseLl=(LinearLayout) builder.findViewById(R.id.enterprise_ll);
        // The two tabs swap highlight, text color and which input group is visible. The enterprise
        // tab also sets the type string that applyFor checks.
        enterpriseTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = "企业单位";
                enterpriseTypeTv.setBackgroundResource(R.drawable.rect_theme_5);
                enterpriseTypeTv.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                personTypeTv.setBackgroundResource(R.drawable.rect_gray_5);
                personTypeTv.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_txt));
                personLl.setVisibility(View.GONE);
                enterpriseLl.setVisibility(View.VISIBLE);
            }
        });
        personTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = "个人用户";
                personTypeTv.setBackgroundResource(R.drawable.rect_theme_5);
                personTypeTv.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                enterpriseTypeTv.setBackgroundResource(R.drawable.rect_gray_5);
                enterpriseTypeTv.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_txt));
                personLl.setVisibility(View.VISIBLE);
                enterpriseLl.setVisibility(View.GONE);
            }
        });
        EditText personNumEt=(EditText) builder.findViewById(R.id.person_num_et);
        EditText personNameEt=(EditText) builder.findViewById(R.id.person_name_et);
        EditText personCardEt=(EditText) builder.findViewById(R.id.person_card_et);
        EditText personMailboxEt=(EditText) builder.findViewById(R.id.person_mailbox_et);
        EditText enterpriseNameEt=(EditText) builder.findViewById(R.id.enterprise_name_et);
        EditText enterpriseTaxEt=(EditText) builder.findViewById(R.id.enterprise_tax_et);
        EditText enterpriseMailboxEt=(EditText) builder.findViewById(R.id.enterprise_mailbox_et);
        EditText enterpriseNumEt=(EditText) builder.findViewById(R.id.enterprise_num_et);
        EditText enterprisePhoneEt=(EditText) builder.findViewById(R.id.enterprise_phone_et);
        EditText enterpriseAddressEt=(EditText) builder.findViewById(R.id.enterprise_address_et);
        EditText enterpriseBankEt=(EditText) builder.findViewById(R.id.enterprise_bank_et);
        EditText enterpriseBankNumEt=(EditText) builder.findViewById(R.id.enterprise_bank_num_et);

        TextView applyFor=(TextView) builder.findViewById(R.id.apply_for);
        applyFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // All twelve inputs are read whichever choice is active. Only the active branch
                // below uses its own group.
                personNo = personNumEt.getText().toString();
                personName = personNameEt.getText().toString();
                personIdCard = personCardEt.getText().toString();
                personEmail = personMailboxEt.getText().toString();
                enterpriseTitle = enterpriseNameEt.getText().toString();
                taxNo = enterpriseTaxEt.getText().toString();
                enterpriseEmail = enterpriseMailboxEt.getText().toString();
                enterpriseNum = enterpriseNumEt.getText().toString();
                enterprisePhone = enterprisePhoneEt.getText().toString();
                enterpriseAddress = enterpriseAddressEt.getText().toString();
                bankName = enterpriseBankEt.getText().toString();
                bankAccount = enterpriseBankNumEt.getText().toString();
                if("企业单位".equals(invoiceType)){
                    // Only the title, tax number, email and the number that becomes the target are
                    // required. Phone, address, bank and account are sent as typed, even when
                    // empty. Example: an empty tax number shows the toast and returns, and nothing
                    // is submitted.
                    if ("".equals(enterpriseTitle) || "".equals(taxNo) || "".equals(enterpriseEmail) ||
                            "".equals(enterpriseNum)) {
                        toast("请填写完整的信息!");
                        return;
                    }
                    // The content is "key:value" pairs joined by ";", starting with the app name,
                    // the bill's trade number and its fee, followed by the enterprise fields.
                    invoiceContent = "appname:" + getString(R.string.app_name)+";" +
                            "bills:" + history.getTradeno() + ";" +
                            "fee:" + history.getFee() + ";" +
                            "抬头名称:" + enterpriseTitle + ";" +
                            "税号:" + taxNo + ";" +
                            "email:" + enterpriseEmail + ";" +
                            "手机号:" + enterpriseNum + ";" +
                            "企业电话:" + enterprisePhone + ";" +
                            "企业地址:" + enterpriseAddress + ";" +
                            "开户银行:" + bankName + ";" +
                            "银行账号:" + bankAccount;
                    invoiceTarget = enterpriseNum;
                }else {
                    // On the personal choice, all four personal fields are required. Any empty one
                    // stops the submission with the same toast.
                    if ("".equals(personNo) || "".equals(personName) || "".equals(personIdCard) || "".equals(personEmail) ) {
                        toast("请填写完整的信息!");
                        return;
                    }
                    invoiceContent = "appname:" + getString(R.string.app_name)+";" +
                            "bills:" + history.getTradeno() + ";" +
                            "fee:" + history.getFee() + ";" +
                            "姓名:" + personName + ";" +
                            "身份证:" + personIdCard + ";" +
                            "email:" + personEmail;
                    invoiceTarget = personNo;
                }
                // The loading indicator is shown before the request. Each callback dismisses it.
                showLoading("申请中...");
                FeedbackSubmitter submitter = new FeedbackSubmitter(v.getContext());
                // The arguments are a fixed category, the selected type string, the built content,
                // the target number, and an empty final argument.
                submitter.submitFeedback("开发票",invoiceType, invoiceContent,
                        invoiceTarget,"", new ApiCallback() {
                            @Override
                            public void onSuccess(String message) {
                                // On success the whole activity closes, not just the dialog.
                                toast("申请成功");
                                dismissLoading();
                                finish();
                            }

                            @Override
                            public void onFailed(String error) {
                                // On failure only the dialog closes and the bill list stays.
                                // Retrying means tapping the row again, which builds a new dialog
                                // starting on the enterprise choice.
                                toast("申请失败");
                                dismissLoading();
                                builder.dismiss();
                            }
                        });
            }
        });
        builder.show();
    }

    @Override
    public void toast(CharSequence tip) {
        ToastUtil.show(this, tip);
    }
}
