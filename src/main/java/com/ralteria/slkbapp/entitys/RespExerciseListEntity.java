/*
 * Models a response envelope with a string code, message, path, extra text, timestamp and a data
 * section. The data section carries paper-level values (type, batch number, answer time, paper id)
 * and a list of question records. Each record holds the question content, its options, statistics
 * and the user's own answer. Records and their options implement Parcelable and are written to and
 * rebuilt from an Android Parcel in one fixed field order per class, so each write/read pair must
 * change together. A record also keeps a second int type copy, iType, which setType and syncType
 * refresh from type.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The code here is a String, unlike the int codes of the other response beans, so compare it with
 * equals; == on strings tests identity, not content.
 */
public class RespExerciseListEntity {

    private String code;
    private String message;
    private String path;
    /**
     * Null until setData is called. DataBean itself does not implement Parcelable, so only the
     * records inside it, not the data block as a whole, can be written to a Parcel.
     */
    private DataBean data;
    private String extra;
    private String timestamp;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    private String edit_6a6febbb_db54_4634_888a_c8f85e6f091b() {
        return "edit_6a6febbb_db54_4634_888a_c8f85e6f091b";
    }

    /**
     * Paper-level block of the response. Its fields are plain stored values, and its records list
     * is the only part that reaches Parcel code.
     */
    public static class DataBean {

