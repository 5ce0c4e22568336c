/*
 * Holds the reply for one check-in question: code and message, with a DataBean. The DataBean
 * carries the card type, the title, the correct answer, explanation fields, the user's option and
 * an options list. Each TopicOptionsBean holds one option's name, description and content.
 * CheckInRecordBean.DataBean reuses TopicOptionsBean, so any change to it affects both replies.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getTopic and answer: one check-in question with its options.
 */
public class CardExamBean {

    private int code;
    private String message;
    /**
     * data stays null until set, so readers must check it before use.
     */
    private DataBean data;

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
     * A check-in question. cardType 0 is the question card, 1 the answer card built after
     * answering.
     */
    public static class DataBean {

        /**
         * cardType is a primitive int, so an unset value reads 0, which is the same value as a
         * question card.
         */
        private int cardType;
        private String title;
        /**
         * answer and userOption are both plain Strings. Nothing here compares them or decides
         * whether the user was right.
         */
        private String answer;
        /**
         * parsing, videoParsingNew and videoImg are kept as received Strings, and any of them may
         * be null when unset.
         */
        private String parsing;
        private String videoParsingNew;
        private String videoImg;
        private String userOption;
        /**
         * important is a boxed Integer and may be null. Unboxing it without a check throws
         * NullPointerException.
         */
        private Integer important;
        /**
         * topicOptions stays null until set, so check it before iterating.
         */
        private List<TopicOptionsBean> topicOptions;

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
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

        public String getVideoParsingNew() {
            return videoParsingNew;
        }

        public void setVideoParsingNew(String videoParsingNew) {
            this.videoParsingNew = videoParsingNew;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public void setVideoImg(String videoImg) {
            this.videoImg = videoImg;
        }

        public String getUserOption() {
            return userOption;
        }

        public void setUserOption(String userOption) {
            this.userOption = userOption;
        }

        public Integer getImportant() {
            return important;
        }

        public void setImportant(Integer important) {
            this.important = important;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this question's
         * options.
         */
        public List<TopicOptionsBean> getTopicOptions() {
            return topicOptions;
        }

        public void setTopicOptions(List<TopicOptionsBean> topicOptions) {
            this.topicOptions = topicOptions;
        }

        /**
         * One answer option of a check-in question.
         */
        public static class TopicOptionsBean {

            /**
             * The option fields are independent Strings. An option carries no selected or correct
             * flag of its own.
             */
            private String optionName;
            private String optionDescribe;
            private String optionContent;

            public String getOptionName() {
                return optionName;
            }

            public void setOptionName(String optionName) {
                this.optionName = optionName;
            }

            public String getOptionDescribe() {
                return optionDescribe;
            }

            public void setOptionDescribe(String optionDescribe) {
                this.optionDescribe = optionDescribe;
            }

            public String getOptionContent() {
                return optionContent;
            }

            public void setOptionContent(String optionContent) {
                this.optionContent = optionContent;
            }
        }
    }
}
