/*
 * A delete strip that slides into view during a drag. show animates it up into place, and
 * updateModeFromDrag switches it between a closed (drag to delete) look and an open (release to
 * delete) look as the pointer moves. hide slides it to a target position and then removes it from
 * layout. The mode and runningAnimator fields are shared by these methods, and each show or hide
 * cancels the animation still running, so only the latest one moves the view or fires its
 * callback. applyMode is the one place that keeps the mode, background, icon and text in step, and
 * both show and hide reset the look to MODE_CLOSE through it.
 */
package com.evrario.lib.nxdesignx.imguploader.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.evrario.lib.nxdesignx.imguploader.DisplayUtil;
import com.evrario.lib.nxdesignx.imguploader.LogUtil;
import com.evrario.res.R;

import java.util.HashMap;

public final class GarbageCollectionView extends RelativeLayout {
    private HashMap viewCache;
    /**
     * Called once the slide-out started by hide finishes without being cancelled. hide replaces it
     * on every call.
     */
    private Function1<? super GarbageCollectionView, Unit> afterDismissFunc;
    /**
     * Called once the slide-in started by show finishes without being cancelled. The listener
     * reads this field only at the end, so show can assign it after starting the animator and the
     * new value still takes effect.
     */
    private Function1<? super GarbageCollectionView, Unit> afterShowFunc;
    private Mode mode;
    /**
     * The last animator started by show or hide. It is cancelled before the next one starts, so
     * two animations never drive translationY at once.
     */
    private Animator runningAnimator;

    public enum Mode {
        MODE_OPEN,
        MODE_CLOSE
    }

    public final Function1<GarbageCollectionView, Unit> getAfterdismissfunc() {
        return (Function1) this.afterDismissFunc;
    }

    public final Function1<GarbageCollectionView, Unit> getAftershowfunc() {
        return (Function1) this.afterShowFunc;
    }

    public final Mode getMode() {
        return this.mode;
    }

    public final void setAfterdismissfunc(Function1<? super GarbageCollectionView, Unit> func) {
        this.afterDismissFunc = func;
    }

    public final void setAftershowfunc(Function1<? super GarbageCollectionView, Unit> func) {
        this.afterShowFunc = func;
    }

    /**
     * Only stores the mode. Unlike applyMode, it leaves the background, icon and text unchanged.
     */
    public final void setMode(Mode newMode) {
        Intrinsics.checkNotNullParameter(newMode, "<set-?>");
        this.mode = newMode;
    }

