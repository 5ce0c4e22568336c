/*
 * Carries a response whose data names the periods on either side of a given one, an id and a name
 * for the previous and for the next. The envelope holds a code and message beside that single
 * record, and every field is a plain accessor pair.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Previous and next check-in period of a period.
 */
public class PreviousBean {

    private int code;
    private String message;
    /**
     * A single object rather than a list, null until set.
     */
    private DataBean data;

    public PreviousBean() {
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
     * Neighbouring period ids and names.
     */
    public static class DataBean {

        /**
         * Each id and name pair is independent: nothing ties previousId to previousName or checks
         * that either is set, so callers check each field for null.
         */
        private String previousId;
        private String previousName;
        private String nextId;
        private String nextName;

        public DataBean() {
        }

        public String getPreviousId() {
            return previousId;
        }

        public void setPreviousId(String previousId) {
            this.previousId = previousId;
        }

        public String getPreviousName() {
            return previousName;
        }

        public void setPreviousName(String previousName) {
            this.previousName = previousName;
        }

        public String getNextId() {
            return nextId;
        }

        public void setNextId(String nextId) {
            this.nextId = nextId;
        }

        public String getNextName() {
            return nextName;
        }

        public void setNextName(String nextName) {
            this.nextName = nextName;
        }
    }
}
