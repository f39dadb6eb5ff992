/*
 * Holds the custom permission name declared for this application as a string constant.
 */
package com.jalrirex.app;

public final class Manifest {
  public static final class permission {
    public static final String app="getui.permission.GetuiService.com.jalrirex.app";
  }
}
