package com.ar.jallaro;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Moves the view once round a circle of the given radius per cycle, starting and ending where the
 * view stands; the circle lies above it.
 */
public class AartiAnimationClass extends Animation {

    float radius;

    public AartiAnimationClass(ImageView view, float radius) {
        this.radius = radius;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        double angle = 2 * Math.PI * interpolatedTime;
        t.getMatrix().setTranslate((float) (radius * Math.sin(angle)), (float) (radius * Math.cos(angle) - radius));
    }
}
