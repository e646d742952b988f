/*
 * Declares no methods; implementing it adds no obligations to a class.
 */
package ads;

public interface BannerLoadCallback {
}
