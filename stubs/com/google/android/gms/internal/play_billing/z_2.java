package com.google.android.gms.internal.play_billing;

/**
 * Stands in for the billing library's internal logger under the obfuscated name billing/TimeoutRunnable
 * calls; hands on to the served library's own logger (zze, warning level).
 */
public final class z_2 {
    private z_2() {}

    public static void i(String tag, String message) {
        zze.zzl(tag, message);
    }
}
