/*
 * Carries the reply to a credential request: a status code, a message and a DataBean with an
 * access key id, its secret, a security token, a bucket name and an endpoint. Every value is a
 * plain string with a getter and setter and no validation, so a missing key leaves its field null.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.ossTokenGet: temporary OSS credentials for an upload.
 */
public class RespOssTokenBean {

    private int code;
    private String message;
    /**
     * Null when the reply has no data object; all of the credential fields live only inside it.
     */
    private DataBean data;

    public RespOssTokenBean() {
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
     * The OSS credentials and bucket.
     */
    public static class DataBean {

        private String accessKeyId;
        /**
         * The secret, the key id and the security token are stored as three separate fields, and
         * nothing here checks that they came from the same reply.
         */
        private String accessKeySecret;
        private String securityToken;
        private String bucketName;
        /** 上传地址（OSS endpoint），没有时用页面自己的地址 */
        private String endpoint;

        public DataBean() {
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        /**
         * Returns the stored endpoint as it is; a null or empty value is not replaced here, so any
         * fallback to another address has to happen in the caller.
         */
        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }
    }
}
