// Stand-in for Google Mobile Ads' AdError (the stand-in's loads and shows never fail).
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain, unlike the library's AdError.
 */
public class AdError {
}