    public GarbageCollectionView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    // Default-argument bridge: bit 2 drops the attributes, bit 4 resets the style attribute
    public GarbageCollectionView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public GarbageCollectionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Starts closed so that the first drag over the strip can switch it to open.
        this.mode = Mode.MODE_CLOSE;
        RelativeLayout.inflate(context, R.layout.view_garbagecollection, this);
        // Width -1 is MATCH_PARENT, and the height is 60 dp converted to pixels, the same distance
        // that show slides the view up.
        setLayoutParams(new ConstraintLayout.LayoutParams(-1, DisplayUtil.dp2px(context, 60.0f)));
        setBackgroundColor(Color.parseColor("#f51616"));
    }

    /**
     * Compares the pointer's y with the view's translationY, so downY must be in the same
     * coordinates as that translation. Only a crossing changes anything: a closed strip with y
     * greater than the translation opens, and an open strip with y at or below it closes. In every
     * other case nothing happens and onModeChanged is not called. For example, with translationY
     * at 820, a closed view opens at downY 900 and an open view closes at downY 800.
     */
    public final void updateModeFromDrag(int downX, int downY, Function1<? super Mode, Unit> onModeChanged) {
        LogUtil.INSTANCE.log("garbage", "downY:" + downY + ", top:" + getTop());
        if (this.mode == Mode.MODE_CLOSE && ((float) downY) > getTranslationY()) {
            LogUtil.INSTANCE.log("garbage", "change to OPEN");
            applyMode(Mode.MODE_OPEN);
            if (onModeChanged != null) {
                onModeChanged.invoke(Mode.MODE_OPEN);
            }
        } else if (this.mode == Mode.MODE_OPEN && ((float) downY) <= getTranslationY()) {
            LogUtil.INSTANCE.log("garbage", "change to CLOSE");
            applyMode(Mode.MODE_CLOSE);
            if (onModeChanged != null) {
                onModeChanged.invoke(Mode.MODE_CLOSE);
            }
        }
    }

    /**
     * Sets every visual of a mode together. Closed uses the base colour with a partly transparent
     * alpha byte (bf), open uses the fully opaque (ff) one, and each mode gets its own left icon
     * and prompt text.
     */
    private final void applyMode(Mode newMode) {
        TextView textView;
        String string;
        if (newMode == Mode.MODE_CLOSE) {
            setBackgroundColor(Color.parseColor("#bff51616"));
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_camera_delete);
            Intrinsics.checkNotNullExpressionValue(drawable, "drawable");
            // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
            // sized to its minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) findCachedView(R.id.tvGarbageCollection)).setCompoundDrawables(drawable, null, null, null);
            textView = (TextView) findCachedView(R.id.tvGarbageCollection);
            Intrinsics.checkNotNullExpressionValue(textView, "tvGarbageCollection");
            string = getContext().getString(R.string.drag_to_delete);
        } else {
            setBackgroundColor(Color.parseColor("#fff51616"));
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            Drawable drawable2 = context2.getResources().getDrawable(R.drawable.icon_camera_delete_open);
            Intrinsics.checkNotNullExpressionValue(drawable2, "drawable");
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            ((TextView) findCachedView(R.id.tvGarbageCollection)).setCompoundDrawables(drawable2, null, null, null);
            textView = (TextView) findCachedView(R.id.tvGarbageCollection);
            Intrinsics.checkNotNullExpressionValue(textView, "tvGarbageCollection");
            string = getContext().getString(R.string.release_to_delete);
        }
        textView.setText(string);
        // The mode is stored only after the visuals match it.
        this.mode = newMode;
    }

    /**
     * Slides the strip from startY up by 60 dp. For startY 1000 and a 180 px conversion, it ends
     * at 820. The view becomes visible only when the animation starts, and func runs at the end
     * unless a later show or hide has cancelled this animation.
     */
    public final void show(int startY, Function1<? super GarbageCollectionView, Unit> func) {
        Intrinsics.checkNotNullParameter(func, "func");
        // Stops both any legacy view animation and the previous animator, so the new slide is the
        // only thing moving the view.
        clearAnimation();
        if (this.runningAnimator != null) {
            this.runningAnimator.cancel();
        }
        float[] values = new float[2];
        values[0] = (float) startY;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        values[1] = ((float) startY) - DisplayUtil.dp2px(context, 60.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", values);
        Intrinsics.checkNotNullExpressionValue(animator, "animator");
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            // Records a cancel because the end event still arrives afterward, and a cancelled
            // slide-in must not report that it finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Function1<? super GarbageCollectionView, Unit> showFunc = GarbageCollectionView.this.afterShowFunc;
                if (!cancelled && showFunc != null) {
                    showFunc.invoke(GarbageCollectionView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                GarbageCollectionView.this.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
        this.runningAnimator = animator;
        this.afterShowFunc = func;
        // Resets the look to closed every time the strip is shown, whatever mode the last drag
        // left it in.
        applyMode(Mode.MODE_CLOSE);
    }

    /**
     * func replaces afterDismissFunc at once. An earlier hide that is still running gets cancelled
     * below, and its listener then returns without calling any callback.
     */
    public final void hide(int targetY, Function1<? super GarbageCollectionView, Unit> func) {
        Intrinsics.checkNotNullParameter(func, "func");
        this.afterDismissFunc = func;
        clearAnimation();
        if (this.runningAnimator != null) {
            this.runningAnimator.cancel();
        }
        // With only an end value given, the animator starts from the current translationY, so a
        // hide during a half-finished show continues from wherever the view is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{(float) targetY});
        Intrinsics.checkNotNullExpressionValue(animator, "animator");
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel; a slide-out cancelled by a new
                // show or hide leaves the view as that one sets it.
                if (cancelled) {
                    return;
                }
                GarbageCollectionView.this.setVisibility(View.GONE);
                Function1<? super GarbageCollectionView, Unit> dismissFunc = GarbageCollectionView.this.afterDismissFunc;
                if (dismissFunc != null) {
                    dismissFunc.invoke(GarbageCollectionView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.start();
        this.runningAnimator = animator;
        // Applied immediately, while the slide-out is still running, so the strip shows the closed
        // look as it leaves.
        applyMode(Mode.MODE_CLOSE);
    }

    /**
     * Caches each found view by id. A null lookup result is retried on the next call because a
     * stored null reads the same as a miss.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }
}
