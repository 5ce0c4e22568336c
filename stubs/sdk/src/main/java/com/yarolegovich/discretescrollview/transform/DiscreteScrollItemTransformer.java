package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in for DiscreteScrollView's item transformer: changes an item view by its distance from
 * the centre, in item widths (0 = centred, -1/1 = one item to the left/right or further).
 */
public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
