// Stand-in for Google Mobile Ads AdView (not served here): only used as a field type.
package com.google.android.gms.ads;

public class AdView {
}
