/*
 * A status code, a message and a DataBean with an image and a mockId. Fields are read and written
 * directly with no validation. If the data block is absent, getData returns null, so callers must
 * check it before reading the image or id.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Mock exam entry shown on the home screen.
 */
public class MockBean {

    private int code;
    private String message;
    private DataBean data;

    public MockBean() {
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
     * Entry image and the mock it opens.
     */
    public static class DataBean {

        private String image;
        /**
         * Kept as text, not a number; it is null if the source omits it.
         */
        private String mockId;

        public DataBean() {
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMockId() {
            return mockId;
        }

        public void setMockId(String mockId) {
            this.mockId = mockId;
        }
    }
}
