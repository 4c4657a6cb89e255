/*
 * Implements a floating action button that scales in and out when its visibility changes, driven
 * by the sheet library's show and hide calls. show always animates translation to the given
 * offset, but plays the grow animation only if the button was not already visible. hide plays the
 * shrink animation only if it was visible. Both use the same duration and the interpolator loaded
 * from resources.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gordonwong.materialsheetfab.AnimatedFab;
import com.galrenor.library.R;

public class Fab extends FloatingActionButton implements AnimatedFab
{
    /**
     * Duration in milliseconds shared by the translation and the scale animations.
     */
    private static final int FAB_ANIM_DURATION = 200;

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        // Showing without an offset moves the button back to a translation of 0,0.
        show(0f, 0f);
    }

    @Override
    public void show(float translationX, float translationY) {
        // Runs on every call, so a button that is already visible still slides to the new offset.
        setTranslation(translationX, translationY);

        if (getVisibility() != View.VISIBLE)
        {
            float fabTranslationX = getPivotX() + translationX;
            float fabTranslationY = getPivotY() + translationY;
            ScaleAnimation anim;
            // Example: pivot 28,28 with offset 0,0 gives an absolute pivot of 28,28; a sum of
            // exactly 0 on either axis falls back to scaling from the view's centre.
            if (fabTranslationX != 0 && fabTranslationY != 0) {
                anim = new ScaleAnimation(
                        0, 1, 0, 1,
                        fabTranslationX,
                        fabTranslationY);

            }
            else
            {
                anim = new ScaleAnimation(
                        0, 1, 0, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }
            anim.setDuration(FAB_ANIM_DURATION);
            anim.setInterpolator(getInterpolator());
            startAnimation(anim);
        }
        // Visibility is set right after the animation starts, and both calls happen only on the
        // main thread where views are changed.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (getVisibility() == View.VISIBLE)
        {
            // The shrink centre includes the current translation so the button shrinks where it is
            // now shown.
            float fabTranslationX = getPivotX() + getTranslationX();
            float fabTranslationY = getPivotY() + getTranslationY();
            ScaleAnimation anim = new ScaleAnimation(
                    1, 0, 1, 0,
                    fabTranslationX,
                    fabTranslationY);
            anim.setDuration(FAB_ANIM_DURATION);
            anim.setInterpolator(getInterpolator());
            startAnimation(anim);
        }
        // INVISIBLE keeps the button's layout space, so show can scale it back in place.
        setVisibility(View.INVISIBLE);
    }

    private void setTranslation(float translationX, float translationY)
    {
        animate()
                .setInterpolator(getInterpolator())
                .setDuration(FAB_ANIM_DURATION)
                .translationX(translationX)
                .translationY(translationY);
    }

    private Interpolator getInterpolator()
    {
        // The interpolator is loaded from the resource on each call rather than cached.
        return AnimationUtils.loadInterpolator(getContext(), R.interpolator.msf_interpolator);
    }
}
