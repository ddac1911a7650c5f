package com.bririlor.sjyt.View.Main.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.INoticeAidlInterface;
import com.bririlor.sjyt.NoticeMessageSender;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Service.NoticeEvent;
import com.bririlor.sjyt.Service.NoticeService;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.PermissionUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.fun.view.funFragment;
import com.bririlor.sjyt.View.todo.view.todoFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity implements todoFragment.OnFragmentInteractionListener {
    @BindView(R.id.bnve)
    BottomNavigationView bnve;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.activity_with_view_pager)
    RelativeLayout activityWithViewPager;
    private List<Fragment> fragments;
    private VpAdapter adapter;
    private Badge todoBadge;
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 20;
    /**
     * Passed as one batch both to lacksPermissions and to the runtime request, so all three are
     * asked for together.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Matched in onRequestPermissionsResult; a result with any other request code is handled like
     * a denial and shows the toast.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private PermissionUtil mPermissionUtil;
    private X5IntReceiver x5IntReceiver;
    /**
     * Records whether the X5 progress dialog is showing, so repeated "0" broadcasts do not open a
     * second dialog.
     */
    private boolean isShowProgressDialog = false;
    /**
     * Proxy to NoticeService. It is null until onServiceConnected and again after binderDied, so
     * every use of it checks for null first.
     */
    private NoticeMessageSender noticeMessageSender;
    private NoticeEvent noticeEvent;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The death recipient is linked before messageReceiver is registered, so a service
            // death after this point triggers a rebind; a RemoteException only prints its trace
            // and leaves the proxy set.
            noticeMessageSender = NoticeMessageSender.Stub.asInterface(iBinder);
            try {
                noticeMessageSender.asBinder().linkToDeath(deathRecipient, 0);
                noticeMessageSender.registerReceiveListener(messageReceiver);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Nothing is cleared here; recovery from a dead service goes through deathRecipient
        // instead.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        @Override
        public void onBindingDied(ComponentName name) {
        }
    };
    /**
     * Clears the dead proxy on the main thread (binderDied runs on a binder thread) so the null
     * checks in onRestart, onStop and onDestroy skip it, then binds again.
     */
    IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.d("binderDied");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (noticeMessageSender != null) {
                        noticeMessageSender.asBinder().unlinkToDeath(deathRecipient, 0);
                        noticeMessageSender = null;
                    }
                    //重新绑定远程服务
                    MainActivity.this.startService();
                }
            });
        }
    };
    /**
     * Callback handed to the service by registerReceiveListener. It only logs each event's info,
     * and the same instance must be passed to unregisterReceiveListener in onDestroy.
     */
    private INoticeAidlInterface messageReceiver = new INoticeAidlInterface.Stub() {
        @Override
        public void callNotice(NoticeEvent event) throws RemoteException {
            Logger.d("来自服务器的消息：" + event.getInfo());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills bnve, vp and activityWithViewPager, which initView, initData and initEvent all
        // use, so it must run first.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Maps each menu item to its page index; an unlisted id leaves the page as it is
                // but still returns true.
                switch (menuItem.getItemId()) {
                    case R.id.i_home:
                        vp.setCurrentItem(0);
                        break;
                    case R.id.i_backup:
                        vp.setCurrentItem(1);
                        break;
                    case R.id.i_friends:
                        vp.setCurrentItem(2);
                        break;
                    case R.id.i_visibility:
                        vp.setCurrentItem(3);
                        break;
                }
                /**
                 * 如果不返回true 则没有颜色变化 图片没有放大缩小
                 */
                return true;
            }
        });
    }

    private void initData() {
        fragments = new ArrayList<>(4);
        fragments.add(HomeFragment.newInstance());
        fragments.add(todoFragment.newInstance("01", "2", ""));
        fragments.add(UserGroupFragment.newInstance());
        fragments.add(funFragment.newInstance());

        // The adapter holds this same list, so page i is always fragments.get(i).
        adapter = new VpAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Mirrors swipes back onto the bottom bar, which relies on page index i being menu
                // item index i.
                bnve.getMenu().getItem(i).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs during onCreate; when a request is needed, its outcome arrives later in
        // onRequestPermissionsResult.
        checkPermission();
        x5IntReceiver = new X5IntReceiver();
        IntentFilter x5Filter = new IntentFilter();
        x5Filter.addAction("X5IntReceiver");
        // Registered here and unregistered in onDestroy, so the receiver also keeps working while
        // the activity is stopped.
        registerReceiver(x5IntReceiver, x5Filter);
        startService();
    }

    /**
     * Only binds the service: BIND_AUTO_CREATE creates NoticeService if needed, and
     * serviceConnection then fills noticeMessageSender. It is also called again from the death
     * recipient.
     */
    private void startService() {
        Intent service = new Intent(this, NoticeService.class);
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initView() {
        //禁止手动转换导航图标
        disableShiftMode(bnve);
        todoBadge = new QBadgeView(this).setGravityOffset(12, 2, true);
        // Child 0 of the navigation view is cast to its BottomNavigationMenuView, and child 1 of
        // that is the second item view, which the badge attaches to.
        todoBadge.bindTarget(((BottomNavigationMenuView) bnve.getChildAt(0)).getChildAt(1));
        todoBadge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
            }
        });
    }

    private void checkPermission() {
        mPermissionUtil = new PermissionUtil(this);
        // When every permission is already held, nothing is requested and allPermissionsGranted
        // only logs.
        if (mPermissionUtil.lacksPermissions(PERMISSIONS)) {
            requestPermissions(PERMISSIONS);
        } else {
            allPermissionsGranted();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Tells the service the activity is back in view with info 1, the counterpart of the 0
        // sent in onStop.
        noticeEvent = new NoticeEvent();
        noticeEvent.info = 1;
        try {
            if (noticeMessageSender != null) {
                noticeMessageSender.sendMessage(noticeEvent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Sends info 0 before super.onStop; if the proxy is null the message is simply dropped.
        noticeEvent = new NoticeEvent();
        noticeEvent.info = 0;
        try {
            if (noticeMessageSender != null) {
                noticeMessageSender.sendMessage(noticeEvent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // isBinderAlive keeps this from calling into a dead service. unbindService and
        // unregisterReceiver run either way, matching the bind and register done in initData.
        if (noticeMessageSender != null && noticeMessageSender.asBinder().isBinderAlive()) {
            try {
                noticeMessageSender.unregisterReceiveListener(messageReceiver);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);
        unregisterReceiver(x5IntReceiver);

        super.onDestroy();
    }

    private void requestPermissions(String... permissions) {
        // Below Android M there are no runtime requests, so nothing is asked for and
        // onRequestPermissionsResult is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    private void allPermissionsGranted() {
        Logger.d("已有所有权限！");
    }

    /**
     * Serves pages straight from the shared fragment list, and getCount follows that list's size,
     * which is four after initData.
     */
    private static class VpAdapter extends FragmentPagerAdapter {
        private List<Fragment> data;

        public VpAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int i) {
            return data.get(i);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //页面不销毁
        }
    }

    /**
     * Despite its name, it shows a short toast rather than a dialog.
     */
    private void showMissingPermissionDialog() {
        ToastUtil.getInstance(this).Short("检测用户授权缺少,可能导致APP运行不正常！").show();
    }

    @Override
    public void onTodoInteraction(String s) {
        ShortcutBadger.applyCount(this, Integer.parseInt(s));
        todoBadge.setBadgeNumber(Integer.parseInt(s));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Success needs both the matching request code and every result granted; any other outcome
        // shows the toast.
        if (requestCode == PERMISSION_REQUEST_CODE && PermissionUtil.hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            showMissingPermissionDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the activity: it opens the home screen, so the activity and its
        // service binding stay alive. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes false into the menu view's private mShiftingMode field. If the field is absent,
     * NoSuchFieldException is swallowed, and the item loop is skipped too, because it sits inside
     * the same try.
     */
    public static void disableShiftMode(BottomNavigationView navigationView) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    item.setShifting(false);
                }
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
    }

    /**
     * As an inner class it reads and writes the activity's isShowProgressDialog. A "key" extra of
     * "0" shows the dialog once; any other value, including a missing extra, hides it.
     */
    public class X5IntReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The IntentFilter registers only this action, so this check matches every broadcast
            // the filter lets through.
            if (action.equals("X5IntReceiver")) {
                String x5Int = intent.getStringExtra("key");
                if ("0".equals(x5Int)) {
                    if (isShowProgressDialog == false) {
                        ProgressDialogUtil.show(MainActivity.this, "安装X5内核中,请稍等...");
                    }
                    isShowProgressDialog = true;
                } else {
                    isShowProgressDialog = false;
                    ProgressDialogUtil.dismiss();
                }
            }


        }
    }
}
