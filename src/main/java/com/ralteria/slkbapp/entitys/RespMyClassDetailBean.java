/*
 * Wraps a code, a message and one DataBean describing a single class. It holds the class's name
 * and abstract text, a QR code image string, two separate lesson counts, a material marker and the
 * class's latest lesson as a nested LesperiodBean. That LesperiodBean is private to this class and
 * differs from RespMockInfo's type of the same simple name: it has id, name, status and beginDate.
 * Reference fields start null and the two counts start at 0 until their setters run.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.myCScourseDetailVo: the detail of one of my classes.
 */
public class RespMyClassDetailBean {

    private int code;
    private String message;
    /**
     * Null until setData is called, so check it before reading any class detail.
     */
    private DataBean data;

    public RespMyClassDetailBean() {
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
     * Class detail; isHavingMaterial is "1" when teaching material exists.
     */
    public static class DataBean {

        private String skuName;
        /**
         * The class description is a plain string; nothing here trims or limits it.
         */
        private String abstracts;
        /**
         * Stored as a string; nothing here decodes or validates the image value.
         */
        private String qrcodeImage;
        /**
         * writeLesNum and interviewLesNum are separate ints that each read 0 when never set, so a
         * class with no lessons of a kind and a missing count look the same.
         */
        private int writeLesNum;
        private int interviewLesNum;
        /**
         * A string, not a boolean, so test it with "1".equals(value), which returns false rather
         * than throwing when the field is null.
         */
        private String isHavingMaterial;
        /**
         * Null until set, in which case there is no latest lesson to show and its getters cannot
         * be called.
         */
        private LesperiodBean lesperiod;

        public DataBean() {
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public void setAbstracts(String abstracts) {
            this.abstracts = abstracts;
        }

        public String getQrcodeImage() {
            return qrcodeImage;
        }

        public void setQrcodeImage(String qrcodeImage) {
            this.qrcodeImage = qrcodeImage;
        }

        public int getWriteLesNum() {
            return writeLesNum;
        }

        public void setWriteLesNum(int writeLesNum) {
            this.writeLesNum = writeLesNum;
        }

        public int getInterviewLesNum() {
            return interviewLesNum;
        }

        public void setInterviewLesNum(int interviewLesNum) {
            this.interviewLesNum = interviewLesNum;
        }

        public String getIsHavingMaterial() {
            return isHavingMaterial;
        }

        public void setIsHavingMaterial(String isHavingMaterial) {
            this.isHavingMaterial = isHavingMaterial;
        }

        public LesperiodBean getLesperiod() {
            return lesperiod;
        }

        public void setLesperiod(LesperiodBean lesperiod) {
            this.lesperiod = lesperiod;
        }

        /**
         * The latest lesson of the class.
         */
        public static class LesperiodBean {

            private String id;
            private String name;
            /**
             * Kept as a string; comparisons against status codes must use equals.
             */
            private String status;
            /**
             * An unparsed date string; formatting or comparing it needs parsing.
             */
            private String beginDate;

            public LesperiodBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }
        }
    }
}
