// Stand-in for Facebook Audience Network's Ad type.
package com.facebook.ads;

/**
 * Empty, unlike the real Ad, which declares destroy().
 */
public interface Ad {
}
