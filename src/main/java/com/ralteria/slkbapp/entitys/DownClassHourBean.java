/*
 * Holds a parsed server reply in three levels: the outer object carries a status code, a message
 * and a list of courses. Each course carries its own list of lessons, and each lesson carries its
 * download state and address. Besides the server values, each course keeps a boolean that the list
 * screen can flip, so the same objects serve as both reply data and view state. Every getter
 * returns the stored reference rather than a copy, so changing a list obtained here also changes
 * this bean.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listUserDownloadLesperiod: the downloadable lessons of a class, grouped by course.
 */
public class DownClassHourBean {

    /**
     * Status code of the reply; it stays 0 if the field was never set.
     */
    private int code;
    private String message;
    /**
     * May be null when the reply has no data, so check it before iterating.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A course; check expands it in the list.
     */
    public static class DataBean {

        private String id;
        private String name;
        private int examType;
        /**
         * Defaults to false, so each new course starts collapsed until setCheck(true) is called.
         */
        private boolean check;
        /**
         * Lessons of this course; like the outer list, it may be null.
         */
        private List<ListLesperiodBean> listLesperiod;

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

        public int getExamType() {
            return examType;
        }

        public void setExamType(int examType) {
            this.examType = examType;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public List<ListLesperiodBean> getListLesperiod() {
            return listLesperiod;
        }

        public void setListLesperiod(List<ListLesperiodBean> listLesperiod) {
            this.listLesperiod = listLesperiod;
        }

        /**
         * A downloadable lesson. down: 0 not downloaded, 1 caching, 2 cached.
         */
        public static class ListLesperiodBean {

            private String id;
            private String name;
            private int type;
            /**
             * Plain int, so a value outside 0, 1 and 2 is stored without complaint. It defaults to
             * 0, the not-downloaded state.
             */
            private int down;
            private String urlLiveDownload;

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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getDown() {
                return down;
            }

            public void setDown(int down) {
                this.down = down;
            }

            public String getUrlLiveDownload() {
                return urlLiveDownload;
            }

            public void setUrlLiveDownload(String urlLiveDownload) {
                this.urlLiveDownload = urlLiveDownload;
            }
        }
    }
}
