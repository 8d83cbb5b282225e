/*
 * List fragment showing every row of the sources table, refilled from Room LiveData each time the
 * table changes.
 */
package com.dranovo.news.southafrica.ui.sources;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.dranovo.news.southafrica.data.NewsDatabase;
import com.dranovo.news.southafrica.models.Source;

public class SourceFragmentVietnam extends ListFragment {

    public static SourceFragmentVietnam newInstance() {
        return new SourceFragmentVietnam();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayAdapter<Source> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        // Observed with the view's lifecycle so the observer ends with the view; Source.toString
        // gives each row's name and description, and each emission replaces the list.
        NewsDatabase.getInstance(requireContext()).sourcesDao().getSources().observe(getViewLifecycleOwner(), sources -> {
            adapter.clear();
            adapter.addAll(sources);
        });
    }
}
