package com.bokecc.ccdocview;

import com.bokecc.ccdocview.model.DocInfo;

/**
 * Stand-in for the CC document module's manager (CCDocViewManager), which ties the whiteboard to
 * the room. No documents are streamed, so no authorization or page event is ever reported.
 */
public class CCDocViewManager {

    private static final CCDocViewManager INSTANCE = new CCDocViewManager();

    private DocView docView;
    private DocWebView docWebView;
    private OnTalkerAuthDocListener talkerAuthDocListener;

    public static CCDocViewManager getInstance() {
        return INSTANCE;
    }

    /** Shows the room's document history (none) on the board. */
    public void setDocHistory(DocView docView, DocWebView docWebView) {
        this.docView = docView;
        this.docWebView = docWebView;
        if (docView != null) {
            docView.clearAll();
        }
    }

    public void setOnTalkerAuthDocListener(OnTalkerAuthDocListener listener) {
        talkerAuthDocListener = listener;
    }

    public void release() {
        docView = null;
        docWebView = null;
        talkerAuthDocListener = null;
    }

    /** The teacher's document permissions and positions for a member on the microphone. */
    public interface OnTalkerAuthDocListener {

        void onAuth(String docId, boolean auth);

        void onSetTeacherStatus(String userId, boolean isTeacher);

        void onSetTeacherToDoc(DocInfo docInfo, int index);

        void onSetTeacherToPage(DocInfo docInfo, int pageNum);

        void onTeacherToTalkerAuth(int number);
    }
}
