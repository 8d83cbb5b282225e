/*
 * Bottom sheet with one action that flips an article's saved flag: it queues the write on the disk
 * executor, tells the host activity through OptionsBottomSheetListener which message to show, and
 * closes.
 */
package com.dranovo.news.southafrica.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranovo.news.southafrica.R;
import com.dranovo.news.southafrica.data.NewsDatabase;
import com.dranovo.news.southafrica.models.Article;
import com.dranovo.news.southafrica.utils.AppExecutors;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class OptionsBottomSheet extends BottomSheetDialogFragment {
    /**
     * The host activity must implement this, or the click throws ClassCastException.
     */
    public interface OptionsBottomSheetListener {
        void onSaveToggle(String message);
    }

    public static OptionsBottomSheet newInstance(Article article) {
        OptionsBottomSheet sheet = new OptionsBottomSheet();
        Bundle args = new Bundle();
        args.putSerializable("article", article);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved flag comes from the article passed in, not from a fresh query.
        Article article = (Article) requireArguments().getSerializable("article");
        // The layout's root is the TextView itself.
        TextView toggle = (TextView) inflater.inflate(R.layout.bottom_sheet_options, container, false);
        toggle.setText(article.saved ? R.string.unsave : R.string.save);
        toggle.setOnClickListener(v -> {
            // Uses the application context so the background write does not hold the fragment
            // after dismiss.
            Context context = requireContext().getApplicationContext();
            // The write is only queued, so the message below is chosen from the flag before the
            // flip: if saved is true, the removal message is shown.
            AppExecutors.getInstance().getDiskIO().execute(() ->
                    NewsDatabase.getInstance(context).vietnamDao().setSaved(article.link, !article.saved));
            ((OptionsBottomSheetListener) requireActivity()).onSaveToggle(article.saved
                    ? "Removed from saved news" : "Saved to saved news");
            dismiss();
        });
        return toggle;
    }
}
