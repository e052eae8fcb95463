package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad, as its listener callbacks name it.
 */
public interface Ad {
}
