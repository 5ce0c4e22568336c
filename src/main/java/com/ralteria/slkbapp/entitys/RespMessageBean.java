/*
 * Describes a page of inbox messages as a chain of nested holders: the envelope's single DataBean
 * holds records, each RecordsBean holds the message text, its send time and a list of
 * ListMsgSkipBean jump targets. Every reference field starts null until its setter runs, so a
 * reader walking from data to records to listMsgSkip must null-check each level. No level copies
 * or validates what it is given, so a list passed to a setter is the same list later returned by
 * its getter.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.listMsgInboxUser: a page of inbox messages.
 */
public class RespMessageBean {

    private int code;
    private String message;
    /**
     * A single object, not a list; the page's messages sit one level down in records.
     */
    private DataBean data;

    public RespMessageBean() {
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
     * One page of messages.
     */
    public static class DataBean {

        /**
         * Null until setRecords is called, which a reader must tell apart from an empty page.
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
         * One message with its optional jump targets.
         */
        public static class RecordsBean {

            /**
             * The message id is a string, so comparisons must use equals.
             */
            private String id;
            private String content;
            /**
             * Kept as an unparsed string; any date formatting or sorting by time needs parsing
             * first.
             */
            private String sendTime;
            /**
             * Null until setListMsgSkip is called, so check it before iterating even for messages
             * expected to carry targets.
             */
            private List<ListMsgSkipBean> listMsgSkip;

            public RecordsBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSendTime() {
                return sendTime;
            }

            public void setSendTime(String sendTime) {
                this.sendTime = sendTime;
            }

            public List<ListMsgSkipBean> getListMsgSkip() {
                return listMsgSkip;
            }

            public void setListMsgSkip(List<ListMsgSkipBean> listMsgSkip) {
                this.listMsgSkip = listMsgSkip;
            }

            /**
             * A jump target; type "1" (a public course) and "2" (a class course) are courses, whose
             * lesson is lesperiodId of the course skuId.
             */
            public static class ListMsgSkipBean {

                private String title;
                /**
                 * The type is a string, so the course cases "1" and "2" must be matched with
                 * "1".equals(type), which also copes with a null type without throwing.
                 */
                private String type;
                private String lesperiodId;
                /**
                 * lesperiodId and skuId are separate strings set independently; nothing here
                 * requires both to be present for a course target.
                 */
                private String skuId;

                public ListMsgSkipBean() {
                }

                public String getLesperiodId() {
                    return lesperiodId;
                }

                public void setLesperiodId(String lesperiodId) {
                    this.lesperiodId = lesperiodId;
                }

                public String getSkuId() {
                    return skuId;
                }

                public void setSkuId(String skuId) {
                    this.skuId = skuId;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
