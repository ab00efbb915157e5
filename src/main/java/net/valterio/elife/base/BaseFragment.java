/*
 * Base fragment that inflates the subclass's layout id and, once the host activity is created,
 * calls initViews and then initData, both empty hooks by default.
 */
package net.valterio.elife.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public Activity activity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up before data, so initData can fill them.
        initViews();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once in onCreate; it is null before that.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root element are not
        // applied.
        return inflater.inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    public void initViews() {

    }

    public void initData() {

    }
}
