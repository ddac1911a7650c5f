/*
 * Displays a local file in an X5FileView, with the file name as the toolbar title and an overflow
 * entry that opens the file in another app through FileUtil.openFile. initView reads the File and
 * the name from the intent extras and stores the File in a field. It then registers a callback
 * that the view uses to fetch and display that file, and only after that calls show().
 */
package com.bririlor.sjyt.View.info.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.FileUtil;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Widget.X5FileView;

import java.io.File;

public class FileDisplayActivity extends AppCompatActivity {
    public static String PATH ="path";
    public static String NAME="filename";
    private Toolbar mToolbar;
    private X5FileView mX5fileview;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);

        initView();
    }
    private void initView() {
        Intent intent = getIntent();
        // Both extras are read with getSerializableExtra, matching FileFragment, which puts the
        // File and the String name as Serializable values; if PATH is absent the file field stays
        // null.
        File filePath = (File) intent.getSerializableExtra(PATH);
        String fileName=(String) intent.getSerializableExtra(NAME);
        mToolbar = this.findViewById(R.id.toolbar);
        mToolbar.setTitle(fileName);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mX5fileview = this.findViewById(R.id.x5fileview);
        mX5fileview.setOnGetFilePathListener(new X5FileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(X5FileView mX5WebView) {
                getFilePathAndShowFile(mX5WebView);
            }
        });
        if(filePath!=null) {
            Logger.d("文件Path："+filePath.getAbsolutePath());
            setFile(filePath);
        }
        mX5fileview.show();
    }
    @Override
    public void onDestroy() {
        if (mX5fileview != null) {
            // Stops the viewer's display before the activity is torn down.
            mX5fileview.onStopDisplay();
        }
        super.onDestroy();
    }
    private void getFilePathAndShowFile(X5FileView mX5WebView) {
        mX5fileview.displayFile(getFile());
    }

    /**
     * 设置要显示的文件
     */
    public void setFile(File file) {
        this.file = file;
    }
    private File getFile() {
        return file;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the case matched in onOptionsItemSelected to open the file externally.
        menu.add(0, 0, 0, "第三方打开").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                FileUtil.openFile(this,getFile());
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Every item is reported as handled, including ids that match no case.
        return true;
    }
}
