package app.soundmeter.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTintUtils {
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // wrap may return a new object. Only the returned drawable carries the tint; without
        // mutate it would also tint the resource's shared state, which other screens load.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }
}
