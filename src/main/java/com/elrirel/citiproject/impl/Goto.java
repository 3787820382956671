/*
 * Single-method callback that hands an action string to its implementer.
 */
package com.elrirel.citiproject.impl;

public interface Goto {
    void goTo(String action);
}
