/*
 * Shows one contact's details taken from Intent extras: the name in the collapsing toolbar, plus
 * mobile number, office number, position and email. Tapping the mobile or office row opens the
 * dialer with that number filled in. The floating button opens MessageActivity between the
 * signed-in user and this contact. initview reads the extras once after ButterKnife binding, and
 * the click handlers use the stored copies.
 */
package com.bririlor.sjyt.View.Main.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melnykov.fab.FloatingActionButton;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.View.im.MessageActivity;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.action_phone)
    LinearLayout actionPhone;
    @BindView(R.id.bgsphone)
    TextView bgsphone;
    @BindView(R.id.action_bg_phone)
    LinearLayout actionBgPhone;
    @BindView(R.id.nested)
    NestedScrollView nested;
    @BindView(R.id.zw)
    TextView zw;
    @BindView(R.id.action_zw)
    LinearLayout actionZw;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.action_email)
    LinearLayout actionEmail;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Public extra keys that callers must use when starting this activity; the LXDZ value is shown
     * in the email field.
     */
    public static String NBBM="NBBM";
    public static String YHXM="YHXM";
    public static String SJHM="SJHM";
    public static String BGDH="BGDH";
    public static String ZW="ZW";
    public static String LXDZ="LXDZ";
    private String nbbm;
    private String yhxm;
    private String sjhm;
    private String bgdh;
    private  String szw;
    private  String semail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Views must be bound before initview, which uses them at once.
        ButterKnife.bind(this);
        initview();
    }
    private void initview() {
        Intent intent =getIntent();
        // A missing extra yields null, and setText then shows an empty field.
        nbbm=intent.getStringExtra(NBBM);
        yhxm=intent.getStringExtra(YHXM);
        sjhm=intent.getStringExtra(SJHM);
        bgdh=intent.getStringExtra(BGDH);
        szw=intent.getStringExtra(ZW);
        semail=intent.getStringExtra(LXDZ);
        setSupportActionBar(toolbar);
        // Turns on the home arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbarLayout.setTitle(yhxm);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        phone.setText(sjhm);
        bgsphone.setText(bgdh);
        zw.setText(szw);
        email.setText(semail);
        actionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place a
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sjhm));
                // The intent is started with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        actionBgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bgdh));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, MessageActivity.class);
                // JSNM carries this contact's NBBM and FSNM the signed-in value from
                // BaseApplication; "count" is the literal string "null".
                intent.putExtra("JSNM", nbbm);
                intent.putExtra("FSNM", BaseApplication.GetNBBM());
                intent.putExtra("YHXM",yhxm);
                intent.putExtra("count","null");
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // Returns true for every item, so every menu selection counts as handled, not just home.
        return true;
    }
}
