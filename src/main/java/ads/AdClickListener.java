package ads;

import holder.AdHolder;

/**
 * Listener of one banner request.
 */
public interface AdClickListener {
    void onError(String message);

    void onAdClick();

    void onHolderReady(AdHolder holder);

    boolean canShow();
}
