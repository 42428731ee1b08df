/*
 * Declares what a crash-reporting target exposes: a timestamp, the game manager, a report store, a
 * settings store and a setter that tags report data. The nested helper calls that setter on behalf
 * of callers that emulate default arguments with a bitmask.
 */
package app.util;

import app.network.MessageDispatcher;
import app.settings.GlobalDatabaseHelper;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;

public interface CrashReportSink {

	long getTimestamp();

	PlayerSocialManager getGameManager();

	MessageDispatcher getReportStore();

	void setCrashlyticsReportData(String pTag);

	GlobalDatabaseHelper getStore();

	abstract class CrashReportSinkDefaults {

		public static void setCrashlyticsReportData(final CrashReportSink _instance, String pTag, int mask, Object ignore) {
			if (ignore != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setCrashlyticsReportData");
			}
			// When bit 0 of mask is set, the tag counts as omitted and null is passed: mask 1
			// gives null, and mask 0 passes pTag. A non-null ignore always throws.
			_instance.setCrashlyticsReportData((mask & (1 << 0)) != 0 ? null : pTag);
		}

	}
}
