/*
 * Holds the contract record of an order: a status code and a message, plus a DataBean with the
 * record id, SKU id, signer name, ID number, ID type and signed file path, all strings with plain
 * accessors and no checks.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ContractSign: the contract record of an order.
 */
public class RespSignDetailBean {

    private int code;
    private String message;
    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public RespSignDetailBean() {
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
     * The contract record. type is the ID card type as a numeric string (1 ID card, 2 passport, 3
     * officer card); signFilePath is null until the signed file exists.
     */
    public static class DataBean {

        private String id;
        private String skuId;
        private String name;
        /**
         * The ID number is stored as plain text, and no format check happens here.
         */
        private String idCard;
        /**
         * A numeric string, not an int, so match it with equals, for example
         * "2".equals(getType()); nothing here rejects a value outside the three listed types.
         */
        private String type;
        /**
         * Test for null before using it as a path; a non-null value is stored as received and is
         * not checked for existence.
         */
        private String signFilePath;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSignFilePath() {
            return signFilePath;
        }

        public void setSignFilePath(String signFilePath) {
            this.signFilePath = signFilePath;
        }
    }
}
