/*
 * Receives an ad failure as a message string through its single method.
 */
package ads;

public interface AdsCallback<T> {
    void onError(String message);
}
