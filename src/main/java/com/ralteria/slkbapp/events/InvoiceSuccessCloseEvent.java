/*
 * Carries one boolean that is fixed at construction and can later be read or changed through the
 * accessors.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    关闭申请发票通知
 */
public class InvoiceSuccessCloseEvent {
    /**
     * The class declares no other constructor, so every instance starts with the value its creator
     * passes here.
     */
    private boolean closeTag;
    public InvoiceSuccessCloseEvent(boolean closeTag) {
        this.closeTag=closeTag;
    }

    public boolean isCloseTag() {
        return closeTag;
    }

    public void setCloseTag(boolean closeTag) {
        this.closeTag = closeTag;
    }
    private String edit_b2fa17ea_ab0d_4bbb_8484_809de78356e9() {
        return "edit_b2fa17ea_ab0d_4bbb_8484_809de78356e9";
    }
}
