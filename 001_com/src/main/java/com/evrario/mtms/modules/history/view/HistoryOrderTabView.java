/*
 * Draws two tabs, escortTv at index 0 and supplyTv at index 1, with a line view that moves between
 * them. The constructor inflates the children, places the line for index 0 and wires each tab's
 * click to setSelectIndex. A new index recolors the tabs, runs the optional callback and animates
 * the line's translationX. Setting the current index again does nothing. Child views come through
 * getChildView, which caches them by id.
 */
package com.evrario.mtms.modules.history.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.evrario.mtms.R;
import com.evrario.mtms.util.DensityUtils;

import java.util.HashMap;

public final class HistoryOrderTabView extends ConstraintLayout {

  private Function0<Unit> selectChangedCallBack;
  /**
   * 0 selects escortTv, and any other value is handled as supplyTv. It starts at 0.
   */
  private int selectIndex;

  
  /**
   * Id-to-view cache behind getChildView, created on first use.
   */
  private HashMap viewCache;

  public final Function0<Unit> getSelectChangedCallBack() {
    return this.selectChangedCallBack;
  }

  public final int getSelectIndex() {
    return this.selectIndex;
  }

  private final void animateLine(float from, float to) {
    getChildView(R.id.lineView).clearAnimation();
    // Each call starts a new 300 ms animator on translationX from `from` to `to`.
    ObjectAnimator animator = ObjectAnimator.ofFloat(getChildView(R.id.lineView), "translationX", new float[]{from, to}).setDuration(300);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.start();
  }

  private final void updateLinePosition(boolean animate) {
    float from;
    float to;
    if (this.selectIndex != 0) {
      // The offset is the distance between the two tabs' line positions, each computed as left +
      // (width - 16dp) / 2 with integer division. With 16dp = 48 px, escort left 0 and width 100
      // give 26. Supply left 150 and width 120 give 186, so to = 160.
      to = ((float) ((getChildView(R.id.supplyTv).getLeft() + ((getChildView(R.id.supplyTv).getWidth() - DensityUtils.INSTANCE.dp2px(16.0f)) / 2)) - (getChildView(R.id.escortTv).getLeft() + ((getChildView(R.id.escortTv).getWidth() - DensityUtils.INSTANCE.dp2px(16.0f)) / 2))));
      from = 0.0f;
    } else {
      // Returning to index 0 covers the same distance in reverse, from 160 to 0 in that example.
      from = ((float) ((getChildView(R.id.supplyTv).getLeft() + ((getChildView(R.id.supplyTv).getWidth() - DensityUtils.INSTANCE.dp2px(16.0f)) / 2)) - (getChildView(R.id.escortTv).getLeft() + ((getChildView(R.id.escortTv).getWidth() - DensityUtils.INSTANCE.dp2px(16.0f)) / 2))));
      to = 0.0f;
    }
    // Without animation the line is placed through its start margin instead, using only the end
    // value `to`.
    if (animate) {
      animateLine(from, to);
    } else {
      View childView = getChildView(R.id.lineView);
      Intrinsics.checkNotNullExpressionValue(childView, "lineView");
      ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
      ConstraintLayout.LayoutParams params = !(layoutParams instanceof ConstraintLayout.LayoutParams) ? null : (ConstraintLayout.LayoutParams) layoutParams;
      if (params != null) {
        // If the params are not ConstraintLayout params, the line is left where it is.
        params.setMarginStart((int) to);
        childView.setLayoutParams(params);
      }
    }
  }

  private final void bindClickListeners() {
    getChildView(R.id.escortTv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the tab already selected changes nothing, because setSelectIndex ignores an
        // equal index.
        setSelectIndex(0);
      }
    });
    getChildView(R.id.supplyTv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        setSelectIndex(1);
      }
    });
  }

  private final void updateTabColors() {
    // The selected tab gets app_theme_black and the other gets color_999999.
    if (this.selectIndex != 0) {
      ((TextView) getChildView(R.id.escortTv)).setTextColor(DensityUtils.INSTANCE.getColor(R.color.color_999999));
      ((TextView) getChildView(R.id.supplyTv)).setTextColor(DensityUtils.INSTANCE.getColor(R.color.app_theme_black));
    } else {
      ((TextView) getChildView(R.id.escortTv)).setTextColor(DensityUtils.INSTANCE.getColor(R.color.app_theme_black));
      ((TextView) getChildView(R.id.supplyTv)).setTextColor(DensityUtils.INSTANCE.getColor(R.color.color_999999));
    }
    Function0<Unit> callBack = this.selectChangedCallBack;
    if (callBack != null) {
      // The callback runs after recoloring and before the line moves, and getSelectIndex already
      // returns the new index.
      callBack.invoke();
    }
    updateLinePosition(true);
  }

  
  public View getChildView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view != null) {
      return view;
    }
    // A null result is cached but treated as a miss, so the lookup is retried next time.
    View found = findViewById(id);
    this.viewCache.put(Integer.valueOf(id), found);
    return found;
  }

  public final void setSelectChangedCallBack(Function0<Unit> callBack) {
    this.selectChangedCallBack = callBack;
  }

  public final void setSelectIndex(int index) {
    // Only a different index triggers recoloring, the callback and the line animation.
    if (this.selectIndex != index) {
      this.selectIndex = index;
      updateTabColors();
    }
  }

  public HistoryOrderTabView(Context context, AttributeSet attributeSet) {
    // Delegates with the given attributes and a style of 0.
    this(context, attributeSet, 0, 4, null);
  }

  public HistoryOrderTabView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    // Inflation must come first, because every later step finds children by id.
    View.inflate(context, R.layout.view_history_order_tab, this);
    setPadding(DensityUtils.INSTANCE.dp2px(35.0f), DensityUtils.INSTANCE.dp2px(12.0f), 0, DensityUtils.INSTANCE.dp2px(5.0f));
    // selectIndex is still 0 here, so to is 0 and the line's margin start is set to 0 without
    // animation.
    updateLinePosition(false);
    bindClickListeners();
  }

  public HistoryOrderTabView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    // Bit 2 of mask discards attributeSet and bit 4 forces the style to 0. The two-argument
    // constructor passes 4.
    this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
  }
}
