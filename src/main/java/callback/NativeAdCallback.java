package callback;

import holder.AdHolder;

/**
 * Listener of one native ad request.
 */
public interface NativeAdCallback {
    /**
     * The ad was bound; holder is null when ads may not show.
     */
    void onShown(AdHolder holder);

    /**
     * Whether the bound ad view replaces the container's children.
     */
    boolean shouldAttach();

    void onLoaded();

    void onClose();
}
