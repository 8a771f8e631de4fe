// Stand-in for SSLCommerz's com.sslcommerz.library.payment.Util.Model.CustomerFieldModel (the payment
// SDK is not served here): the paying customer's name, contact and address.
package com.sslcommerz.library.payment.Util.Model;

public class CustomerFieldModel {
    private final String name;
    private final String email;
    private final String address1;
    private final String address2;
    private final String city;
    private final String state;
    private final String postCode;
    private final String country;
    private final String phone;
    private final String fax;

    public CustomerFieldModel(String name, String email, String address1, String address2, String city,
                              String state, String postCode, String country, String phone, String fax) {
        this.name = name;
        this.email = email;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.postCode = postCode;
        this.country = country;
        this.phone = phone;
        this.fax = fax;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }
}
