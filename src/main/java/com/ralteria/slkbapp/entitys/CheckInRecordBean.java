/*
 * Holds the reply listing one period's check-in days: code, message and a list of DataBean, one
 * per day. Each DataBean combines the day's int status flags with the day's question fields and
 * previous and next id and name pairs, so one object can be shown as a card. Its question fields
 * mirror CardExamBean.DataBean, and its options reuse that class's TopicOptionsBean. All members
 * are plain fields with getters and setters.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getCheckinRecordByPid: the check-in records of one period, one per day.
 */
public class CheckInRecordBean {

    private int code;
    private String message;
    /**
     * data stays null until set, so check it before iterating the days.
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
     * One day of a check-in period, also used as a card in the card list (cardType 0 question, 1
     * answer, 2 summary).
     */
    public static class DataBean {

        /**
         * cardType is a primitive int, so an unset value reads 0, the same as a question card.
         */
        private int cardType;
        /**
         * gettExamData is an int that reads 0 when unset.
         */
        private int gettExamData;
        private String dayName;
        private String day;
        private String checkinId;
        /**
         * isCheckin, isRight, isAnswer, isFuture and isToday are ints, not booleans, so callers
         * compare them with numbers. Each reads 0 when unset, which cannot be told apart from an
         * explicit 0.
         */
        private int isCheckin;
        private int isRight;
        private int isAnswer;
        private int isFuture;
        private int isToday;
        /**
         * topicId is a boxed Long and may be null. Unboxing it, for example into a long parameter,
         * throws NullPointerException when it is null.
         */
        private Long topicId;
        /**
         * topicTitle and title are separate fields. Nothing here fills one from the other.
         */
        private String topicTitle;
        private String title;
        private String answer;
        private String parsing;
        /**
         * userOption and answer are plain Strings. Whether the day was answered right comes from
         * isRight, not from comparing them here.
         */
        private String userOption;
        private String videoImg;
        private String videoParsingNew;
        /**
         * important is a boxed Integer, as in CardExamBean.DataBean, and may be null.
         */
        private Integer important;
        /**
         * The options use CardExamBean.DataBean.TopicOptionsBean, so option lists from either
         * reply share one type.
         */
        private List<CardExamBean.DataBean.TopicOptionsBean> topicOptions;
        /**
         * indexId, nextId and previousId are Strings. Nothing here checks that they refer to
         * entries in the same list.
         */
        private String indexId;
        private String nextId;
        /**
         * nextName and previousName are stored beside their ids and are not derived from them.
         */
        private String nextName;
        private String previousId;
        private String previousName;

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public int getGettExamData() {
            return gettExamData;
        }

        public void setGettExamData(int gettExamData) {
            this.gettExamData = gettExamData;
        }

        public String getDayName() {
            return dayName;
        }

        public void setDayName(String dayName) {
            this.dayName = dayName;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getCheckinId() {
            return checkinId;
        }

        public void setCheckinId(String checkinId) {
            this.checkinId = checkinId;
        }

        public int getIsCheckin() {
            return isCheckin;
        }

        public void setIsCheckin(int isCheckin) {
            this.isCheckin = isCheckin;
        }

        public int getIsRight() {
            return isRight;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
        }

        public int getIsAnswer() {
            return isAnswer;
        }

        public void setIsAnswer(int isAnswer) {
            this.isAnswer = isAnswer;
        }

        public int getIsFuture() {
            return isFuture;
        }

        public void setIsFuture(int isFuture) {
            this.isFuture = isFuture;
        }

        public int getIsToday() {
            return isToday;
        }

        public void setIsToday(int isToday) {
            this.isToday = isToday;
        }

        public Long getTopicId() {
            return topicId;
        }

        public void setTopicId(Long topicId) {
            this.topicId = topicId;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getParsing() {
            return parsing;
        }

        public void setParsing(String parsing) {
            this.parsing = parsing;
        }

        public String getUserOption() {
            return userOption;
        }

        public void setUserOption(String userOption) {
            this.userOption = userOption;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public void setVideoImg(String videoImg) {
            this.videoImg = videoImg;
        }

        public String getVideoParsingNew() {
            return videoParsingNew;
        }

        public void setVideoParsingNew(String videoParsingNew) {
            this.videoParsingNew = videoParsingNew;
        }

        public Integer getImportant() {
            return important;
        }

        public void setImportant(Integer important) {
            this.important = important;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this day's options.
         */
        public List<CardExamBean.DataBean.TopicOptionsBean> getTopicOptions() {
            return topicOptions;
        }

        public void setTopicOptions(List<CardExamBean.DataBean.TopicOptionsBean> topicOptions) {
            this.topicOptions = topicOptions;
        }

        public String getIndexId() {
            return indexId;
        }

        public void setIndexId(String indexId) {
            this.indexId = indexId;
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
    }
}
