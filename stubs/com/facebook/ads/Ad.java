// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network, ads have no content.
package com.facebook.ads;

/**
 * An ad, as handed to the listener callbacks.
 */
public interface Ad {
}
