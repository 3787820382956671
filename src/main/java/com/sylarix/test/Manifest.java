/*
 * Holds the app's custom permission name as a string constant.
 */
package com.sylarix.test;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.sylarix.ecitiApp.permission.JPUSH_MESSAGE";
  }
}
