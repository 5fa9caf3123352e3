/*
 * Contract for creating and showing fragments by tag with an argument bundle, reporting which
 * fragment was shown, and setting showing state and view visibility.
 */
package com.mimevex.wiizmmusicplayer.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * View영역을 네비게이션하는 함수들 이를테면 Panel을 띄우거나 이런류의 함수
 */
public interface FragmentNavigator {

    Fragment createFragment(Bundle args, String tag);
    void showFragment(Bundle args, String tag);
    void onFragmentShown(String fragmentName);
    void setShowing(boolean isShowing);
    void setViewVisible(View view, boolean visible);
}
