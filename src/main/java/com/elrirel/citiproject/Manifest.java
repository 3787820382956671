/*
 * Groups the app's custom permission names as String constants in a nested permission class so
 * code can refer to them by field instead of literal; it holds no logic.
 */
package com.elrirel.citiproject;

public final class Manifest {
  /**
   * Every field is a compile-time constant, so it is copied into the code that reads it, and
   * changing a value means recompiling those callers.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.sylarix.ecitiApp.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE="com.sylarix.ecitiApp.permission.JPUSH_MESSAGE";
    public static final String MESSAGE="com.sylarix.ecitiApp.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.sylarix.ecitiApp.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.sylarix.ecitiApp.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.sylarix.ecitiApp.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.sylarix.ecitiApp.permission.PUSH_WRITE_PROVIDER";
  }
}
