/*
 * Binds SearchActivity's search field, search button, radio group and recycler view from a root
 * view, and sends clicks on the field and the button to the activity's onViewClicked. The
 * constructors fill the activity's fields and attach debounced click listeners. unbind reverses
 * this by nulling the fields and detaching both listeners, and it can run only once per binding.
 */
package com.bririlor.sjyt.View.Main.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bririlor.sjyt.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    /**
     * Holds the EditText bound at R.id.edt_search so unbind can remove the click listener attached
     * to it.
     */
    private View view7f0800dc;

    /**
     * Holds the ImageButton bound at R.id.btn_search for the same reason.
     */
    private View view7f080080;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Looks views up under the window's decor view, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception quoting this description if source has no view
        // with this id.
        view = Utils.findRequiredView(source, R.id.edt_search, "field 'edtSearch' and method 'onViewClicked'");
        target.edtSearch = Utils.castView(view, R.id.edt_search, "field 'edtSearch'", EditText.class);
        view7f0800dc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
        target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", ImageButton.class);
        view7f080080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These two views only fill fields and get no click handling.
        target.rdAll = Utils.findRequiredViewAsType(source, R.id.rd_all, "field 'rdAll'", RadioGroup.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // Clearing target before the fields means a second unbind call reaches this check and
        // throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtSearch = null;
        target.btnSearch = null;
        target.rdAll = null;
        target.recycler = null;

        // The listeners are detached as well as the fields nulled, so the views no longer hold a
        // reference back to the activity.
        view7f0800dc.setOnClickListener(null);
        view7f0800dc = null;
        view7f080080.setOnClickListener(null);
        view7f080080 = null;
    }
}
