/*
 * A pair of callbacks that AnimationMainTopAll fires when its height animation finishes folding or
 * unfolding.
 */
package com.selvavex.hfjrzfjsbq.Class.Animation;

public interface AnimationFoldListener {
    void onFold();
    void onUnFold();
}
