package promo;

/**
 * One app of the promo list (res/raw/gift_promo.json). The title and description are keys into
 * GiftConfig's text tables; icon names a drawable of this app.
 */
public class PromoItem {
    String packageName;
    String title;
    String description;
    String shortDescription;
    String icon;

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
