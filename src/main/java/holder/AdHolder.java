package holder;

/**
 * Holds one loaded ad of any network so a rule can release it later.
 */
public abstract class AdHolder {
    public abstract Object getAd();

    public abstract void destroy();

    public void release() {
        destroy();
    }

    /**
     * Identity of the wrapped ad.
     */
    public Object getKey() {
        return getAd();
    }

    public Object key() {
        return getKey();
    }

    public Object getNativeAd() {
        return getAd();
    }
}
