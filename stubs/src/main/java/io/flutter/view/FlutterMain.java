// Stand-in for the Flutter engine's loader (not served; a whole engine is not rebuilt): the start
// asks it to load the engine, which does not exist here.
package io.flutter.view;

import android.content.Context;
import android.util.Log;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
        Log.i("FlutterMain", "startInitialization: no Flutter engine in this build");
    }
}
