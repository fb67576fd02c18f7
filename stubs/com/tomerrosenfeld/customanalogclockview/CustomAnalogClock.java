/*
 * Stand-in for an analog clock view library that no registry here serves. The app only declares
 * a field of this type, so the type is all there is.
 */
package com.tomerrosenfeld.customanalogclockview;

import android.content.Context;
import android.view.View;

public class CustomAnalogClock extends View {
    public CustomAnalogClock(Context context) {
        super(context);
    }
}
