/*
 * Shows one remote image in full screen and closes when the content area is tapped. Callers use
 * start, which stores the URL under the extra key "imageurl". loadImage reads that key back during
 * onCreate.
 */
package com.evrario.mtms.modules.exception;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.evrario.lib.nxdesignx.imguploader.ImagePreviewer;
import com.evrario.lib.nxdesignx.imguploader.ImageSource;
import com.evrario.mtms.R;
import com.evrario.mtms.ResourceIds;
import com.evrario.mtms.base.BaseActivity;
import com.evrario.mtms.util.ImagePreviewConfig;

import java.util.Arrays;
import java.util.HashMap;

public final class ExceptionImageActivity extends BaseActivity {

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final void start(Context context, String imageUrl) {
      Intrinsics.checkNotNullParameter(context, "context");
      // A null context or URL throws before any Intent is built.
      Intrinsics.checkNotNullParameter(imageUrl, "data");
      Intent intent = new Intent(context, ExceptionImageActivity.class);
      intent.putExtra("imageurl", imageUrl);
      context.startActivity(intent);
    }

  }

  /**
   * Lazily created map from view id to the view found for it, filled by findViewCached.
   */
  private HashMap viewCache;

  private final void closePage() {
    finish();
  }

  private final void loadImage() {
    String imageUrl = getIntent().getStringExtra("imageurl");
    // Wraps the URL as a single remote source and passes the container id from the layout set in
    // onCreate.
    ImagePreviewer.INSTANCE.show(this, R.id.layout_image, 0, Arrays.asList(new ImageSource.Remote(imageUrl)), ImagePreviewConfig.of(this));
  }

  public static final Companion Companion = new Companion(null);

  public static void start(Context context, String imageUrl) {
    Companion.start(context, imageUrl);
  }



  public View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    // A null result is stored too but reads as a miss, so findViewById runs again on the next
    // call.
    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view != null) {
      return view;
    }
    View found = findViewById(id);
    this.viewCache.put(Integer.valueOf(id), found);
    return found;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Content must be set before loadImage and the click lookup, since both use views from this
    // layout.
    setContentView(R.layout.activity_image_error);
    loadImage();
    findViewCached(ResourceIds.Id.clContent).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        closePage();
      }
    });
  }
}
