/*
 * A clickable header view that inflates its own layout, shows the current album's display name,
 * and toggles between open and closed on each tap. A tap first flips the shared opened flag
 * through expand or collapse, which also swap the arrow icon. Only then does it call the open or
 * close callback, so the callback already sees the new state. Child views are looked up through
 * getCachedView, which remembers each lookup by id.
 */
package com.evrario.lib.nxdesignx.imguploader.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.evrario.res.R;

import java.util.HashMap;

public final class AlbumSelector extends ConstraintLayout {
    /**
     * Maps a view id to its child view and is created on first use by getCachedView.
     */
    private HashMap viewCache;
    /**
     * Set to true by expand and false by collapse. It starts false, so the first tap opens the
     * selector.
     */
    private boolean opened;
    private Function1<? super AlbumSelector, Unit> onCloseClick;
    private Function1<? super AlbumSelector, Unit> onOpenClick;

    public AlbumSelector(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    // Default-argument bridge: bit 2 drops the attributes, bit 4 resets the style attribute
    public AlbumSelector(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public AlbumSelector(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(context, R.layout.album_selector, this);
        // The listener sits on the whole layout, so a tap anywhere on the selector toggles it. A
        // callback left null is simply skipped.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function1<AlbumSelector, Unit> callback;
                if (AlbumSelector.isOpened(AlbumSelector.this)) {
                    AlbumSelector.this.collapse();
                    callback = AlbumSelector.this.getOnCloseClick();
                } else {
                    AlbumSelector.this.expand();
                    callback = AlbumSelector.this.getOnOpenClick();
                }
                if (callback != null) {
                    callback.invoke(AlbumSelector.this);
                }
            }
        });
    }

    /**
     * Static accessor used by the click listener. It only reads the flag and never changes it.
     */
    public static final boolean isOpened(AlbumSelector selector) {
        return selector.opened;
    }

    public final Function1<AlbumSelector, Unit> getOnCloseClick() {
        return (Function1) this.onCloseClick;
    }

    public final Function1<AlbumSelector, Unit> getOnOpenClick() {
        return (Function1) this.onOpenClick;
    }

    public final void setOnCloseClick(Function1<? super AlbumSelector, Unit> callback) {
        this.onCloseClick = callback;
    }

    public final void setOnOpenClick(Function1<? super AlbumSelector, Unit> callback) {
        this.onOpenClick = callback;
    }

    /**
     * Shows the album's display name in the curAlbumTv label. A null album type fails the check
     * before any view is touched.
     */
    public final void setAlbumType(AlbumType albumType) {
        Intrinsics.checkNotNullParameter(albumType, "albumType");
        TextView textView = (TextView) getCachedView(R.id.curAlbumTv);
        Intrinsics.checkNotNullExpressionValue(textView, "curAlbumTv");
        textView.setText((CharSequence) albumType.getDisplayName());
    }

    /**
     * A found view is stored so later calls skip findViewById. A null result is stored too, but
     * because it reads back as null, the next call looks it up again.
     */
    public View getCachedView(int id) {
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

    /**
     * Calling expand or collapse directly changes the icon and the flag but fires no callback.
     * Only the tap handler calls onOpenClick or onCloseClick.
     */
    public final void expand() {
        ((ImageView) getCachedView(R.id.btnOpenStatusIv)).setImageResource(R.drawable.icon_arrow_down_white);
        this.opened = true;
    }

    public final void collapse() {
        ((ImageView) getCachedView(R.id.btnOpenStatusIv)).setImageResource(R.drawable.icon_arrow_up_white);
        this.opened = false;
    }
}
