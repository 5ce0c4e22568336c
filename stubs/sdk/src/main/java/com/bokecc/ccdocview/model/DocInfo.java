package com.bokecc.ccdocview.model;

/**
 * Stand-in for the CC document module's document (id, name, page count) the teacher shows.
 */
public class DocInfo {

    private final String docId;
    private final String docName;
    private final int pageCount;

    public DocInfo(String docId, String docName, int pageCount) {
        this.docId = docId;
        this.docName = docName;
        this.pageCount = pageCount;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getPageCount() {
        return pageCount;
    }
}
