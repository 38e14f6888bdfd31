// Stand-in for card-stack-view 2.3.x (not served): the side the cards behind the top card peek out from.
package com.yuyakaido.android.cardstackview;

public enum StackFrom { None, Top, TopAndLeft, TopAndRight, Bottom, BottomAndLeft, BottomAndRight, Left, Right }
