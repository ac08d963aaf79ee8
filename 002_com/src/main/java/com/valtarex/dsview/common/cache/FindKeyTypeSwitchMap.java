/*
 * Maps FindKeyType ordinals to case numbers: Multiple gives 1, Single stays 0.
 */
package com.valtarex.dsview.common.cache;

class FindKeyTypeSwitchMap {
    static final int[] ordinals = new int[FindKey.FindKeyType.values().length];

    static {
        try {
            ordinals[FindKey.FindKeyType.Multiple.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
