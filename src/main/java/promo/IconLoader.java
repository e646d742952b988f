package promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import startup.ContextInstaller;

/**
 * Loads a promo item's icon. The icons ship as resources of this app, so each one is decoded at
 * once and returned; the callback is for loaders that finish later and is not needed here.
 */
public class IconLoader {

    public interface Callback {
        void onIconLoaded(String packageName, Bitmap bitmap);
    }

    /** type is the resource type the icon is stored as (GiftAdHelper.ICON_RESOURCE_TYPE). */
    public Bitmap loadIcon(String type, PromoItem item, Callback callback) {
        Context context = ContextInstaller.getContext();
        int id = context.getResources().getIdentifier(item.icon, type, context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
