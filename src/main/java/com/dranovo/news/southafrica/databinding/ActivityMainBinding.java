/*
 * Binds activity_main by hand. The constructor looks up the drawer's navigation view and the main
 * content's toolbar, bottom navigation and coordinator, and the binding has no variables to set or
 * execute.
 */
package com.dranovo.news.southafrica.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranovo.news.southafrica.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

/** Written by hand (no generator runs here); activity_main binds no variables. */
public class ActivityMainBinding extends ViewDataBinding {
    public final ContentMainBinding contentMain;
    public final NavigationView navView;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        // 0 is the count of observed fields; this binding watches none.
        super(component, root, 0);
        // The content views are found from the root, so their ids must be unique in the whole
        // activity_main tree; a missing id leaves its field null.
        contentMain = new ContentMainBinding(root);
        navView = root.findViewById(R.id.nav_view);
        // Tags the root with this binding so the binding can later be found from the view.
        setRootTag(root);
    }

    public static class ContentMainBinding {
        public final Toolbar toolbar;
        public final BottomNavigationView navigation;
        public final CoordinatorLayout coordinator;

        ContentMainBinding(View root) {
            toolbar = root.findViewById(R.id.toolbar);
            navigation = root.findViewById(R.id.navigation);
            coordinator = root.findViewById(R.id.coordinator);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false tells callers that no variable id is accepted.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
