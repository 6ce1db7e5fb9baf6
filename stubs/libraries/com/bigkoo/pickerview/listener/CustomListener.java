/*
 * Stand-in for Android-PickerView 3.2 (com.bigkoo.pickerview), which no registry serves: handed
 * the view inflated from the layout given to a Builder's setLayoutRes, so that the app can wire
 * its own buttons (typically confirm calling returnData and dismiss, cancel calling dismiss).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
