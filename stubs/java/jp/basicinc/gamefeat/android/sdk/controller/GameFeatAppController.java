// Stand-in for GameFeat's GameFeatAppController (an ad wall, not served here): it only notes the calls.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Context;

public class GameFeatAppController {
    public boolean activated;
    public int     showCount;

    public void activateGF(Context context, boolean a, boolean b, boolean c) {
        activated = true;
    }

    public void show(Activity activity) {
        showCount++;
    }
}
