// Stand-in for the crash-report SDK's initialiser (not served by any registry): it only records
// which kits were started; no report leaves the device.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
