// Stand-in for SSLCommerz's com.sslcommerz.library.payment.Classes.PayUsingSSLCommerz (the payment SDK
// and its gateway are not served here): no payment can be made, so every transaction fails. It keeps
// the last payment's fields readable. Only test code in this package can make a payment succeed,
// through the package-private paidAnswer.
package com.sslcommerz.library.payment.Classes;

import android.content.Context;

import com.sslcommerz.library.payment.Listener.OnPaymentResultListener;
import com.sslcommerz.library.payment.Util.JsonModel.TransactionInfo;
import com.sslcommerz.library.payment.Util.Model.AdditionalFieldModel;
import com.sslcommerz.library.payment.Util.Model.CustomerFieldModel;
import com.sslcommerz.library.payment.Util.Model.MandatoryFieldModel;

public class PayUsingSSLCommerz {
    private static PayUsingSSLCommerz instance;
    /** Test seam: when set, the next payment succeeds with this answer (then it is cleared). */
    static TransactionInfo paidAnswer;

    private MandatoryFieldModel mandatoryFieldModel;
    private CustomerFieldModel customerFieldModel;
    private AdditionalFieldModel additionalFieldModel;

    public static synchronized PayUsingSSLCommerz getInstance() {
        if (instance == null) {
            instance = new PayUsingSSLCommerz();
        }
        return instance;
    }

    /** shipmentFieldModel: the real SDK's optional shipment details; unused here. */
    public void setData(Context context, MandatoryFieldModel mandatoryFieldModel, CustomerFieldModel customerFieldModel,
                        Object shipmentFieldModel, AdditionalFieldModel additionalFieldModel,
                        OnPaymentResultListener listener) {
        this.mandatoryFieldModel = mandatoryFieldModel;
        this.customerFieldModel = customerFieldModel;
        this.additionalFieldModel = additionalFieldModel;
        TransactionInfo paid = paidAnswer;
        paidAnswer = null;
        if (paid != null) {
            listener.transactionSuccess(paid);
        } else {
            listener.transactionFail(new TransactionInfo("FAILED", mandatoryFieldModel.getTransactionId(),
                    mandatoryFieldModel.getTotalAmount(), null, null, "No payment gateway is available"));
        }
    }

    public MandatoryFieldModel getMandatoryFieldModel() {
        return mandatoryFieldModel;
    }

    public CustomerFieldModel getCustomerFieldModel() {
        return customerFieldModel;
    }

    public AdditionalFieldModel getAdditionalFieldModel() {
        return additionalFieldModel;
    }
}
