package com.solvora.newim.model;

import model.AudienceInfo;

/**
 * A line about a new user (welcome, send a gift, return a gift); tapping it opens a gift panel for
 * that user.
 */
public class IMNewUserSendGiftMessage extends IMBaseMessage {
    private final AudienceInfo audienceInfo;

    public IMNewUserSendGiftMessage(AudienceInfo audienceInfo) {
        this.audienceInfo = audienceInfo;
    }

    public AudienceInfo getAudienceInfo() {
        return audienceInfo;
    }
}
