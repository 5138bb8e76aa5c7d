// Stand-in for com.wooplr.spotlight (not served by any registry): only the members this app calls.
package com.wooplr.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-off hint over the whole activity: the screen is masked except for a circle around the
 * target, an arc rings the target and a line leads to a heading and a sub-heading. A tap (or Back)
 * dismisses it; a tap on the target can also click it. With a usageId it shows only once.
 */
public class SpotlightView extends FrameLayout {

    private static final String PREFS = "spotlight_usage";

    private final Activity activity;
    private final LinearLayout textBox;
    private final TextView heading;
    private final TextView subHeading;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final Rect targetRect = new Rect();

    private View target;
    private View focusBefore;
    private long introAnimationDuration = 400;
    private long fadeinTextDuration = 400;
    private long lineAnimDuration = 400;
    private boolean revealAnimation = true;
    private boolean performClick;
    private boolean dismissOnTouch = true;
    private boolean dismissOnBackPress = true;
    private boolean dismissAfterShown;
    private boolean shown;
    private String usageId;
    private float lineProgress;

    private SpotlightView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        maskPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));

        textBox = new LinearLayout(activity);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setPadding(dp(24), 0, dp(24), 0);
        heading = new TextView(activity);
        subHeading = new TextView(activity);
        textBox.addView(heading);
        textBox.addView(subHeading);
        textBox.setAlpha(0f);
        addView(textBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean targetBelowMiddle() {
        return targetRect.centerY() > getHeight() / 2;
    }

    private float radius() {
        return Math.max(targetRect.width(), targetRect.height()) / 2f + dp(8);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The target's bounds in this overlay's coordinates.
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationInWindow(here);
        target.getLocationInWindow(there);
        targetRect.set(there[0] - here[0], there[1] - here[1],
                there[0] - here[0] + target.getWidth(), there[1] - here[1] + target.getHeight());
        // The text goes on the roomier side of the target, a line's length away from the ring.
        float gap = dp(48);
        float y = targetBelowMiddle()
                ? targetRect.centerY() - radius() - gap - textBox.getHeight()
                : targetRect.centerY() + radius() + gap;
        textBox.setTranslationY(Math.max(0, Math.min(y, getHeight() - textBox.getHeight())));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = targetRect.centerX();
        float cy = targetRect.centerY();
        float r = radius();
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);

        // The ring and the line grow together over lineAnimDuration.
        RectF ring = new RectF(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(ring, -90, 360 * lineProgress, false, linePaint);
        float from = targetBelowMiddle() ? cy - r : cy + r;
        float to = targetBelowMiddle()
                ? textBox.getTranslationY() + textBox.getHeight()
                : textBox.getTranslationY();
        canvas.drawLine(cx, from, cx, from + (to - from) * lineProgress, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch stops here, so nothing under the mask is pressed.
        if (event.getAction() == MotionEvent.ACTION_UP && (shown || !dismissAfterShown)) {
            boolean onTarget = targetRect.contains((int) event.getX(), (int) event.getY());
            if (dismissOnTouch || (performClick && onTarget)) {
                dismiss();
            }
            if (performClick && onTarget) {
                target.performClick();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        focusBefore = activity.getCurrentFocus();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();

        long intro = revealAnimation ? introAnimationDuration : 0;
        setAlpha(0f);
        animate().alpha(1f).setDuration(intro).withEndAction(new Runnable() {
            @Override
            public void run() {
                animateLine();
            }
        }).start();
    }

    private void animateLine() {
        // The ring and the line grow, then the text fades in; after that a tap may dismiss.
        ValueAnimator line = ValueAnimator.ofFloat(0f, 1f);
        line.setDuration(lineAnimDuration);
        line.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lineProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        line.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                textBox.animate().alpha(1f).setDuration(fadeinTextDuration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        shown = true;
                    }
                }).start();
            }
        });
        line.start();
    }

    private void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (focusBefore != null) {
            focusBefore.requestFocus();
        }
    }

    public static class Builder {

        private final SpotlightView view;

        public Builder(Activity activity) {
            view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long millis) {
            view.introAnimationDuration = millis;
            return this;
        }

        /** False shows the mask at once, without fading it in. */
        public Builder enableRevealAnimation(boolean enable) {
            view.revealAnimation = enable;
            return this;
        }

        /** A tap on the target also clicks it. */
        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder fadeinTextDuration(long millis) {
            view.fadeinTextDuration = millis;
            return this;
        }

        public Builder headingTvColor(int color) {
            view.heading.setTextColor(color);
            return this;
        }

        /** In sp. */
        public Builder headingTvSize(int size) {
            view.heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            return this;
        }

        public Builder headingTvText(CharSequence text) {
            view.heading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeading.setTextColor(color);
            return this;
        }

        /** In sp. */
        public Builder subHeadingTvSize(int size) {
            view.subHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            return this;
        }

        public Builder subHeadingTvText(CharSequence text) {
            view.subHeading.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            view.maskPaint.setColor(color);
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder lineAnimDuration(long millis) {
            view.lineAnimDuration = millis;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            view.linePaint.setColor(color);
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            view.dismissOnBackPress = dismiss;
            return this;
        }

        /** True ignores dismissing taps until the spotlight has fully appeared. */
        public Builder enableDismissAfterShown(boolean enable) {
            view.dismissAfterShown = enable;
            return this;
        }

        /** With an id, the spotlight shows only the first time show() is called for it. */
        public Builder usageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public SpotlightView show() {
            if (view.usageId != null) {
                SharedPreferences prefs = view.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (prefs.getBoolean(view.usageId, false)) {
                    return view;
                }
                prefs.edit().putBoolean(view.usageId, true).apply();
            }
            view.show();
            return view;
        }
    }
}
