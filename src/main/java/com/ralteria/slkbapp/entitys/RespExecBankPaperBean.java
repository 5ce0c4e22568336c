/*
 * Holds a response made of a message, an integer code and a list of exam-paper records, with each
 * record's flat set of properties kept in the nested ListBean. The outer object and every record
 * are plain mutable holders. Each setter stores its argument unchanged and each getter returns the
 * stored reference, with no checks, copying or conversion. Unset object fields stay null and unset
 * int fields stay 0, so a reader cannot tell a stored zero from a value that was never set.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

public class RespExecBankPaperBean {

    /**
     * msg and code are independent here; nothing ties a particular code to whether msg or list has
     * been set.
     */
    private String msg;
    private int code;
    /**
     * Null until setList is called; getList hands back the same list instance that was passed in,
     * so changes made through it are visible to every holder of that reference.
     */
    private List<ListBean> list;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    private String edit_916c4fc0_7dd5_45c2_b8cf_1e75daab1b65() {
        return "edit_916c4fc0_7dd5_45c2_b8cf_1e75daab1b65";
    }

    /**
     * One exam-paper entry. Question counts such as singleChoiceNum are held as strings, while
     * examTotalScore, examPaperStatus, answerNumber and execTotal are ints. Any arithmetic on the
     * string counts needs parsing by the caller, which must cope with null or non-numeric text.
     */
    public static class ListBean {

        private String id;
        private String execBankId;
        private String examName;
        /**
         * Plain int with no range enforced; defaults to 0 when never set, the same as a stored
         * score of 0.
         */
        private int examTotalScore;
        private String examAnswerTime;
        private String examNumber;
        /**
         * Kept as text, so no rounding or number formatting happens here; the value comes back
         * exactly as it was stored.
         */
        private String examAverageScore;
        private String createUser;
        private String createTime;
        private String updateUser;
        private String updateTime;
        private String sign;
        private String examPaperSort;
        private String execBankName;
        private String singleChoiceNum;
        /**
         * Unlike the multi, judge and material lists below, this one is typed as a String, so a
         * caller expecting a collection has to parse it first.
         */
        private String singleChoiceList;
        private String multiChoiceNum;
        /**
         * Typed as Object, so any value can be stored. Callers must check the runtime type before
         * casting, and a wrong cast fails with ClassCastException only when it is read.
         */
        private Object multiChoiceList;
        private String judgeChoiceNum;
        private Object judgeChoiceList;
        private String materialExecNum;
        private Object materialExecList;
        private String execBankProject;
        private String execBankLevel;
        private String execBankSubject;
        private String execBankCatg;
        /**
         * Status is an int with no allowed values enforced here; 0 is both the default and a
         * storable status.
         */
        private int examPaperStatus;
        /**
         * Object-typed like the choice lists above, so the same check-before-cast rule applies
         * when reading it.
         */
        private Object listExamPaperExercise;
        private int answerNumber;
        /**
         * answerNumber and execTotal are separate counters; nothing here keeps answerNumber at or
         * below execTotal.
         */
        private int execTotal;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getExecBankId() {
            return execBankId;
        }

        public void setExecBankId(String execBankId) {
            this.execBankId = execBankId;
        }

        public String getExamName() {
            return examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public int getExamTotalScore() {
            return examTotalScore;
        }

        public void setExamTotalScore(int examTotalScore) {
            this.examTotalScore = examTotalScore;
        }

        public String getExamAnswerTime() {
            return examAnswerTime;
        }

        public void setExamAnswerTime(String examAnswerTime) {
            this.examAnswerTime = examAnswerTime;
        }

        public String getExamNumber() {
            return examNumber;
        }

        public void setExamNumber(String examNumber) {
            this.examNumber = examNumber;
        }

        public String getExamAverageScore() {
            return examAverageScore;
        }

        public void setExamAverageScore(String examAverageScore) {
            this.examAverageScore = examAverageScore;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getExamPaperSort() {
            return examPaperSort;
        }

        public void setExamPaperSort(String examPaperSort) {
            this.examPaperSort = examPaperSort;
        }

        public String getExecBankName() {
            return execBankName;
        }

        public void setExecBankName(String execBankName) {
            this.execBankName = execBankName;
        }

        public String getSingleChoiceNum() {
            return singleChoiceNum;
        }

        public void setSingleChoiceNum(String singleChoiceNum) {
            this.singleChoiceNum = singleChoiceNum;
        }

        public String getSingleChoiceList() {
            return singleChoiceList;
        }

        public void setSingleChoiceList(String singleChoiceList) {
            this.singleChoiceList = singleChoiceList;
        }

        public String getMultiChoiceNum() {
            return multiChoiceNum;
        }

        public void setMultiChoiceNum(String multiChoiceNum) {
            this.multiChoiceNum = multiChoiceNum;
        }

        public Object getMultiChoiceList() {
            return multiChoiceList;
        }

        public void setMultiChoiceList(Object multiChoiceList) {
            this.multiChoiceList = multiChoiceList;
        }

        public String getJudgeChoiceNum() {
            return judgeChoiceNum;
        }

        public void setJudgeChoiceNum(String judgeChoiceNum) {
            this.judgeChoiceNum = judgeChoiceNum;
        }

        public Object getJudgeChoiceList() {
            return judgeChoiceList;
        }

        public void setJudgeChoiceList(Object judgeChoiceList) {
            this.judgeChoiceList = judgeChoiceList;
        }

        public String getMaterialExecNum() {
            return materialExecNum;
        }

        public void setMaterialExecNum(String materialExecNum) {
            this.materialExecNum = materialExecNum;
        }

        public Object getMaterialExecList() {
            return materialExecList;
        }

        public void setMaterialExecList(Object materialExecList) {
            this.materialExecList = materialExecList;
        }

        public String getExecBankProject() {
            return execBankProject;
        }

        public void setExecBankProject(String execBankProject) {
            this.execBankProject = execBankProject;
        }

        public String getExecBankLevel() {
            return execBankLevel;
        }

        public void setExecBankLevel(String execBankLevel) {
            this.execBankLevel = execBankLevel;
        }

        public String getExecBankSubject() {
            return execBankSubject;
        }

        public void setExecBankSubject(String execBankSubject) {
            this.execBankSubject = execBankSubject;
        }

        public String getExecBankCatg() {
            return execBankCatg;
        }

        public void setExecBankCatg(String execBankCatg) {
            this.execBankCatg = execBankCatg;
        }

        public int getExamPaperStatus() {
            return examPaperStatus;
        }

        public void setExamPaperStatus(int examPaperStatus) {
            this.examPaperStatus = examPaperStatus;
        }

        public Object getListExamPaperExercise() {
            return listExamPaperExercise;
        }

        public void setListExamPaperExercise(Object listExamPaperExercise) {
            this.listExamPaperExercise = listExamPaperExercise;
        }

        public int getAnswerNumber() {
            return answerNumber;
        }

        public void setAnswerNumber(int answerNumber) {
            this.answerNumber = answerNumber;
        }

        public int getExecTotal() {
            return execTotal;
        }

        public void setExecTotal(int execTotal) {
            this.execTotal = execTotal;
        }
    }
}
