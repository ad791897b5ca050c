/*
 * A callback with one int; the tests feed it PromotionResultEnum ordinals.
 */
package com.veldanix.promotion.Unity3d;

public interface IntResultCallback {
    void OnResult(int result);
}
