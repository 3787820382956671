/*
 * Stand-in for the camera SDK's own Rotatable (com.pelrofen.camera.ui): a view that turns with the
 * device so its content stays upright.
 */
package com.pelrofen.camera.ui;

public interface Rotatable {
    void setOrientation(int degree);
}
