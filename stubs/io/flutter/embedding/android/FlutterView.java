// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterView (the engine is served by no registry
// reached here): the view the engine draws into, a plain FrameLayout whose children the host draws.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
