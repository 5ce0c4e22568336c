/*
 * Describes one mock exam in three levels. The outer response holds a status code and message. Its
 * DataBean holds the name, participant count, sign-up flag and list of exam papers, and each paper
 * may carry a nested LesperiodBean. Data moves down only through getters, and nothing computes or
 * checks values across levels. State and date values stay strings that need parsing and null
 * handling, while peopleNum and isSign are ints that read 0 when absent.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * One mock exam with its exam papers (sessions).
 */
public class MockSubjectBean {

    private int code;
    private String message;
    private DataBean data;

    public MockSubjectBean() {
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
     * Mock exam data.
     */
    public static class DataBean {

        /**
         * Returned by reference. It is null when the mock carries no papers, so loops over it need
         * a null check as well as an empty check.
         */
        private List<MockExampapersBean> mockExampapers;
        /** 模考名称 */
        private String name;
        /** 报名人数 */
        private int peopleNum;
        /** 1 已报名 */
        private int isSign;

        public DataBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(int peopleNum) {
            this.peopleNum = peopleNum;
        }

        public int getIsSign() {
            return isSign;
        }

        public void setIsSign(int isSign) {
            this.isSign = isSign;
        }

        public List<MockExampapersBean> getMockExampapers() {
            return mockExampapers;
        }

        public void setMockExampapers(List<MockExampapersBean> mockExampapers) {
            this.mockExampapers = mockExampapers;
        }

        /**
         * One exam paper (session) of a mock exam.
         */
        public static class MockExampapersBean {

            /**
             * id, examPaperId, userExamPaperId, lesperiodId and mockExamId are all separate
             * strings; none is derived from another here.
             */
            private String id;
            private String examPaperId;
            private String examPaperTitle;
            /**
             * A session's dates are separate from the dates of its nested lesperiod. The two pairs
             * are set independently and may differ.
             */
            private String beginDate;
            private String endDate;
            /**
             * examState and userExamState are two separate state strings with no mapping between
             * them here; both are null when absent.
             */
            private String examState;
            private String userExamState;
            private String userExamPaperId;
            /**
             * lesperiodId sits beside the full lesperiod object, but nothing ties them together,
             * so one may be set while the other is null.
             */
            private String lesperiodId;
            private String mockExamId;
            /**
             * The nested lesson. It is null when the session has none, so check the result of
             * getLesperiod before reading its dates or status.
             */
            private LesperiodBean lesperiod;

            public MockExampapersBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getExamPaperId() {
                return examPaperId;
            }

            public void setExamPaperId(String examPaperId) {
                this.examPaperId = examPaperId;
            }

            public String getExamPaperTitle() {
                return examPaperTitle;
            }

            public void setExamPaperTitle(String examPaperTitle) {
                this.examPaperTitle = examPaperTitle;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getExamState() {
                return examState;
            }

            public void setExamState(String examState) {
                this.examState = examState;
            }

            public String getUserExamState() {
                return userExamState;
            }

            public void setUserExamState(String userExamState) {
                this.userExamState = userExamState;
            }

            public String getUserExamPaperId() {
                return userExamPaperId;
            }

            public void setUserExamPaperId(String userExamPaperId) {
                this.userExamPaperId = userExamPaperId;
            }

            public String getLesperiodId() {
                return lesperiodId;
            }

            public void setLesperiodId(String lesperiodId) {
                this.lesperiodId = lesperiodId;
            }

            public String getMockExamId() {
                return mockExamId;
            }

            public void setMockExamId(String mockExamId) {
                this.mockExamId = mockExamId;
            }

            public LesperiodBean getLesperiod() {
                return lesperiod;
            }

            public void setLesperiod(LesperiodBean lesperiod) {
                this.lesperiod = lesperiod;
            }

            /**
             * Live explanation lesson attached to an exam paper.
             */
            public static class LesperiodBean {

                private String beginDate;
                private String endDate;
                /**
                 * The lesson's own status text, kept apart from the examState of the paper that
                 * holds it.
                 */
                private String status;

                public LesperiodBean() {
                }

                public String getBeginDate() {
                    return beginDate;
                }

                public void setBeginDate(String beginDate) {
                    this.beginDate = beginDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public void setEndDate(String endDate) {
                    this.endDate = endDate;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }
    }
}
