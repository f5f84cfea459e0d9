// Stand-in for the renderer's helper (hl.productor.fxlib): the renderer has no player of its own
// here, so handing playback to an outside player only records it in the log.
package hl.productor.fxlib;

import android.util.Log;

public class FxLibHelper {

    public static void onExternalPlay() {
        Log.i("FxLibHelper", "playback handed to an external player");
    }
}
