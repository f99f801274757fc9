// Stand-in for WenldBanner (a ViewPager banner): makes and fills the view of one page.
package com.wenld.wenldbanner.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface Holder<T> {
    View createView(Context context, ViewGroup parent, int position, int viewType);

    void UpdateUI(Context context, View view, int position, T data);

    default int getViewType(int position) {
        return 0;
    }
}
