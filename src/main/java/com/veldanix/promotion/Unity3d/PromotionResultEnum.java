/*
 * Sent as ordinals, so reordering the constants changes every int that callers receive.
 */
package com.veldanix.promotion.Unity3d;

public enum PromotionResultEnum {
    PROMOTION_LOADED,
    PROMOTION_LOADED_WITH_VIDEO,
    PROMOTION_FAILED_ALREADY_IN_PROGRESS,
    PROMOTION_FAILED_UNDEFINED_ERROR,
    __PROMOTION_GDPR_ACCEPTED,
    __PROMOTION_GDPR_REFUSED;

    public int GetValue()
    {
        return ordinal();
    }
}
