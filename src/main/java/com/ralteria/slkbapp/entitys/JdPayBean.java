package com.ralteria.slkbapp.entitys;

/**
 * JD Pay result, parsed from the "jdpay_Result" JSON extra returned to OrderPayActivity.
 */
public class JdPayBean {

    private String payStatus;

    public JdPayBean() {
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
