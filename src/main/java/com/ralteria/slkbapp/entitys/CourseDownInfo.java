/*
 * Models a three-level tree of things to download. At the top are rows; each row holds categories,
 * and each category holds coursewares. A row can also hold coursewares directly, outside any
 * category. Every node carries its own check flag, and rows also carry a spread flag; nothing in
 * these classes links a parent's check flag to its children's flags, so keeping them consistent is
 * up to the caller.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Courseware download tree: top rows, their categories and their coursewares, each with a check
 * flag.
 */
public class CourseDownInfo {

    /**
     * Stays null until set; callers should check before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * A top-level row; spread tells whether its children are shown.
     */
    public static class RowsBean {

        private String name;
        /**
         * Each node's check flag is independent; setting a row's flag changes no category or
         * courseware beneath it.
         */
        private boolean check;
        /**
         * Display state only; it starts false, so a new row begins collapsed.
         */
        private boolean spread;
        /**
         * A row's children come from two separate lists, the categories here and the direct
         * coursewares below; a full walk of a row must visit both.
         */
        private List<CoursewareCategroyVoListBean> coursewareCategroyVoList;
        /**
         * Coursewares attached straight to the row, outside any category.
         */
        private List<CoursewaresBean> coursewares;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isSpread() {
            return spread;
        }

        public void setSpread(boolean spread) {
            this.spread = spread;
        }

        public List<CoursewareCategroyVoListBean> getCoursewareCategroyVoList() {
            return coursewareCategroyVoList;
        }

        public void setCoursewareCategroyVoList(List<CoursewareCategroyVoListBean> coursewareCategroyVoList) {
            this.coursewareCategroyVoList = coursewareCategroyVoList;
        }

        public List<CoursewaresBean> getCoursewares() {
            return coursewares;
        }

        public void setCoursewares(List<CoursewaresBean> coursewares) {
            this.coursewares = coursewares;
        }

        /**
         * A courseware category under a row.
         */
        public static class CoursewareCategroyVoListBean {

            private String name;
            /**
             * Starts false; a category's flag is kept apart from its coursewares' flags.
             */
            private boolean check;
            private List<CoursewareListBean> coursewareList;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public List<CoursewareListBean> getCoursewareList() {
                return coursewareList;
            }

            public void setCoursewareList(List<CoursewareListBean> coursewareList) {
                this.coursewareList = coursewareList;
            }

            /**
             * A courseware inside a category.
             */
            public static class CoursewareListBean {

                private String name;
                /**
                 * A leaf node, holding only a name and its own check flag.
                 */
                private boolean check;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isCheck() {
                    return check;
                }

                public void setCheck(boolean check) {
                    this.check = check;
                }
            }
        }

        /**
         * A courseware directly under a row.
         */
        public static class CoursewaresBean {

            private String name;
            /**
             * Same shape as CoursewareListBean but a separate type, so the two kinds of leaves are
             * not interchangeable in the lists.
             */
            private boolean check;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
