// Stand-in for Android-PickerView (wheel pickers): lets the app bind the views of its custom picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
