/*
 * Keeps an animation view and an image from a bound layout as two public final fields, assigned
 * once in the constructor.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class EmptyTrophyBindingBase extends ViewDataBinding {

    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animationView;
    @NonNull
    public final android.widget.ImageView trophyImage;

    /**
     * animateTrophy is stored as animationView and trophy as trophyImage. Both ImageView
     * parameters share a type, so argument order must follow the signature.
     */
    protected EmptyTrophyBindingBase(Object bindingComponent, View root, int localFieldCount,
            com.airbnb.lottie.LottieAnimationView animateTrophy, android.widget.ImageView emptyTrophy,
            android.widget.ImageView trophy) {
        super(bindingComponent, root, localFieldCount);
        this.animationView = animateTrophy;
        this.trophyImage = trophy;
    }

}
