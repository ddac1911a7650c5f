package com.bririlor.sjyt.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 本地文件预览：文本文件显示内容，图片显示图像，其他类型显示文件名和大小。
 * show() 通过 OnGetFilePathListener 向页面要文件，页面再调用 displayFile(File)。
 */
public class X5FileView extends FrameLayout {
    private static final List<String> TEXT_TYPES = Arrays.asList("txt", "log", "csv", "json", "xml", "html", "htm", "md");
    private static final List<String> IMAGE_TYPES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    private static final int MAX_TEXT_BYTES = 1024 * 1024;
    private OnGetFilePathListener mOnGetFilePathListener;
    private Bitmap mBitmap;

    public X5FileView(Context context) {
        this(context, null);
    }

    public X5FileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.mOnGetFilePathListener = listener;
    }

    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        onStopDisplay();
        if (file == null || !file.isFile()) {
            addView(message("文件不存在"));
            return;
        }
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        if (TEXT_TYPES.contains(ext)) {
            try {
                ScrollView scroll = new ScrollView(getContext());
                TextView text = new TextView(getContext());
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                text.setText(readText(file));
                scroll.addView(text);
                addView(scroll);
                return;
            } catch (IOException e) {
                addView(message("文件读取失败：" + name));
                return;
            }
        }
        if (IMAGE_TYPES.contains(ext)) {
            mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (mBitmap != null) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageBitmap(mBitmap);
                addView(image);
                return;
            }
        }
        addView(message(name + "\n" + Formatter.formatFileSize(getContext(), file.length())
                + "\n暂不支持预览此类文件，可从菜单用第三方应用打开"));
    }

    private String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) Math.min(file.length(), MAX_TEXT_BYTES)];
            int n = 0;
            int r;
            while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
                n += r;
            }
            return new String(buf, 0, n, StandardCharsets.UTF_8);
        }
    }

    private TextView message(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    public void onStopDisplay() {
        removeAllViews();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(X5FileView x5FileView);
    }
}
