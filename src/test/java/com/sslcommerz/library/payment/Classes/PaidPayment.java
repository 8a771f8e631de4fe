package com.sslcommerz.library.payment.Classes;

import com.sslcommerz.library.payment.Util.JsonModel.TransactionInfo;

/** Test code only: makes the payment stand-in's next payment succeed, unrisky. */
public final class PaidPayment {
    private PaidPayment() {
    }

    public static void next(String amount) {
        PayUsingSSLCommerz.paidAnswer = new TransactionInfo("VALID", "t", amount, "0", "Safe", null);
    }
}
