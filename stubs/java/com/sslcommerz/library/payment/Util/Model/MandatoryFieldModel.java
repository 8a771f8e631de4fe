// Stand-in for SSLCommerz's com.sslcommerz.library.payment.Util.Model.MandatoryFieldModel (the payment
// SDK is not served here): store, amount, transaction id, currency, SDK type and category.
package com.sslcommerz.library.payment.Util.Model;

public class MandatoryFieldModel {
    private final String storeId;
    private final String storePassword;
    private final String totalAmount;
    private final String transactionId;
    private final String currency;
    private final String sdkType;
    private final String sdkCategory;

    public MandatoryFieldModel(String storeId, String storePassword, String totalAmount, String transactionId,
                               String currency, String sdkType, String sdkCategory) {
        this.storeId = storeId;
        this.storePassword = storePassword;
        this.totalAmount = totalAmount;
        this.transactionId = transactionId;
        this.currency = currency;
        this.sdkType = sdkType;
        this.sdkCategory = sdkCategory;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStorePassword() {
        return storePassword;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkCategory() {
        return sdkCategory;
    }
}
