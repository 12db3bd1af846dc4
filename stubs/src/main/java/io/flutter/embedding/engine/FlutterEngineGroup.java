// Stand-in for the Flutter engine (not served; a whole engine is not rebuilt): lets the app's
// start create its engine group.
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
    }
}
