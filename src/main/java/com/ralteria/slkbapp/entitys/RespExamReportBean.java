/*
 * Holds one exam report in a code, message and data envelope. DataBean carries the paper's totals
 * and duration, and examTopicTypes splits the result by question type. Scores use BigDecimal, so a
 * fractional mark such as 2.5 keeps its exact value through sums and comparisons. Every object
 * field, including duration, is null until set.
 */
package com.ralteria.slkbapp.entitys;

import java.math.BigDecimal;
import java.util.List;

/**
 * Response of ApiService.getUserExamPaperForApp: the report of one mock exam paper.
 */
public class RespExamReportBean {

    private int code;
    private String message;
    private DataBean data;

    public RespExamReportBean() {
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
     * Paper totals. Scores are BigDecimal because callers compare and divide them.
     */
    public static class DataBean {

        private String relationId;
        private String title;
        /**
         * A boxed Long, so it is null when absent, and unboxing it into a long then throws
         * NullPointerException; check for null first.
         */
        private Long duration;
        /**
         * Compare BigDecimal with compareTo, not equals: equals also checks scale, so 100 and
         * 100.0 are unequal under equals, while compareTo returns 0.
         */
        private BigDecimal totalScore;
        /**
         * score, scoreObjective and scoreSubjective are independent; nothing here checks that the
         * two parts add up to score, e.g. 60 objective plus 25.5 subjective against a score of
         * 85.5.
         */
        private BigDecimal score;
        private BigDecimal scoreObjective;
        private BigDecimal scoreSubjective;
        private List<ExamTopicTypesBean> examTopicTypes;

        public DataBean() {
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Long getDuration() {
            return duration;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        public BigDecimal getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(BigDecimal totalScore) {
            this.totalScore = totalScore;
        }

        public BigDecimal getScore() {
            return score;
        }

        public void setScore(BigDecimal score) {
            this.score = score;
        }

        public BigDecimal getScoreObjective() {
            return scoreObjective;
        }

        public void setScoreObjective(BigDecimal scoreObjective) {
            this.scoreObjective = scoreObjective;
        }

        public BigDecimal getScoreSubjective() {
            return scoreSubjective;
        }

        public void setScoreSubjective(BigDecimal scoreSubjective) {
            this.scoreSubjective = scoreSubjective;
        }

        public List<ExamTopicTypesBean> getExamTopicTypes() {
            return examTopicTypes;
        }

        public void setExamTopicTypes(List<ExamTopicTypesBean> examTopicTypes) {
            this.examTopicTypes = examTopicTypes;
        }

        /**
         * Score and time for one question type (type 1 to 10); durationUser is in seconds.
         */
        public static class ExamTopicTypesBean {

            private int type;
            private BigDecimal scoreUser;
            /**
             * Dividing scoreUser by scoreTotle gives the type's ratio, e.g. 45 / 60 = 0.75.
             * BigDecimal.divide with no scale throws ArithmeticException on a non-terminating
             * quotient such as 10 / 3, and a zero scoreTotle also throws.
             */
            private BigDecimal scoreTotle;
            /**
             * Seconds as a primitive int, e.g. 125 means 2 min 5 s (125 / 60 = 2, 125 % 60 = 5);
             * an absent value reads as 0.
             */
            private int durationUser;

            public ExamTopicTypesBean() {
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public BigDecimal getScoreUser() {
                return scoreUser;
            }

            public void setScoreUser(BigDecimal scoreUser) {
                this.scoreUser = scoreUser;
            }

            public BigDecimal getScoreTotle() {
                return scoreTotle;
            }

            public void setScoreTotle(BigDecimal scoreTotle) {
                this.scoreTotle = scoreTotle;
            }

            public int getDurationUser() {
                return durationUser;
            }

            public void setDurationUser(int durationUser) {
                this.durationUser = durationUser;
            }
        }
    }
}
