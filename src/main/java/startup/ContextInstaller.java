package startup;

import android.content.Context;

/**
 * Holds the application's base context for helpers whose static calls take no context.
 */
public class ContextInstaller {
    private static Context context;

    public static void install(Context base) {
        context = base;
    }

    public static Context getContext() {
        return context;
    }
}
