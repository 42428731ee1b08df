/*
 * Holds one notification topic's settings: whether email and push are enabled, and whether each
 * choice is visible. The topic id and both visibility flags are fixed at construction; only the
 * two enabled flags can change. getNotificationMode turns the enabled flags into a single
 * EmailNotificationMode short code. equals, hashCode and toString cover all five fields.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.countries.EnumRegistry;

public final class NotificationOption {
    private final int notificationTopicId;
    private boolean isEmailEnabled;
    private boolean isPushEnabled;
    private boolean isEmailVisible;
    private boolean isPushVisible;

    public NotificationOption(int notificationTopicId, boolean isEmailEnabled, boolean isPushEnabled,
                              boolean isEmailVisible, boolean isPushVisible) {
        this.notificationTopicId = notificationTopicId;
        this.isEmailEnabled = isEmailEnabled;
        this.isPushEnabled = isPushEnabled;
        this.isEmailVisible = isEmailVisible;
        this.isPushVisible = isPushVisible;
    }

    public final int getNotificationTopicId() {
        return notificationTopicId;
    }

    /**
     * Maps the two enabled flags to one code: both on gives ENABLED_FOR_ALL, both off gives
     * DISABLED_FOR_ALL, email alone gives ONLY_EMAIL, and push alone gives ONLY_PUSH.
     */
    public final short getNotificationMode() {
        boolean pushEnabled = isPushEnabled;
        return (pushEnabled && isEmailEnabled) ?
                EnumRegistry.EmailNotificationMode.ENABLED_FOR_ALL.getShortCode() :
                !(pushEnabled || isEmailEnabled) ? EnumRegistry.EmailNotificationMode.DISABLED_FOR_ALL.getShortCode() :
                        this.isEmailEnabled ? EnumRegistry.EmailNotificationMode.ONLY_EMAIL.getShortCode() : EnumRegistry.EmailNotificationMode.ONLY_PUSH.getShortCode();
    }

    public final boolean isEmailEnabled() {
        return isEmailEnabled;
    }

    public final boolean isEmailVisible() {
        return isEmailVisible;
    }

    public final boolean isPushEnabled() {
        return isPushEnabled;
    }

    public final boolean isPushVisible() {
        return isPushVisible;
    }

    /**
     * These setters change fields that equals and hashCode read, so an instance should not be
     * changed while it is held in a hash-based set or used as a map key.
     */
    public final void setEmailEnabled(boolean isEmailEnabled) {
        this.isEmailEnabled = isEmailEnabled;
    }

    public final void setPushEnabled(boolean isPushEnabled) {
        this.isPushEnabled = isPushEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof NotificationOption)) {
            return false;
        } else {
            NotificationOption postiondetails = (NotificationOption) obj;
            // Two options are equal only when all five fields match; a difference in any flag,
            // even a visibility flag, makes them unequal.
            return (this.notificationTopicId == postiondetails.notificationTopicId) ?
                    ((this.isEmailEnabled == postiondetails.isEmailEnabled) ?
                            ((this.isPushEnabled == postiondetails.isPushEnabled) ?
                                    ((this.isEmailVisible == postiondetails.isEmailVisible) ?
                                            (this.isPushVisible == postiondetails.isPushVisible) : false) : false) : false) : false;
        }
    }

    @Override
    public int hashCode() {
        int topicHash = Integer.hashCode(this.notificationTopicId);
        int emailEnabledHash = this.isEmailEnabled ? 1 : 0;
        int pushEnabledHash = this.isPushEnabled ? 1 : 0;
        int emailVisibleHash = this.isEmailVisible ? 1 : 0;
        int pushVisibleHash = this.isPushVisible ? 1 : 0;
        // Folds the fields in declaration order with multiplier 31, counting each boolean as 1 or
        // 0. For example, topic 2 with all flags off gives 2 * 31^4 = 1,847,042.
        return (((((topicHash * 31) + emailEnabledHash) * 31 + pushEnabledHash) * 31) + emailVisibleHash) * 31 + pushVisibleHash;
    }

    @Override
    public String toString() {
        return "NotificationOption(notificationTopicId=" + this.notificationTopicId + ", isEmailEnabled=" + this.isEmailEnabled + ", isPushEnabled=" + this.isPushEnabled + ", isEmailVisible=" + this.isEmailVisible + ", isPushVisible=" + this.isPushVisible + ")";
    }
}
