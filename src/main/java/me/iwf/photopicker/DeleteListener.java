/*
 * Callback interface whose one method receives the path string of an item being deleted.
 */
package me.iwf.photopicker;

public interface DeleteListener {
    void onDelete(String path);
}
