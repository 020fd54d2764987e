package com.google.unity.mediation.adcolony.support;

/**
 * Holds manifest permission names as compile-time string constants.
 */
public final class Manifest {

  /**
   * Nested so the constant reads as Manifest.permission.C2D_MESSAGE.
   */
  public static final class permission {
    // Permission to receive Push Notifications (C2DM).
    public static final String C2D_MESSAGE = "com.example.game.permission.C2D_MESSAGE";
  }
}
