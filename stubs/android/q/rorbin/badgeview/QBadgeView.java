// Stand-in for BadgeView's QBadgeView: a red number badge drawn over the target's top-right corner; drag it away to clear it.
package q.rorbin.badgeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private View target;
    private OnDragStateChangedListener dragListener;
    private int number;
    private float offsetX = 1 * density;
    private float offsetY = 1 * density;
    private boolean dragging;
    private float dragX;
    private float dragY;
    private float homeX;
    private float homeY;

    public QBadgeView(Context context) {
        super(context);
        bgPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        number = badgeNum;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        target = targetView;
        ViewGroup.LayoutParams full = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (targetView instanceof ViewGroup) {
            ((ViewGroup) targetView).addView(this, full);
        } else if (targetView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) targetView.getParent();
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout box = new FrameLayout(getContext());
            box.addView(targetView, full);
            box.addView(this, full);
            parent.addView(box, index, lp);
        }
        return this;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? x * density : x;
        offsetY = isDpValue ? y * density : y;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        dragListener = listener;
        return this;
    }

    private String badgeText() {
        return number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
    }

    private void measureBadge(float centerX, float centerY) {
        String text = badgeText();
        float h = text.isEmpty() ? 8 * density : textPaint.getTextSize() + 4 * density;
        float w = text.isEmpty() ? h : Math.max(h, textPaint.measureText(text) + 8 * density);
        badgeRect.set(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        measureBadge(0, 0);
        float cx = dragging ? dragX : getWidth() - offsetX - badgeRect.width() / 2;
        float cy = dragging ? dragY : offsetY + badgeRect.height() / 2;
        measureBadge(cx, cy);
        float radius = badgeRect.height() / 2;
        canvas.drawRoundRect(badgeRect, radius, radius, bgPaint);
        canvas.drawText(badgeText(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    private void notifyDrag(int state) {
        if (dragListener != null) {
            dragListener.onDragStateChanged(state, this, target);
        }
    }

    /**
     * Dragging starts whenever a touch lands on a nonzero badge, even with no listener set,
     * whereas in the library a badge becomes draggable only after a non-null listener is passed to
     * setOnDragStateChangedListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float range = 40 * density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                measureBadge(0, 0);
                homeX = getWidth() - offsetX - badgeRect.width() / 2;
                homeY = offsetY + badgeRect.height() / 2;
                measureBadge(homeX, homeY);
                if (number == 0 || !badgeRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyDrag(OnDragStateChangedListener.STATE_START);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = event.getX();
                dragY = event.getY();
                notifyDrag(Math.hypot(dragX - homeX, dragY - homeY) > range
                        ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE : OnDragStateChangedListener.STATE_DRAGGING);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean away = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(event.getX() - homeX, event.getY() - homeY) > range;
                if (away) {
                    // A successful drag here just zeroes the number and redraws, without the
                    // library's burst animation.
                    number = 0;
                }
                notifyDrag(away ? OnDragStateChangedListener.STATE_SUCCEED : OnDragStateChangedListener.STATE_CANCELED);
                invalidate();
                return true;
            default:
                return dragging;
        }
    }
}
