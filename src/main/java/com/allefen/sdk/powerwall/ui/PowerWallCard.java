package com.allefen.sdk.powerwall.ui;

/**
 * A PowerWall card: its type (a {@link PowerWallCardType} name) and the page it opens.
 */
public abstract class PowerWallCard {

    private final String type;
    private final String url;

    protected PowerWallCard(PowerWallCardType type, String url) {
        this.type = type.name();
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
