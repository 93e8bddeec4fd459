/*
 * Holds the app's push-message permission name as a constant.
 */
package com.bravevex.club.education;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.bravevex.club.education.permission.JPUSH_MESSAGE";
  }
}
