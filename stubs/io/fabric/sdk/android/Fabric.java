// Stand-in for Fabric's kit start-up: it only lets the app's start run; nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
