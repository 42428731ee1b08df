/*
 * Holds one snapshot of six on/off notification flags (a master switch plus five per-message
 * switches) and a separate changed marker. SettingsDatabase.getState fills the six flags from
 * stored settings, and callers change them through the setters. SettingsDatabase.setState writes
 * them back only when the changed marker is true, so setChanged(true) must be called after edits
 * for them to persist. The changed marker takes no part in equality, hashing or the string form.
 */
package app.settings;

public final class InternalNotificationsData {
    /**
     * Starts false because the constructor never sets it; only setChanged alters it, and the flag
     * setters leave it untouched.
     */
    private boolean changed;
    private boolean isShowGiftDialog;
    private boolean isShowNewClubTournamentMessage;
    private boolean isOn;
    private boolean isShowVipRewardDialog;
    private boolean isShowJalsaLiaProductExpireDialog;
    private boolean isShowWhatsNewDialog;

    public InternalNotificationsData(boolean on, boolean showVipRewardDialog, boolean showWhatsNewDialog, boolean showGiftDialog, boolean showJalsaLiaProductExpireDialog, boolean showNewClubTournamentMessage) {
        this.isOn = on;
        this.isShowVipRewardDialog = showVipRewardDialog;
        this.isShowWhatsNewDialog = showWhatsNewDialog;
        this.isShowGiftDialog = showGiftDialog;
        this.isShowJalsaLiaProductExpireDialog= showJalsaLiaProductExpireDialog;
        this.isShowNewClubTournamentMessage = showNewClubTournamentMessage;
    }

    public final boolean getOn()  {
        return this.isOn;
    }

    public final boolean getChanged()  {
        return this.changed;
    }

    public final boolean getShowGiftDialog()  {
        return this.isShowGiftDialog;
    }

    public final boolean getShowNewClubTournamentMessage()  {
        return this.isShowNewClubTournamentMessage;
    }

    public final boolean getShowVipRewardDialog()  {
        return this.isShowVipRewardDialog;
    }

    public final boolean getShowJalsaLiaProductExpireDialog()  {
        return this.isShowJalsaLiaProductExpireDialog;
    }

    public final boolean getShowWhatsNewDialog()  {
        return this.isShowWhatsNewDialog;
    }

    @Override
    public boolean equals(Object other)  {
        if (this == other) {
            return true;
        } else if (!(other instanceof InternalNotificationsData)) {
            return false;
        } else {
            // Two snapshots are equal when all six flags match; the changed marker is ignored, so
            // an edited copy marked changed can still equal an unmarked one with the same flags.
            InternalNotificationsData that = (InternalNotificationsData)other;
            if (this.isOn != that.isOn) {
                return false;
            } else if (this.isShowVipRewardDialog != that.isShowVipRewardDialog) {
                return false;
            } else if (this.isShowWhatsNewDialog != that.isShowWhatsNewDialog) {
                return false;
            } else if (this.isShowGiftDialog != that.isShowGiftDialog) {
                return false;
            } else if (this.isShowJalsaLiaProductExpireDialog != that.isShowJalsaLiaProductExpireDialog) {
                return false;
            } else {
                return this.isShowNewClubTournamentMessage == that.isShowNewClubTournamentMessage;
            }
        }
    }

    public final void setOn(boolean on)    {
        this.isOn = on;
    }

    @Override
    public int hashCode()  {
        // Folds the six flags in constructor order into a base-31 number and leaves out changed to
        // stay consistent with equals; with every flag true the steps give 1, 32, 993, 30784,
        // 954305 and 29583456.
        int result = this.isOn ? 1 : 0;
        result = result * 31 + (this.isShowVipRewardDialog ? 1 : 0);
        result = result * 31 + (this.isShowWhatsNewDialog ? 1 : 0);
        result = result * 31 + (this.isShowGiftDialog ? 1 : 0);
        result = result * 31 + (this.isShowJalsaLiaProductExpireDialog ? 1 : 0);
        result = result * 31 + (this.isShowNewClubTournamentMessage ? 1 : 0);
        return result;
    }

    /**
     * Only this setter decides whether SettingsDatabase.setState persists the flags; the flag
     * setters don't mark the snapshot as changed.
     */
    public final void setChanged(boolean changed)    {
        this.changed = changed;
    }

    public final void setShowGiftDialog(boolean show)    {
        this.isShowGiftDialog = show;
    }

    public final void setShowNewClubTournamentMessage(boolean show)    {
        this.isShowNewClubTournamentMessage = show;
    }

    public final void setShowVipRewardDialog(boolean show)    {
        this.isShowVipRewardDialog = show;
    }

    public final void setShowJalsaLiaProductExpireDialog(boolean show)    {
        this.isShowJalsaLiaProductExpireDialog = show;
    }

    public final void setShowWhatsNewDialog(boolean show)    {
        this.isShowWhatsNewDialog = show;
    }

    @Override
    public String toString() {
        // Lists the six flags under their field names and leaves out the changed marker.
        return "InternalNotificationsData(isOn=" + this.isOn + ", isShowVipRewardDialog=" + this.isShowVipRewardDialog + ", isShowWhatsNewDialog=" + this.isShowWhatsNewDialog + ", isShowGiftDialog=" + this.isShowGiftDialog + ", isShowJalsaLiaProductExpireDialog=" + this.isShowJalsaLiaProductExpireDialog + ", isShowNewClubTournamentMessage=" + this.isShowNewClubTournamentMessage + ")";
    }
}
