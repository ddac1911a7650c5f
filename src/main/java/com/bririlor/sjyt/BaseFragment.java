/*
 * Base class for fragments with the same behaviour as BaseDialogFragment: lifecycle steps are
 * forwarded to an optional LifeCycleListener, with view creation reported as onCreate. Its date
 * helpers Base64-decode server strings before formatting them with DateUtils. setStateView must be
 * called with the root view before mStateViewHelperController is used, because the field stays
 * null until then.
 */
package com.bririlor.sjyt;

import android.os.Bundle;
import android.view.View;

import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.DateUtils;
import com.bririlor.sjyt.Utils.listener.LifeCycleListener;
import com.bririlor.sjyt.Utils.statelayout.StateReplaceHeplerImpl;
import com.bririlor.sjyt.Utils.statelayout.StateViewHelperController;

public class BaseFragment extends  baseRxFragment  {

    public LifeCycleListener mListener;
    protected StateViewHelperController mStateViewHelperController;//状态布局

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //view已创建，通知监听者并传入保存的状态
        if (mListener != null) {
            mListener.onCreate(savedInstanceState);
        }
    }

    //设置状态布局的替换
    protected void setStateView(View view) {
        //初始化状态替换类
        mStateViewHelperController = new StateViewHelperController(new StateReplaceHeplerImpl(view));
    }
    //日期转换，空串与 0001/01/01 视为空日期
    protected String DataToSting(String date) {
        // An empty input returns empty at once without decoding. A non-empty input is decoded and
        // formatted, and a result of 0001/01/01 also maps to empty.
        if (date.equals("")) {
            return "";
        }
        return DateUtils.formatDateCustom(Base64Util.decode(date)).equals("0001/01/01") ? "" : DateUtils.formatDateCustom(Base64Util.decode(date));
    }

    //日期时间转换
    protected String DataToTimeSting(String date) {
        // No empty or placeholder check is made here; the decoded text goes straight to
        // formatDateTime.
        return DateUtils.formatDateTime(Base64Util.decode(date));
    }

    //日期转换
    protected String DataToHouseSting(String date) {
        return DateUtils.formatDateCustomHouse(Base64Util.decode(date));
    }

    protected void getData() {
        //供子类重写，用于加载数据
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is told after the base class has finished its own teardown, the same order
        // used by the other callbacks.
        if (mListener != null) {
            mListener.onDestroy();
        }
    }

    public void setOnLifeCycleListener(LifeCycleListener mListener) {
        this.mListener = mListener;
    }



}
