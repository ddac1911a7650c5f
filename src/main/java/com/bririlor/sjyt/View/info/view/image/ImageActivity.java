/*
 * Opens a pager of images for a list of keys, starting at a chosen page. startActivity packs the
 * title, the key list and the start index into the Intent. onCreate reads them back, puts the
 * title on the toolbar with an up arrow, and gives the keys to a ViewPagerAdapter that fetches
 * each page's image. A circle indicator tracks the pager, and the up arrow closes the screen.
 */
package com.bririlor.sjyt.View.info.view.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public class ImageActivity extends BaseActivity {

    private static final String ARG_TITLE = "title";
    private static final String ARG_DATA = "data";
    private static final String ARG_POSITION = "position";
    private ViewPager2 viewPager2;
    List<String> sliderItems=new ArrayList<>();
    private int position=0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String title="预览";

    /**
     * keys must be an ArrayList because putStringArrayListExtra takes that type; position indexes
     * into keys.
     */
    public static void startActivity(Context context,String title, ArrayList<String> keys, int position) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putStringArrayListExtra(ARG_DATA, keys);
        intent.putExtra(ARG_POSITION, position);
        context.startActivity(intent);
    }
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);
        ButterKnife.bind(this);
        title=getIntent().getStringExtra(ARG_TITLE);
        // The data extra is required: when it is absent, getStringArrayListExtra returns null and
        // addAll throws.
        sliderItems.addAll(getIntent().getStringArrayListExtra(ARG_DATA));
        position=getIntent().getIntExtra(ARG_POSITION,0);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        ActionBar acBar = getSupportActionBar();
        // Never null here, because setSupportActionBar has just installed the toolbar as the
        // action bar.
        acBar.setDisplayHomeAsUpEnabled(true);

       viewPager2=findViewById(R.id.view_pager2);
       viewPager2.setAdapter( new ViewPagerAdapter(sliderItems,this));
       CircleIndicator3 indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager2);
       // This runs after setAdapter because the pager has no pages to move to before it has an
       // adapter; with keys a, b, c and position 2, the pager opens on c.
       viewPager2.setCurrentItem(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
