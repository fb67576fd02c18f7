/*
 * Stand-in for an ad service that no registry here serves. It is not rebuilt: a banner or a
 * full-screen ad request shows nothing, so the screens that ask for one open as they are.
 */
package com.myadmob;

import android.app.Activity;

public class AdMob {

    public void showAdsBanner(Activity activity) {
    }

    public void showAdsFull() {
    }

    public static class Builder {
        public AdMob build() {
            return new AdMob();
        }
    }
}
