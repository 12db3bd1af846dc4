// Stand-in for the Flutter engine (not served; a whole engine is not rebuilt): one per Flutter
// screen, runs no Dart code.
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterEngine {
    public FlutterEngine(Context context) {
    }

    public void destroy() {
    }
}
