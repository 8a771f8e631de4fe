// Stand-in for SSLCommerz's com.sslcommerz.library.payment.Listener.OnPaymentResultListener (the
// payment SDK is not served here).
package com.sslcommerz.library.payment.Listener;

import com.sslcommerz.library.payment.Util.JsonModel.TransactionInfo;

public interface OnPaymentResultListener {
    void transactionSuccess(TransactionInfo transactionInfo);

    void transactionFail(TransactionInfo transactionInfo);

    void error(int errorCode);
}
