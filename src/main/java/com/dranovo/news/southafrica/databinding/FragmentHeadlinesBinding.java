/*
 * View binding for fragment_headlines: inflate builds the view tree and wraps it, keeping the root
 * and the view pager found in it.
 */
package com.dranovo.news.southafrica.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.dranovo.news.southafrica.R;

/** The view binding of fragment_headlines, written by hand. */
public class FragmentHeadlinesBinding implements ViewBinding {
    private final View root;
    public final ViewPager viewpagerHeadlines;

    private FragmentHeadlinesBinding(View root) {
        this.root = root;
        viewpagerHeadlines = root.findViewById(R.id.viewpager_headlines);
    }

    /**
     * With attachToParent false, parent only supplies layout params and the caller adds the
     * returned root itself, as Fragment.onCreateView expects.
     */
    public static FragmentHeadlinesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentHeadlinesBinding(inflater.inflate(R.layout.fragment_headlines, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
