// Stand-in for card-stack-view 2.3.x (not served): whether cards swipe by code, by finger, or both.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual, Automatic, Manual, None;

    boolean canSwipeManually() { return this == AutomaticAndManual || this == Manual; }
}
