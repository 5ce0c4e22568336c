/*
 * Wraps a payment result by pulling one string out of a raw key-value map and exposing it through
 * a getter and setter.
 */
package com.ralteria.slkbapp.entitys;

import java.util.Map;

/**
 * Alipay payV2 result, read from the Map the SDK returns.
 */
public class PayResult {

    private String resultStatus;

    public PayResult() {
    }

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null instead of throwing, and a map without the key also
        // yields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }
}
