/*
 * Contract for a slot that stores and returns one fragment instance.
 */
package com.lornelia.cloud.app.testserver.widget;

import androidx.fragment.app.Fragment;

public interface FragmentHolder<T extends Fragment> {
    void setFragment(T fragment);

    T getFragment();
}
