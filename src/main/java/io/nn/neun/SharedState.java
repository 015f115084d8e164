package io.nn.neun;

/**
 * State shared between a screen and its pages.
 */
public class SharedState {

    /** Position of the item last clicked on a universal search / favourites / history page; -1 when none. */
    public static int lastSelectedPosition = -1;
}
