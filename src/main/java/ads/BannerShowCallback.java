/*
 * Declares no methods, so implementing it requires nothing of a class.
 */
package ads;

public interface BannerShowCallback {
}
