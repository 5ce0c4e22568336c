package com.yarolegovich.discretescrollview;

/**
 * Stand-in for DiscreteScrollView's orientation: the callers lay their cards out horizontally.
 */
public enum DSVOrientation {
    HORIZONTAL
}
