package net.alnetro.powerstripplus;

/**
 * Values shared between screens.
 */
public class AppConstants {

    /** The product page address last fetched for the settings screen. */
    public static String defaultValue;
}
