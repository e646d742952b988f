package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.promotionsdk.R;

/**
 * Text tables for the promo list: a title or description key mapped to its text in the current
 * language. Each table is a string-array of "key|text" entries (values/gift.xml).
 */
public class GiftConfig {

    public static Map<String, String> getTitleMap(Context context) {
        return toMap(context.getResources().getStringArray(R.array.gift_title_map));
    }

    public static Map<String, String> getDescriptionMap(Context context) {
        return toMap(context.getResources().getStringArray(R.array.gift_description_map));
    }

    /** Shows the text for key, or fallback when the table has none. */
    public static void setTitle(TextView view, Map<String, String> titles, String key, String fallback) {
        String text = titles.get(key);
        view.setText(text != null ? text : fallback);
    }

    public static void setDescription(TextView view, Map<String, String> descriptions, String key, String fallback) {
        setTitle(view, descriptions, key, fallback);
    }

    private static Map<String, String> toMap(String[] entries) {
        Map<String, String> map = new HashMap<>();
        for (String entry : entries) {
            int split = entry.indexOf('|');
            map.put(entry.substring(0, split), entry.substring(split + 1));
        }
        return map;
    }
}
