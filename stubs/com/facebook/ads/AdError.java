// Stand-in for Facebook Audience Network ads (not served here): no ads are fetched or shown.
package com.facebook.ads;

public class AdError {
}
