/*
 * Callback interface with one method, which implementers run to handle a back action.
 */
package me.iwf.photopicker;

public interface BackListener {
    void onBack();
}
