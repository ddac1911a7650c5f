// Stand-in for BadgeView's Badge interface (q.rorbin).
package q.rorbin.badgeview;

import android.view.View;

/**
 * Declares only a few of the library Badge interface's methods.
 */
public interface Badge {
    Badge setBadgeNumber(int badgeNum);

    Badge bindTarget(View targetView);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
