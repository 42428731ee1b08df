/*
 * Extends the inherited first-statistics handling. After the superclass processes the response, it
 * copies the unread comment, unread mail and online-friend counts onto the local player.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.model.FirstStatisticsResponse;
import app.util.CrashReportSink;

public class FirstStatisticsManager extends AccountManager {
    public FirstStatisticsManager(CrashReportSink crashReportSink) {
        super(crashReportSink);
    }

    @Override
    public void onS_CMD_FIRST_STATISTICS_DATA(FirstStatisticsResponse firstStatisticsResponse) {
        super.onS_CMD_FIRST_STATISTICS_DATA(firstStatisticsResponse);

        localPlayer.setUnreadedComments(firstStatisticsResponse.getUnreadedComments());
        localPlayer.setUnreadedMails(firstStatisticsResponse.getUnreadedMails());
        localPlayer.setFriendsOnline(firstStatisticsResponse.getFriendsOnline());

        // Observers are notified once, after all three counts are set.
        notifyAccountChanged();
    }
}
