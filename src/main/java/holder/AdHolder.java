package holder;

/**
 * Holds one loaded ad of any network so a rule can release it later.
 */
public abstract class AdHolder {
    public abstract Object getAd();

    public abstract void destroy();
}
