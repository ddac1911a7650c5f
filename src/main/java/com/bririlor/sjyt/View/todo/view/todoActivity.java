package com.bririlor.sjyt.View.todo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.R;

public class todoActivity extends BaseActivity {
    /**
     * The extra key is the string "dlfl"; both the intent and the saved state use it for dbfl.
     */
    public static String EXTRA_DBFL_KEY = "dlfl";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String uno = "";
    private String dbfl = "";
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;

    //fragment
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        ButterKnife.bind(this);
        uno = getIntent().getStringExtra("uno");
        dbfl = getIntent().getStringExtra(EXTRA_DBFL_KEY);
        // Saved values take priority over the intent's extras after re-creation.
        if (savedInstanceState != null) {
            uno = savedInstanceState.getString("uno");
            dbfl = savedInstanceState.getString(EXTRA_DBFL_KEY);
        }
        // dbfl must be non-null here; any code other than "01" or "02" leaves the toolbar title
        // unchanged.
        if (dbfl.equals("01")) {
            toolbar.setTitle("待办待阅");
        } else if (dbfl.equals("02")) {
            toolbar.setTitle("已办已阅");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //初始化fragment
        fragmentManager = getSupportFragmentManager();
        // The fragment is added only on first creation; after re-creation the FragmentManager
        // restores the existing one, so no duplicate is added.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            // The second and third factory arguments are fixed at "3" and an empty string.
            fragmentTransaction.replace(R.id.layout_content, todoFragment.newInstance(dbfl, "3", ""));
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("uno", uno);
        outState.putString(EXTRA_DBFL_KEY, dbfl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; true is returned for every item, so all menu selections are
        // consumed here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
