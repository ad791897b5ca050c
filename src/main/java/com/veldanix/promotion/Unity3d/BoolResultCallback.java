/*
 * A callback with one boolean; GdprHelper passes true when consent is accepted.
 */
package com.veldanix.promotion.Unity3d;

public interface BoolResultCallback {
    void OnResult(boolean result);
}
