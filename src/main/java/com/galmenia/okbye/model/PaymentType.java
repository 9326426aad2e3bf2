/*
 * Pair of an integer id and a name for a payment type, both set by the constructor and changeable
 * afterwards.
 */
package com.galmenia.okbye.model;

public class PaymentType {

    public int Payment_ID;
    public String Payment_NAME;


    /**
     * Both values are required here, since no empty constructor exists.
     */
    public PaymentType(int Payment_ID, String Payment_NAME) {
        this.Payment_ID = Payment_ID;
        this.Payment_NAME = Payment_NAME;
    }

    public int getPayment_ID() {
        return Payment_ID;
    }

    public void setPayment_ID(int payment_ID) {
        Payment_ID = payment_ID;
    }

    public String getPayment_NAME() {
        return Payment_NAME;
    }

    public void setPayment_NAME(String payment_NAME) {
        Payment_NAME = payment_NAME;
    }

}
