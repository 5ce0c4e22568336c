/*
 * Holds a code, a message and a DataBean carrying one live explanation time and a list of its
 * documents. DataBean reuses the LesperiodBean and LesperiodDocsBean types nested in
 * RespMockInfo's paper class. Values read here therefore have the same types as a paper's
 * lesperiod and lesperiodDocs and can be passed straight to that paper's setLesperiod and
 * setLesperiodDocs. DataBean declares no constructor, so it relies on the implicit no-arg one.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getLesperiodAndDoc (live explanation and documents of a mock paper).
 */
public class RespMockLesperiodBean {

    private int code;
    private String message;
    private DataBean data;

    public RespMockLesperiodBean() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 模考场次的直播讲解（时间）和课件，形状同 RespMockInfo 里场次的 lesperiod / lesperiodDocs。
     */
    public static class DataBean {

        /**
         * Null until setLesperiod is called; then getBeginDate or getEndDate on it would throw.
         */
        private RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean.LesperiodBean lesperiod;
        /**
         * Null until set; an empty list and an absent list are distinct cases.
         */
        private List<RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean.LesperiodDocsBean> lesperiodDocs;

        public RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean.LesperiodBean getLesperiod() {
            return lesperiod;
        }

        public void setLesperiod(RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean.LesperiodBean lesperiod) {
            this.lesperiod = lesperiod;
        }

        public List<RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean.LesperiodDocsBean> getLesperiodDocs() {
            return lesperiodDocs;
        }

        public void setLesperiodDocs(List<RespMockInfo.DataBean.RecordsBean.MockVoBean.MockExampapersBean.LesperiodDocsBean> lesperiodDocs) {
            this.lesperiodDocs = lesperiodDocs;
        }
    }

    /**
     * The code and message accessors follow the nested class but work the same as in the other
     * envelopes.
     */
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
}
