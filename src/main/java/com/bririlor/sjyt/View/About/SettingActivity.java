package com.bririlor.sjyt.View.About;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.CacheUtils;
import com.bririlor.sjyt.Utils.SharedPreferencesUtil;
import com.bririlor.sjyt.Utils.UpDataUtils;
import com.bririlor.sjyt.View.login.view.LoginActivity;
import com.bririlor.sjyt.im.CIMPushManager;

/**
 * 设置: check for an update, and sign out (auto login off, grants forgotten) through the "SnumReceiver"
 * broadcast of BaseApplication.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.setting_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpDataUtils.getInstance(SettingActivity.this).CheckUpdata(true);
            }
        });
        findViewById(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CIMPushManager.stop(SettingActivity.this);
                SharedPreferencesUtil.getInstance(SettingActivity.this).saveBooleanKey(LoginActivity.AUTO_LOGIN, false);
                CacheUtils.setyygl(""); // the next user's workbench asks for their own grants
                sendBroadcast(new Intent("SnumReceiver"));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
