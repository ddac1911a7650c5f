// Stand-in for TwinklingRefreshLayout's IHeaderView: the header shown above the content while pulling/refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction);

    void startAnim();

    void reset();
}
