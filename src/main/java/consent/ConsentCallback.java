/*
 * One method with no arguments that signals completion, so a lambda can stand in for it.
 */
package consent;

public interface ConsentCallback {
    void onComplete();
}
