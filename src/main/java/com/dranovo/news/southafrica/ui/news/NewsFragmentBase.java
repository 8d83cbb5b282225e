/*
 * List fragment that shows articles from the database, kept current by observing Room LiveData,
 * and opens the options sheet for a tapped row.
 */
package com.dranovo.news.southafrica.ui.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.dranovo.news.southafrica.data.NewsDatabase;
import com.dranovo.news.southafrica.data.dao.VietnamDao;
import com.dranovo.news.southafrica.models.Article;

/** A category of a region, newest first, or the saved articles when the category is null. */
public class NewsFragmentBase extends ListFragment {
    /**
     * The arguments keep category and region across recreation.
     */
    public static NewsFragmentBase newInstance(String category, String region, String source, String query) {
        NewsFragmentBase fragment = new NewsFragmentBase();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("region", region);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // simple_list_item_1 shows Article.toString, which is the title and the source name.
        ArrayAdapter<Article> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        VietnamDao dao = NewsDatabase.getInstance(requireContext()).vietnamDao();
        // A null category selects the saved list across all regions. Observing with the view's
        // lifecycle owner ends the observer with the view, so a recreated view does not add a
        // second observer.
        String category = requireArguments().getString("category");
        (category == null ? dao.getSaved() : dao.getArticles(category, requireArguments().getString("region")))
                .observe(getViewLifecycleOwner(), articles -> {
                    // Each emission replaces the whole list.
                    adapter.clear();
                    adapter.addAll(articles);
                });
    }

    @Override
    public void onListItemClick(@NonNull ListView listView, @NonNull View view, int position, long id) {
        // The sheet gets the Article object from the tapped row and is shown as a child of this
        // fragment.
        OptionsBottomSheet.newInstance((Article) listView.getItemAtPosition(position)).show(getChildFragmentManager(), "options");
    }
}
