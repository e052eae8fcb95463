package com.allefen.sdk.powerwall.ui;

/**
 * A news card, opened full screen on its article's URL.
 */
public class NewsCard extends PowerWallCard {

    public NewsCard(String url) {
        super(PowerWallCardType.News, url);
    }
}
