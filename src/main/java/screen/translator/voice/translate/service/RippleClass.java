/*
 * Draws a pulsing ripple: a RelativeLayout holding rippleCount equal circle views stacked on one
 * centre, each growing from scale 1 to maxRadiusRate while fading out, forever. The constructor
 * reads every setting from XML attributes and builds the circles. It also builds one AnimatorSet
 * with three animators per circle, whose start delays are spaced by duration / rippleCount so the
 * rings leave the centre one after another. startRipple shows the circles and starts the set once.
 * The window attach and detach callbacks restart or cancel that same set whenever started is true.
 */
package screen.translator.voice.translate.service;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import ui.attr.AttrIds;

import java.util.ArrayList;
import java.util.Iterator;

import screen.translator.voice.translate.R;

public class RippleClass extends RelativeLayout {
    /**
     * Three animators per circle (scale X, scale Y, alpha), in circle order, all handed to
     * animatorSet.playTogether.
     */
    public ArrayList<Animator> animatorList;
    public AnimatorSet animatorSet;
    public ArrayList<RippleCircle> circleList = new ArrayList<>();
    /**
     * Gap in ms between successive circles, duration / rippleCount; with the defaults 3000 / 6 =
     * 500.
     */
    public int delay;
    public int duration;
    public LayoutParams layoutParams;
    /**
     * Final scale of each circle; the default 6 makes a ring grow to six times its base size
     * before it vanishes.
     */
    public float maxRadiusRate;
    public Paint paint;
    public int rippleColor;
    public int rippleCount;
    /**
     * 0 means filled circles with no stroke; any other value draws outlines.
     */
    public int rippleStyle;
    public float rippleStrokeWidth;
    public float radius;
    public boolean started = false;

    /**
     * A plain view that paints one circle with the outer layout's shared paint; it starts
     * invisible so nothing shows before startRipple.
     */
    public class RippleCircle extends View {
        @Override
        public void onDraw(Canvas canvas) {
            // The division is integer before the cast, so a 41 x 50 view gives centre (20, 20) and
            // radius 20 minus the stroke width, keeping an outline inside the bounds.
            float size = (float) (Math.min(getWidth(), getHeight()) / 2);
            canvas.drawCircle(size, size, size - RippleClass.this.rippleStrokeWidth, RippleClass.this.paint);
        }

        public RippleCircle(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Throws IllegalArgumentException when no attributes are given; in the layout editor the whole
     * setup is skipped, leaving the fields unset.
     */
    public RippleClass(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            if (attributeSet != null) {
                TypedArray attributes = context.obtainStyledAttributes(attributeSet, AttrIds.attrIds);
                this.rippleColor = attributes.getColor(R.styleable.RippleClass_rb_color, getResources().getColor(R.color.rippelColor));
                this.rippleStrokeWidth = attributes.getDimension(R.styleable.RippleClass_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
                this.radius = attributes.getDimension(R.styleable.RippleClass_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
                this.duration = attributes.getInt(R.styleable.RippleClass_rb_duration, 3000);
                this.rippleCount = attributes.getInt(R.styleable.RippleClass_rb_rippleAmount, 6);
                this.maxRadiusRate = attributes.getFloat(R.styleable.RippleClass_rb_scale, 6.0f);
                this.rippleStyle = attributes.getInt(R.styleable.RippleClass_rb_type, 0);
                attributes.recycle();
                // rippleAmount must be positive, since an amount of 0 makes this integer division
                // throw ArithmeticException.
                this.delay = this.duration / this.rippleCount;
                this.paint = new Paint();
                this.paint.setAntiAlias(true);
                // Fill style zeroes the stroke width, which also drops it from the box size below
                // and from the drawn radius.
                if (this.rippleStyle == 0) {
                    this.rippleStrokeWidth = 0.0f;
                    this.paint.setStyle(Paint.Style.FILL);
                } else {
                    this.paint.setStyle(Paint.Style.STROKE);
                }
                this.paint.setColor(this.rippleColor);
                // Each circle's box is twice radius plus stroke; for example radius 50 and stroke
                // 4 give (50 + 4) * 2 = 108 px square, and this one layoutParams object is shared
                // by every circle.
                int i = (int) ((this.radius + this.rippleStrokeWidth) * 2.0f);
                this.layoutParams = new LayoutParams(i, i);
                // Every circle sits on the same centre.
                this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                this.animatorSet = new AnimatorSet();
                this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                this.animatorList = new ArrayList<>();
                // Circle i2 starts after i2 * delay ms, so with the defaults the six rings start
                // at 0, 500, ..., 2500 ms and then each repeats every 3000 ms, keeping them evenly
                // spaced.
                for (int i2 = 0; i2 < this.rippleCount; i2++) {
                    RippleCircle rippleCircle = new RippleCircle(getContext());
                    addView(rippleCircle, this.layoutParams);
                    this.circleList.add(rippleCircle);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(rippleCircle, "ScaleX", new float[]{1.0f, this.maxRadiusRate});
                    // Each cycle jumps back to scale 1 and full opacity.
                    ofFloat.setRepeatCount(ValueAnimator.INFINITE);
                    ofFloat.setRepeatMode(ValueAnimator.RESTART);
                    ofFloat.setStartDelay(this.delay * i2);
                    ofFloat.setDuration(this.duration);
                    this.animatorList.add(ofFloat);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(rippleCircle, "ScaleY", new float[]{1.0f, this.maxRadiusRate});
                    ofFloat2.setRepeatCount(ValueAnimator.INFINITE);
                    ofFloat2.setRepeatMode(ValueAnimator.RESTART);
                    ofFloat2.setStartDelay(this.delay * i2);
                    ofFloat2.setDuration(this.duration);
                    this.animatorList.add(ofFloat2);
                    ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(rippleCircle, "Alpha", new float[]{1.0f, 0.0f});
                    ofFloat3.setRepeatCount(ValueAnimator.INFINITE);
                    ofFloat3.setRepeatMode(ValueAnimator.RESTART);
                    ofFloat3.setStartDelay(this.delay * i2);
                    ofFloat3.setDuration(this.duration);
                    this.animatorList.add(ofFloat3);
                }
                // Start delays set on each animator still apply inside the set, which is what
                // staggers the rings.
                this.animatorSet.playTogether(this.animatorList);
            } else {
                throw new IllegalArgumentException("Attributes should be provided to this view,");
            }
        }
    }

    /**
     * Only the first call does anything, because started is never reset.
     */
    public void startRipple() {
        if (!this.started) {
            Iterator<RippleCircle> it = this.circleList.iterator();
            while (it.hasNext()) {
                it.next().setVisibility(View.VISIBLE);
            }
            // Circles become visible before the set starts, so the first animated frame is drawn.
            this.animatorSet.start();
            this.started = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A started ripple runs again in its new window.
        if (this.started && !this.animatorSet.isStarted()) {
            this.animatorSet.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The endless animators stop with the window, or they would run on and hold the views.
        if (this.started) {
            this.animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }
}
