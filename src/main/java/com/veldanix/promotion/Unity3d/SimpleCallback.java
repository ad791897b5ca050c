/*
 * A callback with no arguments; the tests use it for fetched-square and closed-promotion notices.
 */
package com.veldanix.promotion.Unity3d;

public interface SimpleCallback {
    void OnCallback();
}
