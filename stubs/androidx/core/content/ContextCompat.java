// Stand-in for AndroidX's ContextCompat (an AAR) as the app calls it: the value of a colour
// resource.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int colorResId) {
        return context.getColor(colorResId);
    }
}
