/*
 * Receives one success-or-failure flag when a billing step finishes.
 */
package app.billing;

public interface PurchaseCallback {

    void onResult(boolean success);
}
