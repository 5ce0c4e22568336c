/*
 * Models a page of mock exams as nested static classes, from the envelope's DataBean to its
 * records, then each record's MockVoBean and its list of MockExampapersBean papers. Each paper in
 * turn holds a LesperiodBean for its live explanation and a list of LesperiodDocsBean documents.
 * Every level is a plain holder with a no-arg constructor and a getter and setter per field.
 * Reference fields start null, int fields 0 and lesperiodShow false, so a reader must null-check
 * each level before going deeper. LesperiodBean and LesperiodDocsBean are also the field types of
 * RespMockLesperiodBean.DataBean, so changing either reshapes that response too.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getMockListPage: a page of mock exams with their papers.
 */
public class RespMockInfo {

    private int code;
    private String message;
    /**
     * A single object, not a list; the exams themselves are in records one level down.
     */
    private DataBean data;

    public RespMockInfo() {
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
     * One page of mock exams.
     */
    public static class DataBean {

        /**
         * Null until setRecords is called; an empty list means the page had no exams.
         */
        private List<RecordsBean> records;

        public DataBean() {
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One mock exam of the user.
         */
        public static class RecordsBean {

            /**
             * The exam id sits beside mockVo rather than inside it, so the id and the exam's
             * details are read from two different objects.
             */
            private String mockExamId;
            /**
             * Null until set, and getName or getMockExampapers on it would then throw, so check it
             * first.
             */
            private MockVoBean mockVo;

            public RecordsBean() {
            }

            public String getMockExamId() {
                return mockExamId;
            }

            public void setMockExamId(String mockExamId) {
                this.mockExamId = mockExamId;
            }

            public MockVoBean getMockVo() {
                return mockVo;
            }

            public void setMockVo(MockVoBean mockVo) {
                this.mockVo = mockVo;
            }

            /**
             * The mock exam and its papers.
             */
            public static class MockVoBean {

                private String name;
                /**
                 * This is the exam's own begin date. Each paper also has a beginDate and endDate,
                 * and its live explanation has another pair, so three separate begin dates exist
                 * along one path.
                 */
                private String beginDate;
                /**
                 * Null until set; each element is one paper of this exam.
                 */
                private List<MockExampapersBean> mockExampapers;

                public MockVoBean() {
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getBeginDate() {
                    return beginDate;
                }

                public void setBeginDate(String beginDate) {
                    this.beginDate = beginDate;
                }

                public List<MockExampapersBean> getMockExampapers() {
                    return mockExampapers;
                }

                public void setMockExampapers(List<MockExampapersBean> mockExampapers) {
                    this.mockExampapers = mockExampapers;
                }

                /**
                 * One paper of a mock exam with its live explanation. lesperiodShow is local UI
                 * state.
                 */
                public static class MockExampapersBean {

                    /**
                     * The paper's own id. userExamPaperId below is a separate string, and nothing
                     * here links the two.
                     */
                    private String examPaperId;
                    private String examPaperTitle;
                    private String beginDate;
                    private String endDate;
                    /**
                     * Kept as a string, so numeric comparison or averaging of scores needs
                     * parsing.
                     */
                    private String score;
                    /**
                     * peopleTotle and peopleLesperiod are ints that read 0 when never set, so a
                     * missing count and a true zero look the same.
                     */
                    private int peopleTotle;
                    private int peopleLesperiod;
                    /**
                     * An int defaulting to 0 when unset; nothing in this class names its values,
                     * so a state of 0 and an absent field are indistinguishable here.
                     */
                    private int userExamState;
                    private String userExamPaperId;
                    /**
                     * lesperiodId and lesperiod both describe the paper's live explanation, one as
                     * an id and one as its times. They have separate setters, so nothing keeps
                     * them consistent.
                     */
                    private String lesperiodId;
                    private LesperiodBean lesperiod;
                    /**
                     * Null until setLesperiodDocs is called; each element is one document with a
                     * name and a url.
                     */
                    private List<LesperiodDocsBean> lesperiodDocs;
                    /**
                     * Starts false for every paper until setLesperiodShow is called, and it is
                     * never filled by any other member here.
                     */
                    private boolean lesperiodShow;

                    public MockExampapersBean() {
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

                    public String getScore() {
                        return score;
                    }

                    public void setScore(String score) {
                        this.score = score;
                    }

                    public int getPeopleTotle() {
                        return peopleTotle;
                    }

                    public void setPeopleTotle(int peopleTotle) {
                        this.peopleTotle = peopleTotle;
                    }

                    public int getPeopleLesperiod() {
                        return peopleLesperiod;
                    }

                    public void setPeopleLesperiod(int peopleLesperiod) {
                        this.peopleLesperiod = peopleLesperiod;
                    }

                    public int getUserExamState() {
                        return userExamState;
                    }

                    public void setUserExamState(int userExamState) {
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

                    public LesperiodBean getLesperiod() {
                        return lesperiod;
                    }

                    public void setLesperiod(LesperiodBean lesperiod) {
                        this.lesperiod = lesperiod;
                    }

                    public List<LesperiodDocsBean> getLesperiodDocs() {
                        return lesperiodDocs;
                    }

                    public void setLesperiodDocs(List<LesperiodDocsBean> lesperiodDocs) {
                        this.lesperiodDocs = lesperiodDocs;
                    }

                    /**
                     * Follows the boolean getter convention with an is prefix, unlike the get
                     * prefix used for every other field.
                     */
                    public boolean isLesperiodShow() {
                        return lesperiodShow;
                    }

                    public void setLesperiodShow(boolean lesperiodShow) {
                        this.lesperiodShow = lesperiodShow;
                    }

                    /**
                     * Time of the live explanation.
                     */
                    public static class LesperiodBean {

                        /**
                         * beginDate and endDate are unparsed strings; nothing here checks that the
                         * end follows the begin.
                         */
                        private String beginDate;
                        private String endDate;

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
                    }

                    /**
                     * A document of the live explanation.
                     */
                    public static class LesperiodDocsBean {

                        private String name;
                        /**
                         * The document url is a plain string with no format check.
                         */
                        private String url;

                        public LesperiodDocsBean() {
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }
                    }
                }
            }
        }
    }
}
