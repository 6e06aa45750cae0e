/*
 * Stand-in for the AdMob SDK's ad request (an ad service, not rebuilt here).
 */
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public void setKeywords(Set<String> keywords) {
	}
}
