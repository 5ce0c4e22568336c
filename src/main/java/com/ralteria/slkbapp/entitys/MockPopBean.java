/*
 * A status code, a message and a DataBean of four strings: two flags, a sku name and a mockId. The
 * flags are strings, not booleans, so callers must compare text. A null flag means the value was
 * absent, not false.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Mock contest popup state for the home screen.
 */
public class MockPopBean {

    private int code;
    private String message;
    private DataBean data;

    public MockPopBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Popup data.
     */
    public static class DataBean {

        /**
         * allowEnroll and signUp are independent. Nothing here enforces any relation between them,
         * such as signUp being set only when enrolment is allowed.
         */
        private String allowEnroll;
        private String signUp;
        private String skuName;
        private String mockId;

        public DataBean() {
        }

        public String getAllowEnroll() {
            return allowEnroll;
        }

        public void setAllowEnroll(String allowEnroll) {
            this.allowEnroll = allowEnroll;
        }

        public String getSignUp() {
            return signUp;
        }

        public void setSignUp(String signUp) {
            this.signUp = signUp;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getMockId() {
            return mockId;
        }

        public void setMockId(String mockId) {
            this.mockId = mockId;
        }
    }
}
