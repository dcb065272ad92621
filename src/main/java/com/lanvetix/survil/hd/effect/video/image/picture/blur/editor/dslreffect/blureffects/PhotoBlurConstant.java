package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

/**
 * Screen-size and text helpers shared by the screens and the drawer views.
 */
public class PhotoBlurConstant {

    /**
     * dp in whole pixels for the screen's density; for example 10 dp at density 3 gives 30.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The string resource with the typeface applied to all of it.
     */
    public static SpannableString getSpannableString(Context context, Typeface typeface, int resId) {
        SpannableString spannable = new SpannableString(context.getString(resId));
        spannable.setSpan(new TypefaceSpan(typeface), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
