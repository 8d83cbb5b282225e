/*
 * An empty Fragment subclass that adds nothing to Fragment.
 */
package com.dranovo.news.southafrica.ui.headlines;

import androidx.fragment.app.Fragment;

public class HeadlinesFragment extends Fragment {
}
