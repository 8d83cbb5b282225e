/*
 * Maps a layout id to its binding for DataBindingUtil: only activity_main gets one, built as an
 * ActivityMainBinding, while the other lookups return null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.dranovo.news.southafrica.R;
import com.dranovo.news.southafrica.databinding.ActivityMainBinding;

/** Written by hand (no generator runs here); DataBindingUtil loads it by this name. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id gets null; fragment_headlines is bound by FragmentHeadlinesBinding
        // instead.
        return layoutId == R.layout.activity_main ? new ActivityMainBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
