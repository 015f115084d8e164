/*
 * Holds string keys that menus and player settings compare against; the three player names are
 * fixed labels, so changing one changes every comparison that uses it.
 */
package io.nn.neun;

/**
 * Names shared by the popup menus and the player settings.
 */
public class MenuConstants {

    /** The app's own players; any other player is named by its package (a name with dots). */
    public static final String MENU_PLAYER_ONE = "Default Player";
    public static final String MENU_PLAYER_TWO = "Native Player";
    public static final String MENU_PLAYER_THREE = "Software Player";

    /** The settings screen's request for installing a plugin app (recording or MX plugin). */
    public static final String RECORDING_PLUGIN_REQUEST = "plugin_request";
}
