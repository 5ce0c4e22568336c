/*
 * Carries the exercise home page in a code, message and data envelope. DataBean holds the user's
 * totals and exam-date settings, and its records list holds one entry per exercise category with
 * per-category counts, a remark and purchase flags. Counts and flags are primitive ints that
 * default to 0 when absent. accuracy, targetScore, isFree and buyStatus stay as text, so any
 * arithmetic or comparison on them needs parsing outside this class.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getExamHomePage: exercise home statistics and the exercise categories.
 */
public class RespExamHomeEntity {

    private int code;
    private String message;
    private DataBean data;

    public RespExamHomeEntity() {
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
     * Statistics, exam-date display flags and the category records.
     */
    public static class DataBean {

        /**
         * Month as raw text, with no parsing or range check here.
         */
        private String examMonth;
        /**
         * Primitive count; a reply that omits doTotal yields 0, the same as zero exercises done.
         */
        private int doTotal;
        /**
         * Kept as text and shown as given; any computation needs parsing, and the value is null
         * when absent.
         */
        private String accuracy;
        private String targetScore;
        /**
         * The three exam-day flags and examDay are separate ints, each 0 when absent. Nothing here
         * enforces that at most one flag is set or that examDay fits a range.
         */
        private int hideExamDay;
        private int defineExamDay;
        private int choiceExamDay;
        private int examDay;
        /**
         * Null when absent; an empty list and a missing one differ, so iterate only after a null
         * check.
         */
        private List<RecordsBean> records;

        public DataBean() {
        }

        public String getExamMonth() {
            return examMonth;
        }

        public void setExamMonth(String examMonth) {
            this.examMonth = examMonth;
        }

        public int getDoTotal() {
            return doTotal;
        }

        public void setDoTotal(int doTotal) {
            this.doTotal = doTotal;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public String getTargetScore() {
            return targetScore;
        }

        public void setTargetScore(String targetScore) {
            this.targetScore = targetScore;
        }

        public int getHideExamDay() {
            return hideExamDay;
        }

        public void setHideExamDay(int hideExamDay) {
            this.hideExamDay = hideExamDay;
        }

        public int getDefineExamDay() {
            return defineExamDay;
        }

        public void setDefineExamDay(int defineExamDay) {
            this.defineExamDay = defineExamDay;
        }

        public int getChoiceExamDay() {
            return choiceExamDay;
        }

        public void setChoiceExamDay(int choiceExamDay) {
            this.choiceExamDay = choiceExamDay;
        }

        public int getExamDay() {
            return examDay;
        }

        public void setExamDay(int examDay) {
            this.examDay = examDay;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One exercise category.
         */
        public static class RecordsBean {

            /**
             * catg and catgName are separate strings; nothing here derives one from the other.
             */
            private String catg;
            private String catgName;
            private String type;
            private int errorTotal;
            /**
             * Per-category count, a primitive that reads 0 when absent; it is distinct from
             * DataBean's totals and from errorTotal.
             */
            private int onlineNum;
            private String remarks;
            /**
             * An int, so a check such as hot == 1 works directly. isFree and buyStatus below are
             * strings and need equals, e.g. "1".equals(isFree), because == tests identity, not
             * content.
             */
            private int hot;
            private String isFree;
            private String buyStatus;

            public RecordsBean() {
            }

            public String getCatg() {
                return catg;
            }

            public void setCatg(String catg) {
                this.catg = catg;
            }

            public String getCatgName() {
                return catgName;
            }

            public void setCatgName(String catgName) {
                this.catgName = catgName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getErrorTotal() {
                return errorTotal;
            }

            public void setErrorTotal(int errorTotal) {
                this.errorTotal = errorTotal;
            }

            public int getOnlineNum() {
                return onlineNum;
            }

            public void setOnlineNum(int onlineNum) {
                this.onlineNum = onlineNum;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public int getHot() {
                return hot;
            }

            public void setHot(int hot) {
                this.hot = hot;
            }

            public String getIsFree() {
                return isFree;
            }

            public void setIsFree(String isFree) {
                this.isFree = isFree;
            }

            public String getBuyStatus() {
                return buyStatus;
            }

            public void setBuyStatus(String buyStatus) {
                this.buyStatus = buyStatus;
            }
        }
    }
}
