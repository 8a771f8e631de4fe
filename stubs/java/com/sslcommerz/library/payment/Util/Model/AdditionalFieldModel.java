// Stand-in for SSLCommerz's com.sslcommerz.library.payment.Util.Model.AdditionalFieldModel (the payment
// SDK is not served here): the merchant's own values passed through the payment.
package com.sslcommerz.library.payment.Util.Model;

public class AdditionalFieldModel {
    private String valueA;
    private String valueB;
    private String valueC;

    public void setValueA(String valueA) {
        this.valueA = valueA;
    }

    public String getValueA() {
        return valueA;
    }

    public void setValueB(String valueB) {
        this.valueB = valueB;
    }

    public String getValueB() {
        return valueB;
    }

    public void setValueC(String valueC) {
        this.valueC = valueC;
    }

    public String getValueC() {
        return valueC;
    }
}
