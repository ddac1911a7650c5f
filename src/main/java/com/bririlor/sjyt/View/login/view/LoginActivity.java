/*
 * Drives the login screen: it restores the saved username, password and checkbox states from
 * SharedPreferencesUtil, requires privacy consent, and sends the credentials to the server through
 * LoginPresenter, which answers through Success or Error. When Config.ISDEBUG is true, login first
 * passes through the device security engine (local device login, with optional verification-code
 * activation) and an NTLS tunnel opened on a background thread before the server request;
 * otherwise it goes straight to the server request. The engines are created in initODS only after
 * every entry in PERMISSION is granted, so the engine path in onClick depends on that having run.
 * A successful response fills BaseApplication's user fields and opens MainActivity.
 */
package com.bririlor.sjyt.View.login.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrolor.Olym_Device_SecurityEngine;
import com.velrolor.Olym_Ntls_SecurityEngine;
import com.velrolor.api.NtlsBrokenCallBack;
import com.velrolor.api.SecEngineException;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.MD5;
import com.bririlor.sjyt.Utils.Permission.PermissionUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.SharedPreferencesUtil;
import com.bririlor.sjyt.Utils.StatusBarUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.Utils.UpDataUtils;
import com.bririlor.sjyt.View.About.PrivacyDialog;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.info.view.WebViewActivity;
import com.bririlor.sjyt.View.login.contract.LoginContract;
import com.bririlor.sjyt.View.login.presenter.LoginPresenter;
import com.bririlor.sjyt.http.exception.ApiException;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements LoginContract.View {
    /**
     * Preference keys for the saved credentials and checkbox states; EXTRA_UNO_KEY is the Intent
     * extra name that carries the typed username to MainActivity.
     */
    public static final String USER_NAME = "username";
    public static final String PSW = "password";
    public static final String EXTRA_UNO_KEY = "uno";
    /**
     * Despite its value, this key stores the remember-password checkbox state.
     */
    public static final String NOT_PSW_KEY = "SM2State";
    public static final String AUTO_LOGIN = "autologin";
    private LoginPresenter loginPresenter;
    private static final int REQUEST_CODE_REQUEST_PERMISSION = 1;
    /**
     * initODS runs only when all four of these are granted, both on the direct check and in
     * onRequestPermissionsResult.
     */
    private static final String[] PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    @BindView(R.id.edt_user)
    EditText edtUser;
    @BindView(R.id.edt_psw)
    EditText edtPsw;
    /**
     * Holds the trimmed password from the last onClick; loginSys hashes it and Success saves it,
     * so it must be set before either runs.
     */
    private String pasw = "";
    private String user;
    private Intent intent;
    private SharedPreferencesUtil sp;
    @BindView(R.id.check_not)
    CheckBox checkNot;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.check_auto)
    CheckBox checkAuto;
    @BindView(R.id.checkprivacy)
    CheckBox checkPrivacy;
    @BindView(R.id.appprivacy)
    TextView appprivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        // The presenter gets this activity as its view and calls back into Start, End, Error,
        // Success and showToast.
        loginPresenter = new LoginPresenter(LoginActivity.this, this);
        check();
        sp = SharedPreferencesUtil.getInstance(this);
        // The privacy dialog appears on every launch until the stored "Privacy" value equals "1",
        // compared ignoring case.
        if (!sp.loadKey("Privacy").equalsIgnoreCase("1")) {
            PrivacyDialog mPrivacyDialog = PrivacyDialog.create();
            mPrivacyDialog.show(getSupportFragmentManager(), "Privacy_DIALOG");
        }
        if (sp.loadKey("CheckPrivacy").equalsIgnoreCase("1")) {
            checkPrivacy.setChecked(true);
        }
        // Runs before intView so that, when permission is already held, the engine exists by the
        // time auto-login in intView calls onClick.
        checkpermissions();
        intView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void intView() {
        // Remember-password defaults to on and auto-login to off when nothing has been stored yet.
        checkNot.setChecked(sp.loadBooleanKey(NOT_PSW_KEY, true));
        checkAuto.setChecked(sp.loadBooleanKey(AUTO_LOGIN, false));
        edtUser.setText(sp.loadKey(USER_NAME));
        if (checkNot.isChecked()) {
            edtPsw.setText(sp.loadKey(PSW));
        }

        // Installed after ButterKnife.bind, so it replaces the binding's listener on check_not.
        // Unchecking wipes both the field and the stored password, so a later re-check restores an
        // empty string.
        checkNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPsw.setText(sp.loadKey(PSW));
                } else {
                    edtPsw.setText("");
                    sp.saveKey(PSW, "");
                }
            }
        });

        // Auto-login simulates a button press at creation time, using whatever username and
        // password were just restored.
        if (checkAuto.isChecked()) {
            onClick(btnLogin);
        }


        appprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWebViewActivity(LoginActivity.this, "http://portal.example/appprivacy.html", null);
            }
        });
        // Only a check is persisted; unchecking leaves the stored "1" in place, so the box is
        // checked again on the next launch.
        checkPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sp.saveKey("CheckPrivacy", "1");
                }
            }
        });

    }

    @OnClick({R.id.btn_login})
    public void onClick(final View view) {
        user = edtUser.getText().toString().trim();
        pasw = edtPsw.getText().toString().trim();
        if (!checkPrivacy.isChecked()) {
            ToastUtil.getInstance(this).Short("请您阅读并同意政策隐私。").show();
            return;
        }
        if ("".equals(user) || ("".equals(pasw.trim()))) {
            ToastUtil.getInstance(this).Short(getResources().getString(R.string.login_toast)).show();
        } else {
            if (Config.ISDEBUG) {
                // Requesting permissions again leads to initODS once they are granted; the user
                // then has to press login again.
                if (olym_device_securityEngine == null) {// 权限未授予，引擎尚未初始化
                    checkpermissions();
                    return;
                }
                try {
                    // Result 1 means the device login succeeded and the NTLS tunnel can be opened.
                    // Result 2 means the device needs activation with a verification code. Any
                    // other value only shows a toast.
                    int result = olym_device_securityEngine.loginLocalDeviceMultiEx(user, pasw, "", 1);
                    if (1 == result) {
                        doNtlsAction(user);
                    } else if (2 == result) {
                        // The code dialog cannot be cancelled. Its OK button activates the device,
                        // downloads the key with the typed code and, if neither step throws, goes
                        // on to the tunnel and the server login.
                        final EditText edtCode = new EditText(this);
                        edtCode.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("输入验证码").setCancelable(false);
                        builder.setView(edtCode).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    olym_device_securityEngine.activeMobileIdAndDownloadKey(user, pasw, edtCode.getText().toString());
                                    doNtlsAction(user);
                                } catch (SecEngineException e) {
                                    Logger.e(e.getMessage());
                                    ToastUtil.getInstance(LoginActivity.this).Short(e.getMessage()).show();
                                }
                            }
                        }).show();
                    } else {
                        ToastUtil.getInstance(LoginActivity.this).Short("其他错误").show();
                    }
                } catch (SecEngineException e) {
                    e.printStackTrace();
                }
            } else {
                // This dialog stays open until Success, Error, OnError or the needs-update branch
                // dismisses it.
                ProgressDialogUtil.show(this, getResources().getString(R.string.login_Loading));
                loginSys(user);
            }
        }
    }

    /**
     * @Description 登录请求
     * @param: uno
     */
    private void loginSys(String uno) {
        // Every field is Base64-encoded. The password is MD5-hashed first, so the server receives
        // Base64(MD5(password)). The DLFL value depends on Config.ISDEBUG.
        final JsonObject jsonObject = new JsonObject();
        if (Config.ISDEBUG) {
            jsonObject.addProperty("DLFL", Base64Util.encode("05"));
        } else {
            jsonObject.addProperty("DLFL", Base64Util.encode("01"));
        }
        jsonObject.addProperty("DLZH", Base64Util.encode(uno));
        jsonObject.addProperty("DLMM", Base64Util.encode(MD5.md5(pasw)));
        jsonObject.addProperty("DLFS", Base64Util.encode("Android"));
        jsonObject.addProperty("DWNM", Base64Util.encode(Config.DWNM));
        jsonObject.addProperty("RZXL", Base64Util.encode(PhoneUtil.getIMEI(this)));
        // The login request is sent only when the update check reports that no update is needed.
        // If an update is needed, the progress dialog closes and no login happens.
        UpDataUtils.getInstance(this).CheckUpdata(new UpDataUtils.OnCheckVersionListener() {
            @Override
            public void OnVersion(boolean NeedUpData) {
                if (!NeedUpData) {
                    loginPresenter.login("0001", jsonObject.toString(), "0", "",
                            PhoneUtil.getIPAddress(LoginActivity.this));
                } else {
                    ProgressDialogUtil.dismiss();
                }
            }

            @Override
            public void OnError(ApiException e) {
                ToastUtil.getInstance(LoginActivity.this).Long("请检查网络后重试，" + e.getMessage()).show();
                ProgressDialogUtil.dismiss();
            }
        });
    }

    @OnCheckedChanged({R.id.check_auto, R.id.check_not})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached only for check_auto at runtime, because intView replaced the bound check_not
        // listener; both flags are written again in Success anyway.
        switch (buttonView.getId()) {
            case R.id.check_not://记住密码
                sp.saveBooleanKey(NOT_PSW_KEY, isChecked);
                break;
            case R.id.check_auto:
                sp.saveBooleanKey(AUTO_LOGIN, isChecked);
                break;
        }
    }


    @Override
    public void Start() {

    }

    @Override
    public void End() {

    }

    @Override
    public void Error(String error) {
        Logger.e(error);
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void Success(String body) {
        // Checkbox states are saved only after a successful response. Credentials are kept only
        // when remember-password is checked.
        sp.saveBooleanKey(NOT_PSW_KEY, checkNot.isChecked());
        sp.saveBooleanKey(AUTO_LOGIN, checkAuto.isChecked());
        if (checkNot.isChecked()) {
            sp.saveKey(USER_NAME, user);
            sp.saveKey(PSW, pasw);
        }
        ProgressDialogUtil.dismiss();
        // An empty JSON object ends the flow with no navigation and no toast.
        if (body.equals("{}")) {
            return;
        }
        JsonParser parser = new JsonParser();
        JsonObject data = parser.parse(body).getAsJsonObject();
        // A decoded ZW containing this phrase is treated as a failed login, so no user data is
        // stored and MainActivity is not opened.
        if (Base64Util.decode(data.get("ZW").getAsString()).contains("公文传输")) {
            ToastUtil.getInstance(LoginActivity.this).Short("用户名或密码有误").show();
            return;
        }
        BaseApplication.setsNum(Base64Util.decode(data.get("SNUM").getAsString()));
        // YHXM is stored as received, while every other field is Base64-decoded first.
        BaseApplication.SetYHXM(data.get("YHXM").getAsString());
        BaseApplication.SetNBBM(Base64Util.decode(data.get("NBBM").getAsString()));
        BaseApplication.setBMNM(Base64Util.decode(data.get("BMNM").getAsString()));
        BaseApplication.setBMMC(Base64Util.decode(data.get("BMMC").getAsString()));
        BaseApplication.setLxdh(Base64Util.decode(data.get("LXDH").getAsString()));
        BaseApplication.SetDlzh(Base64Util.decode(data.get("DLZH").getAsString()));
        BaseApplication.setZw(Base64Util.decode(data.get("ZW").getAsString()));
        intent = new Intent(this, MainActivity.class);
        // The username passed on is the typed one, not the decoded DLZH from the response.
        intent.putExtra(EXTRA_UNO_KEY, user);
        startActivity(intent);
    }

    @Override
    public void showToast(String Msg) {
        ToastUtil.getInstance(this).Short(Msg).show();
    }

    private void check() {
    }

    private void checkpermissions() {
        if (PermissionUtils.hasSelfPermissions(this, PERMISSION)) {
            initODS();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION, REQUEST_CODE_REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // initODS runs only when PermissionUtils.verifyPermissions accepts every result; a denial
        // leaves the engine null.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                initODS();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set only by initODS when Config.ISDEBUG is true; onClick checks the device engine for null
     * to tell whether initialization has happened.
     */
    private Olym_Device_SecurityEngine olym_device_securityEngine;
    private Olym_Ntls_SecurityEngine olymNtlsSecurityEngine;

    /**
     * nls引擎初始
     */
    private void initODS() {
        if (Config.ISDEBUG) {
            try {
                // If init or setIBCServer throws, the exception is only logged, and the instance
                // can stay assigned even though setup did not finish.
                olym_device_securityEngine = Olym_Device_SecurityEngine.getInstance();
                olym_device_securityEngine.initSecurityEngineWithNtls(getBaseContext());
                olym_device_securityEngine.setIBCServer(Config.IBC_HOUST);
            } catch (SecEngineException e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }
            // Starts empty so that a failed enumUsers leaves the username field untouched.
            String[] UserArray = new String[0];
//获取用户列表
            try {
                UserArray = olym_device_securityEngine.enumUsers();
            } catch (SecEngineException e) {
                e.printStackTrace();
            }
            // The first enumerated engine user prefills the field; intView runs later in onCreate
            // and sets the field again from preferences.
            if (UserArray.length > 0 && !TextUtils.isEmpty(UserArray[0])) {
                edtUser.setText(UserArray[0]);
            }
//初始化NTLS引擎
            olymNtlsSecurityEngine = Olym_Ntls_SecurityEngine.getInstance();


            // When the tunnel breaks, the engine calls back and the tunnel is torn down
            // explicitly.
            olymNtlsSecurityEngine.setNtlsBrokenCallBack(new NtlsBrokenCallBack() {
                @Override
                public void ntlsBrokenCallBack() {
                    Logger.e("ntls 断开回调");
                    disConnectNtlsAction();
                }
            });
            addAppWhiteList();
        } else {
            edtUser.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Runs the update check with false on both paths, whatever Config.ISDEBUG is.
        UpDataUtils.getInstance(this).CheckUpdata(false);
    }

    private void addAppWhiteList() {
        // Registers only this app's own package with the NTLS engine, so its traffic goes through
        // the tunnel.
        ArrayList<String> ntlsApp = new ArrayList<String>();
        ntlsApp.add(getPackageName());
        olymNtlsSecurityEngine.addAppToNtls(getBaseContext(), ntlsApp);
    }

    /**
     * Ntls 连接
     */
    private void doNtlsAction(final String user) {
        ProgressDialogUtil.show(this, getResources().getString(R.string.login_Loading));
        // createNtlsByTun runs on a worker thread. Both outcomes are posted back with
        // runOnUiThread because loginSys and the toast touch views and dialogs.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    olymNtlsSecurityEngine.createNtlsByTun(getBaseContext(), Config.NTLS_HOUST, Config.NTLS_PROXY);
                    Logger.e("-----------------ntls 连接>>>" + olymNtlsSecurityEngine.getLocalRouter() + "------------------");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog shown above stays open into loginSys and is
                            // closed by its callbacks.
                            loginSys(user);
                        }
                    });
                } catch (final SecEngineException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance(LoginActivity.this).Short(e.getMessage()).show();
                            ProgressDialogUtil.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Ntls 断开
     */
    private void disConnectNtlsAction() {
        // Called both from the tunnel-broken callback and from onDestroy; the null check covers
        // permission-denied runs, where the engine was never created.
        if (Config.ISDEBUG && olymNtlsSecurityEngine != null) {
            try {
                olymNtlsSecurityEngine.disConnectNtlsServer();
                Logger.e("-----------------ntls 断开------------------");
            } catch (SecEngineException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.e("----------------onDestroy------------------");
        disConnectNtlsAction();
        super.onDestroy();
    }
}