        /**
         * Paper-level type is a String, while each record's own type is an int. They are separate
         * fields, and nothing here copies one into the other.
         */
        private String type;
        /**
         * A batch number is stored both here and on each record; nothing keeps the two in step.
         */
        private String batchNo;
        private String answerTime;
        private String examPaperId;
        /**
         * Kept exactly as passed to setRecords, in the same order, and may be null.
         */
        private List<RecordsBean> records;

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public void setAnswerTime(String answerTime) {
            this.answerTime = answerTime;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        public void setExamPaperId(String examPaperId) {
            this.examPaperId = examPaperId;
        }

        public String getExamPaperId() {
            return examPaperId;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * One question together with its options and the user's answer. It is written field by
         * field in writeToParcel and rebuilt by the protected Parcel constructor through CREATOR.
         * Every field, including iType and userAnswer, takes part in that round trip.
         */
        public static class RecordsBean implements Parcelable {

            private String examPaperId;
            private String id;
            private String importance;
            private String knowledge;
            private String knowledgeId;
            private String material;
            private String parsing;
            private String score;
            private String sortNum;
            private String status;
            private String subject;
            private String title;
            private String answer;
            private String errorFrequency;
            /**
             * Parceled with writeTypedList and read back with createTypedArrayList. A null list
             * comes back as null, an empty list as an empty ArrayList, and each option is rebuilt
             * through ExamOptions.CREATOR.
             */
            private List<ExamOptions> examOptions;
            private String summaryName;
            private String chapterName;
            private String answerScore;
            private String userImg;
            private String scoreCriteria;
            private String inteAnswerNum;
            private String inteTotalAccuracy;
            private String inteUserAccuracy;
            private String inteUserDoNum;
            private String batchNo;//批次号

            private String correction;

            /**
             * The examNo field is declared further down; Java resolves fields regardless of
             * declaration order, so moving these accessors is harmless.
             */
            public int getExamNo() {
                return examNo;
            }

            public void setExamNo(int examNo) {
                this.examNo = examNo;
            }

            /**
             * An int that defaults to 0 when never set; it is parceled with writeInt directly
             * after batchNo.
             */
            private int examNo; //题目顺序号
            private String duration; //答题时长

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getSummaryName() {
                return summaryName;
            }

            public void setSummaryName(String summaryName) {
                this.summaryName = summaryName;
            }

            public String getChapterName() {
                return chapterName;
            }

            public void setChapterName(String chapterName) {
                this.chapterName = chapterName;
            }

            public String getAnswerScore() {
                return answerScore;
            }

            public void setAnswerScore(String answerScore) {
                this.answerScore = answerScore;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getUserImg() {
                return userImg;
            }

            public void setUserImg(String userImg) {
                this.userImg = userImg;
            }

            public String getScoreCriteria() {
                return scoreCriteria;
            }

            public void setScoreCriteria(String scoreCriteria) {
                this.scoreCriteria = scoreCriteria;
            }

            public String getInteAnswerNum() {
                return inteAnswerNum;
            }

            public void setInteAnswerNum(String inteAnswerNum) {
                this.inteAnswerNum = inteAnswerNum;
            }

            public String getInteTotalAccuracy() {
                return inteTotalAccuracy;
            }

            public void setInteTotalAccuracy(String inteTotalAccuracy) {
                this.inteTotalAccuracy = inteTotalAccuracy;
            }

            public String getInteUserAccuracy() {
                return inteUserAccuracy;
            }

            public void setInteUserAccuracy(String inteUserAccuracy) {
                this.inteUserAccuracy = inteUserAccuracy;
            }

            public String getInteUserDoNum() {
                return inteUserDoNum;
            }

            public void setInteUserDoNum(String inteUserDoNum) {
                this.inteUserDoNum = inteUserDoNum;
            }

            public String getBatchNo() {
                return batchNo;
            }

            public void setBatchNo(String batchNo) {
                this.batchNo = batchNo;
            }

            public String getCorrection() {
                return correction;
            }

            public void setCorrection(String correction) {
                this.correction = correction;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public String getAnswer() {
                return answer;
            }

            public void setErrorFrequency(String errorFrequency) {
                this.errorFrequency = errorFrequency;
            }

            public String getErrorFrequency() {
                return errorFrequency;
            }

            public void setExamOptions(List<ExamOptions> examOptions) {
                this.examOptions = examOptions;
            }

            public List<ExamOptions> getExamOptions() {
                return examOptions;
            }

            public void setExamPaperId(String examPaperId) {
                this.examPaperId = examPaperId;
            }

            public String getExamPaperId() {
                return examPaperId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setImportance(String importance) {
                this.importance = importance;
            }

            public String getImportance() {
                return importance;
            }

            public void setKnowledge(String knowledge) {
                this.knowledge = knowledge;
            }

            public String getKnowledge() {
                return knowledge;
            }

            public void setKnowledgeId(String knowledgeId) {
                this.knowledgeId = knowledgeId;
            }

            public String getKnowledgeId() {
                return knowledgeId;
            }

            public void setMaterial(String material) {
                this.material = material;
            }

            public String getMaterial() {
                return material;
            }

            public void setParsing(String parsing) {
                this.parsing = parsing;
            }

            public String getParsing() {
                return parsing;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getScore() {
                return score;
            }

            public void setSortNum(String sortNum) {
                this.sortNum = sortNum;
            }

            public String getSortNum() {
                return sortNum;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getSubject() {
                return subject;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Set by setType and parceled with writeInt; it defaults to 0, and iType only follows
             * it when setType or syncType runs.
             */
            private int type;

            /**
             * Writes both type and iType, so getType and getIntType agree afterwards; for example,
             * setType(3) leaves both at 3.
             */
            public void setType(int type) {
                this.type = type;
                try {
                    iType = type;
                } catch (NumberFormatException no) {

                }
            }

            /**
             * Copies type into iType and leaves type unchanged. This is needed when type got its
             * value without going through setType, because iType otherwise keeps its previous
             * value, which is 0 on a fresh object. For example, with type 2 and iType 0, both are
             * 2 after this call.
             */
            public void syncType() {
                try {
                    iType = type;
                } catch (NumberFormatException no) {

                }
            }

            /**
             * Returns the copy, not type. The two differ only when type changed without setType
             * and syncType has not run since.
             */
            public int getIntType() {
                return iType;
            }

            public int getType() {
                return type;
            }

            /**
             * Parceled as the last value, so a restored record keeps exactly the iType it was
             * written with, even when that differed from type.
             */
            private int iType;//内置的type类型

            public String getUserAnswer() {
                return userAnswer;
            }

            public void setUserAnswer(String userAnswer) {
                this.userAnswer = userAnswer;
            }

            /**
             * Null until set; it travels through the Parcel alongside the correct answer, so a
             * restored record still carries the user's choice.
             */
            private String userAnswer;//用户选择的答案

            /**
             * Leaves every field at its default (null strings, 0 ints). The Parcel constructor is
             * protected, so code outside this package rebuilds records only through CREATOR.
             */
            public RecordsBean() {

            }


            /**
             * One answer option of a question. Every field is a String, including score and
             * sortNum, so sorting by sortNum as text puts "10" before "9" unless the caller parses
             * it.
             */
            public static class ExamOptions implements Parcelable {

                private String delFlag;
                private String examTopicId;
                private String fallible;
                private String id;
                private String insertBy;
                private String insertDate;
                private String lastUpdateBy;
                private String lastUpdateDate;
                private String optionDescribe;
                private String score;
                private String optionName;
                private String remarks;
                private String sortNum;
                private String version;

                public void setDelFlag(String delFlag) {
                    this.delFlag = delFlag;
                }

                public String getDelFlag() {
                    return delFlag;
                }

                public void setExamTopicId(String examTopicId) {
                    this.examTopicId = examTopicId;
                }

                public String getExamTopicId() {
                    return examTopicId;
                }

                public void setFallible(String fallible) {
                    this.fallible = fallible;
                }

                public String getFallible() {
                    return fallible;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }

                public void setInsertBy(String insertBy) {
                    this.insertBy = insertBy;
                }

                public String getInsertBy() {
                    return insertBy;
                }

                public void setInsertDate(String insertDate) {
                    this.insertDate = insertDate;
                }

                public String getInsertDate() {
                    return insertDate;
                }

                public void setLastUpdateBy(String lastUpdateBy) {
                    this.lastUpdateBy = lastUpdateBy;
                }

                public String getLastUpdateBy() {
                    return lastUpdateBy;
                }

                public void setLastUpdateDate(String lastUpdateDate) {
                    this.lastUpdateDate = lastUpdateDate;
                }

                public String getLastUpdateDate() {
                    return lastUpdateDate;
                }

                public void setOptionDescribe(String optionDescribe) {
                    this.optionDescribe = optionDescribe;
                }

                public String getOptionDescribe() {
                    return optionDescribe;
                }

                public void setOptionName(String optionName) {
                    this.optionName = optionName;
                }

                public String getOptionName() {
                    return optionName;
                }

                public void setRemarks(String remarks) {
                    this.remarks = remarks;
                }

                public String getRemarks() {
                    return remarks;
                }

                public void setSortNum(String sortNum) {
                    this.sortNum = sortNum;
                }

                public String getSortNum() {
                    return sortNum;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public String getVersion() {
                    return version;
                }

                /**
                 * Returns 0 because none of the fields is a file descriptor, so the
                 * CONTENTS_FILE_DESCRIPTOR flag is not set.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes all fourteen string fields in a fixed order, and the Parcel constructor
                 * reads them in that same order. A Parcel holds values by position, not by name,
                 * so swapping two lines on one side only would silently load, for example,
                 * insertBy into id.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.delFlag);
                    dest.writeString(this.examTopicId);
                    dest.writeString(this.fallible);
                    dest.writeString(this.id);
                    dest.writeString(this.insertBy);
                    dest.writeString(this.insertDate);
                    dest.writeString(this.lastUpdateBy);
                    dest.writeString(this.lastUpdateDate);
                    dest.writeString(this.optionDescribe);
                    dest.writeString(this.score);
                    dest.writeString(this.optionName);
                    dest.writeString(this.remarks);
                    dest.writeString(this.sortNum);
                    dest.writeString(this.version);
                }

                /**
                 * Leaves all fourteen fields null.
                 */
                public ExamOptions() {
                }

                /**
                 * Mirror of writeToParcel. readString returns null where null was written, so null
                 * fields survive the round trip.
                 */
                protected ExamOptions(Parcel in) {
                    this.delFlag = in.readString();
                    this.examTopicId = in.readString();
                    this.fallible = in.readString();
                    this.id = in.readString();
                    this.insertBy = in.readString();
                    this.insertDate = in.readString();
                    this.lastUpdateBy = in.readString();
                    this.lastUpdateDate = in.readString();
                    this.optionDescribe = in.readString();
                    this.score = in.readString();
                    this.optionName = in.readString();
                    this.remarks = in.readString();
                    this.sortNum = in.readString();
                    this.version = in.readString();
                }

                /**
                 * createTypedArrayList in the record's Parcel constructor uses this creator to
                 * rebuild each option, and newArray returns an array of the requested size filled
                 * with nulls.
                 */
                public static final Parcelable.Creator<ExamOptions> CREATOR = new Parcelable.Creator<ExamOptions>() {
                    @Override
                    public ExamOptions createFromParcel(Parcel source) {
                        return new ExamOptions(source);
                    }

                    @Override
                    public ExamOptions[] newArray(int size) {
                        return new ExamOptions[size];
                    }
                };
            }

            /**
             * Returns 0 because nothing written is a file descriptor; the nested options are plain
             * strings too.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes 31 values in order: most are strings, examNo, type and iType go through
             * writeInt, and the option list goes through writeTypedList. The Parcel constructor
             * below must read exactly this sequence, so a new field has to be added at the same
             * position in both methods.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.batchNo);
                dest.writeInt(this.examNo);
                dest.writeString(this.answer);
                dest.writeString(this.duration);
                dest.writeString(this.errorFrequency);
                // Writes the list size (or -1 for null) and then each option through its own
                // writeToParcel.
                dest.writeTypedList(this.examOptions);
                dest.writeString(this.examPaperId);
                dest.writeString(this.id);
                dest.writeString(this.importance);
                dest.writeString(this.knowledge);
                dest.writeString(this.summaryName);
                dest.writeString(this.chapterName);
                dest.writeString(this.knowledgeId);
                dest.writeString(this.material);
                dest.writeString(this.parsing);
                dest.writeString(this.score);
                dest.writeString(this.answerScore);
                dest.writeString(this.status);
                dest.writeString(this.userImg);
                dest.writeString(this.sortNum);
                dest.writeString(this.scoreCriteria);
                dest.writeString(this.subject);
                dest.writeString(this.title);
                // Writes the int type; iType is written separately at the end, so the two values
                // stay independent in the Parcel.
                dest.writeInt(this.type);
                dest.writeString(this.inteTotalAccuracy);
                dest.writeString(this.inteUserAccuracy);
                dest.writeString(this.inteAnswerNum);
                dest.writeString(this.inteUserDoNum);
                dest.writeString(this.userAnswer);
                dest.writeString(this.correction);
                dest.writeInt(this.iType);
            }

            /**
             * Reads the same 31 values in the same order as writeToParcel. A mismatch would not
             * fail cleanly; later fields would simply receive the wrong values.
             */
            protected RecordsBean(Parcel in) {
                this.batchNo = in.readString();
                this.examNo = in.readInt();
                this.answer = in.readString();
                this.duration = in.readString();
                this.errorFrequency = in.readString();
                // Returns null when the list was written as null, otherwise a new ArrayList built
                // by ExamOptions.CREATOR.
                this.examOptions = in.createTypedArrayList(ExamOptions.CREATOR);
                this.examPaperId = in.readString();
                this.id = in.readString();
                this.importance = in.readString();
                this.knowledge = in.readString();
                this.summaryName = in.readString();
                this.chapterName = in.readString();
                this.knowledgeId = in.readString();
                this.material = in.readString();
                this.parsing = in.readString();
                this.score = in.readString();
                this.answerScore = in.readString();
                this.status = in.readString();
                this.userImg = in.readString();
                this.sortNum = in.readString();
                this.scoreCriteria = in.readString();
                this.subject = in.readString();
                this.title = in.readString();
                // type and iType are both read from the Parcel, so a restored record keeps
                // whatever pairing it had, without syncType being needed.
                this.type = in.readInt();
                this.inteTotalAccuracy = in.readString();
                this.inteUserAccuracy = in.readString();
                this.inteAnswerNum = in.readString();
                this.inteUserDoNum = in.readString();
                this.userAnswer = in.readString();
                this.correction = in.readString();
                this.iType = in.readInt();
            }

            /**
             * Used to rebuild records from a Parcel; newArray returns an array of the requested
             * size filled with nulls.
             */
            public static final Parcelable.Creator<RecordsBean> CREATOR = new Parcelable.Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel source) {
                    return new RecordsBean(source);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };
        }
    }
}
