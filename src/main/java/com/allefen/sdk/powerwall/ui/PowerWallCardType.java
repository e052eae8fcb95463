package com.allefen.sdk.powerwall.ui;

/**
 * Kinds of PowerWall card; a card's type string is one of these names.
 */
public enum PowerWallCardType {
    News,
    Game
}
