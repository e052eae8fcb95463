package com.allefen.sdk.powerwall.ui;

/**
 * A game card, opened full screen on its game's URL.
 */
public class GameCard extends PowerWallCard {

    public GameCard(String url) {
        super(PowerWallCardType.Game, url);
    }
}
