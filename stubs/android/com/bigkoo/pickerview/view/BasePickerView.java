// Stand-in for Android-PickerView's BasePickerView: a bottom sheet laid over the decor view holding the wheels.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final Context context;
    protected final LinearLayout wheelRow;
    private final FrameLayout root;
    private View clickView;

    protected BasePickerView(PickerOptions options, String wheelHostId) {
        this.options = options;
        this.context = options.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setClickable(true);
        root.setOnClickListener(v -> dismiss());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        // Line spacing here becomes padding above and below the wheel row, for example (1.6 - 1) x
        // 18sp = 10.8sp on each side, whereas the library's wheels use the multiplier to space
        // their items.
        int pad = (int) ((options.lineSpacingMultiplier - 1) * sp(options.contentTextSize));
        wheelRow.setPadding(0, pad, 0, pad);
        ViewGroup host = content;
        View custom = null;
        if (options.layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(options.layoutRes, content, false);
            content.addView(custom);
            int id = context.getResources().getIdentifier(wheelHostId, "id", context.getPackageName());
            View found = id != 0 ? custom.findViewById(id) : null;
            if (found instanceof ViewGroup) {
                host = (ViewGroup) found;
            }
        } else {
            content.addView(buildHeader());
        }
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.addView(divider());
        block.addView(wheelRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        block.addView(divider());
        host.addView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (custom != null && options.customListener != null) {
            options.customListener.customLayout(custom);
        }
    }

    private View buildHeader() {
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = headerText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView title = headerText(options.titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = headerText("确定");
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(submit);
        return header;
    }

    private TextView headerText(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(17);
        int pad = (int) sp(12);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private View divider() {
        View line = new View(context);
        line.setBackgroundColor(options.dividerColor);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    protected NumberPicker addWheel(int xOffset) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTranslationX(xOffset);
        // NumberPicker.setTextSize exists only from API 29, so on older devices contentTextSize is
        // not applied, unlike the library's wheels, which use it on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(sp(options.contentTextSize));
        }
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected View getClickView() {
        return clickView;
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = options.decorView;
        if (decor == null) {
            Context c = context;
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            decor = ((Activity) c).findViewById(android.R.id.content);
        }
        // The sheet appears and disappears at once, while the library's BasePickerView slides it
        // in and out with animations.
        decor.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public abstract void returnData();
}
