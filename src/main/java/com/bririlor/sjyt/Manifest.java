/*
 * Holds the app's custom permission names as string constants for code that declares, checks or
 * requests them.
 */
package com.bririlor.sjyt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.bririlor.sjyt.permission.JPUSH_MESSAGE";
    public static final String REMOTE_SERVICE_PERMISSION = "com.bririlor.sjyt.permission.REMOTE_SERVICE_PERMISSION";
  }
}
