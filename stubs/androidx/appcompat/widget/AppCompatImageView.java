// Stand-in for androidx.appcompat's AppCompatImageView (an AAR, not on this build's class path):
// a plain ImageView with the constructor that the drawer views and layouts call.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
