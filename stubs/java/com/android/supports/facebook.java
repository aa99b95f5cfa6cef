// Stand-in for an unknown injected hook that no registry serves (com.android.supports.facebook):
// the app calls it once on resume; it does nothing here.
package com.android.supports;

import android.app.Activity;

public class facebook {
    public static void inject(Activity activity) {
    }
}
