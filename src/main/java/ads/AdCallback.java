/*
 * Declares no methods, so any class can implement it as a marker.
 */
package ads;

public interface AdCallback {
}
