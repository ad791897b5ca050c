/*
 * Converts consent states to and from ordinals, so reordering constants changes the meaning of
 * stored values; FromValue throws outside 0 to 2.
 */
package com.veldanix.promotion;

public enum GDPROptInStatus {
    GDPR_FIRST_LAUNCH,
    GDPR_ACCEPTED,
    GDPR_REFUSED;

    public int GetValue()
    {
        return ordinal();
    }

    public static GDPROptInStatus FromValue(int value)
    {
        return values()[value];
    }
}
