// Stand-in for the support library's ContextCompat as the app calls it (b.h.e.a_2.b):
// the value of a colour resource.
package b.h.e;

import android.content.Context;

public class a_2 {
    public static int b(Context context, int colorResId) {
        return context.getColor(colorResId);
    }
}
