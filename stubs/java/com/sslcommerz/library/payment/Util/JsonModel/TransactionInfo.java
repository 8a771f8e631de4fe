// Stand-in for SSLCommerz's com.sslcommerz.library.payment.Util.JsonModel.TransactionInfo (the payment
// SDK is not served here): a transaction's outcome; a failed one carries the reason.
package com.sslcommerz.library.payment.Util.JsonModel;

public class TransactionInfo {
    private final String status;
    private final String tranId;
    private final String amount;
    private final String riskLevel;
    private final String riskTitle;
    private final String failedReason;

    public TransactionInfo(String status, String tranId, String amount, String riskLevel, String riskTitle,
                           String failedReason) {
        this.status = status;
        this.tranId = tranId;
        this.amount = amount;
        this.riskLevel = riskLevel;
        this.riskTitle = riskTitle;
        this.failedReason = failedReason;
    }

    public String getStatus() {
        return status;
    }

    public String getTranId() {
        return tranId;
    }

    public String getAmount() {
        return amount;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getRiskTitle() {
        return riskTitle;
    }

    public String getFailedReason() {
        return failedReason;
    }
}
