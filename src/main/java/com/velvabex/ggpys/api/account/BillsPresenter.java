/*
 * Loads the account's bills on a new thread by calling ListenQuotaChecker.checkQuota with code
 * "1216" and no parameters. It parses the answer into Bills and hands it to the waiting BillsView.
 * Failures reach the view as a message through onBillsFailed.
 */
package com.velvabex.ggpys.api.account;

import android.content.Context;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.api.callback.ApiCallback;
import com.velvabex.ggpys.api.callback.ErrorHandler;
import com.velvabex.ggpys.bl.bizinterface.model.Bills;

import jsonconvert.core.requesthelper.RequestParamsBuilder;

/**
 * 账单
 * The account's bills ("1216"), handed to the bills screen.
 */
public class BillsPresenter extends BaseApi {

    public BillsPresenter(Context context) {
        this.context = context;
    }

    public void loadBills(final BillsView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListenQuotaChecker.checkQuota(context, "1216", "", new ApiCallback() {
                        @Override
                        public void onFailed(String errorMessage) {
                            view.onBillsFailed(errorMessage);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // Whatever fromJson returns is passed on unchecked, so onBillsLoaded
                            // must cope with a result the parser could not fill.
                            view.onBillsLoaded(new RequestParamsBuilder().fromJson(response, Bills.class));
                        }

                        @Override
                        public void onFailed(String code, String errorMessage) {
                            // The failure code and message go to ErrorHandler along with this
                            // inner callback, which forwards to the view only through the
                            // one-argument onFailed.
                            ErrorHandler.handleError(this, code, errorMessage);
                        }
                    });
                } catch (Exception e) {
                    // This path only covers exceptions thrown synchronously by checkQuota, and it
                    // reports the localized network-error string.
                    view.onBillsFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface BillsView {
        void onBillsLoaded(Bills bills);

        void onBillsFailed(String errormsg);
    }
}
