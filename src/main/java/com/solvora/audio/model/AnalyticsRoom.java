/*
 * Collects the string names and values used for room analytics, covering chatroom lock, banner
 * click and report entries; as interface fields they are implicitly public static final
 * compile-time constants.
 */
package com.solvora.audio.model;

public interface AnalyticsRoom {
    String LOCK_CHATROOM = "lock_chatroom";
    String LOCK_TYPE = "lock_type";
    String LOCK_DURATION = "lock_duration";
    String CLICK_BANNER = "click_banner";
    String BANNER_TITLE = "banner_title";
    String BANNER_ORDER = "banner_order";
    String REPORT_CHATROOM = "report_chatroom";
    String REPORT_USER = "report_user";
    String REPORT_TYPE = "report_type";
    /**
     * Constants with a shared prefix form one group: the REPORT_TYPE_ strings sit under
     * REPORT_TYPE, and the REPORT_REASON_ strings sit under REPORT_REASON.
     */
    String REPORT_TYPE_NONE = "none";
    String REPORT_TYPE_TEXT = "text";
    String REPORT_TYPE_IMAGE = "image";
    String REPORT_TYPE_IMAGE_AND_TEXT = "image&text";
    String REPORT_REASON = "report_reason";
    String REPORT_REASON_PORNOGRAPGIC = "pornograpgic";
    String REPORT_REASON_VIOLENCE = "violence";
    String REPORT_REASON_ADVERTISEMENT = "advertisement";
    String REPORT_REASON_OTHERS = "others";


}
