/*
 * Implements the doc manager's talker-authorization listener with empty bodies, so it can be
 * registered to satisfy the interface while auth, page, document, status and count events change
 * nothing on screen.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.ccdocview.CCDocViewManager
import com.bokecc.ccdocview.model.DocInfo

/**
 * Every doc authorization event is received and ignored.
 */
class ClassRoomActivityTalkerAuthDocListener : CCDocViewManager.OnTalkerAuthDocListener {
    override fun onAuth(docid: String?, bauth: Boolean) {}
    override fun onSetTeacherToPage(docInfo: DocInfo?, pageNum: Int) {}
    override fun onSetTeacherToDoc(docInfo: DocInfo?, index: Int) {}
    override fun onSetTeacherStatus(userid: String?, nativestatus: Boolean) {}
    override fun onTeacherToTalkerAuth(number: Int) {}
}
