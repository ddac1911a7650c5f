/*
 * Opens an encrypted tunnel to a gateway through the SecurityEngine singleton and binds it to an
 * Android VPN interface. A caller picks a login mode, which is kept in ConnectType and the
 * current_* fields. createNtlsByTun then asks for VPN consent through the transparent
 * NtlsVpnActivity and polls shared flags once a second until consent arrives or the activity
 * reports refusal. createToVpn connects, reads the tunnel's route and address text, turns it into
 * VpnService.Builder routes, establishes the interface and hands its file descriptor to the
 * engine. The handle kept in m_LastConnection is reused by the disconnect, route-policy and
 * device-ID calls.
 */
package com.velrolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.velrolor.api.NtlsBrokenCallBack;
import com.velrolor.api.NtlsVpnService;
import com.velrolor.api.SecEngineException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Process-wide singleton whose plain fields are shared by several threads: the activity callbacks
 * write the consent flags, and the thread running createNtlsByTun reads them.
 */
public class Olym_Ntls_SecurityEngine {
    public static String TAG = "Olym_Ntls_SecurityEngine";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile Olym_Ntls_SecurityEngine ntlsInterface = null;
    /**
     * Handle returned by the last engine connect, with 0 meaning no connection yet. Values above
     * -30000 and below 0 are treated as failure, and createToVpn disconnects first whenever this
     * is nonzero.
     */
    private long m_LastConnection;

    private NtlsVpnService mVpnService;
    /**
     * TUN interface from the last establish call. It is closed before a new interface is built and
     * again on disconnect.
     */
    private ParcelFileDescriptor descriptor = null;
    private VpnService.Builder mBuilder = null;
    /**
     * Becomes true once VPN consent is known, either directly in createNtlsByTun or from
     * NtlsVpnActivity. The polling loop reads it to decide when to connect.
     */
    private boolean isUserPemission = false;
    /**
     * Keeps the createNtlsByTun polling loop running. It is cleared when consent is seen or when
     * the user refuses in the activity.
     */
    private boolean NtlsVpnActivityAlive = false;
    private ArrayList<String> packageFilterList = new ArrayList<>();//部分隧道时填写包名单。
    /**
     * Selects the login path in ConnectNTLSServerEx: 1 uses SRP5 with the stored current_* values,
     * 2 uses ConnectNTLSServerEx5, and anything else uses the plain call. disConnectNtlsServer
     * resets it to 0.
     */
    private int ConnectType = 0;
    /**
     * current_account, current_password, current_alg and current_compress are read only on the
     * mode-1 path of ConnectNTLSServerEx.
     */
    private String current_account = null;
    private String current_password = null;
    private int current_alg = 0;
    private boolean current_compress = false;
    private NtlsBrokenCallBack ntlsBrokenCallBack;
    /**
     * Routes last given to the VPN builder, as read by getLocalRouter. It stays null until
     * createToVpn reaches route building, so getLocalRouter needs such a call first.
     */
    private ArrayList<RouterObj> currentRouterArray;
    private Olym_Ntls_SecurityEngine()
    {

    }

    /**
     * 单例获取操作句柄
     * @return
     */
    public static Olym_Ntls_SecurityEngine getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing one.
        if (ntlsInterface == null) {
            synchronized (Olym_Ntls_SecurityEngine.class) {
                if (ntlsInterface == null) {
                    ntlsInterface = new Olym_Ntls_SecurityEngine();
                }
            }
        }
        return ntlsInterface;
    }

    public NtlsBrokenCallBack getNtlsBrokenCallBack() {
        return ntlsBrokenCallBack;
    }

    public void setNtlsBrokenCallBack(NtlsBrokenCallBack ntlsBrokenCallBack) {
        this.ntlsBrokenCallBack = ntlsBrokenCallBack;
    }

    private boolean isUserPemission() {
        return isUserPemission;
    }

    private void setUserPemission(boolean pemission) {
        isUserPemission = pemission;
    }

    private boolean isNtlsVpnActivityAlive() {
        return NtlsVpnActivityAlive;
    }

    private void setNtlsVpnActivityAlive(boolean ntlsVpnActivityAlive) {
        NtlsVpnActivityAlive = ntlsVpnActivityAlive;
    }

    /**
     * Its only job is to get VPN consent. It reports the outcome through the singleton's flags
     * rather than a result, because createNtlsByTun is polling those flags.
     */
    public static class NtlsVpnActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // VpnService.prepare returns null when consent is already held; otherwise it returns
            // the intent for the system consent dialog.
            Intent intent = NtlsVpnService.prepare(NtlsVpnActivity.this);
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            if (intent != null) {
                stopService(intent);
                startActivityForResult(intent, 0);
            } else {
                // Consent is already present, so the flag is set and the activity closes at once.
                // The next poll in createNtlsByTun picks this up.
                Olym_Ntls_SecurityEngine.getInstance().setUserPemission(true);
                finish();
            }
        }

        @Override
        protected void onActivityResult(int request, int result, Intent data) {
            super.onActivityResult(request, result, data);
            // Only RESULT_OK grants consent. Any other result also clears the alive flag, which
            // ends the polling loop so createNtlsByTun throws -3001.
            if (result == Activity.RESULT_OK) {
                Olym_Ntls_SecurityEngine.getInstance().setUserPemission(true);
            } else {
                Olym_Ntls_SecurityEngine.getInstance().setUserPemission(false);
                Olym_Ntls_SecurityEngine.getInstance().setNtlsVpnActivityAlive(false);
            }
            finish();
        }

    }

    /**
     *
     * @param ip 网关ip
     * @param port 网关端口
     * @param strAccount 奥林匹斯协同产出的身份标识，在奥林匹斯协同工具签发证书时生成
     * @param unAlg  隧道程序使用的加密算法。
     * @param bCompress 隧道程序是否启用压缩
     * @param strPassword 预留
     * @param lFlag 隧道连接参数。保持默认即可
     * @throws SecEngineException 过程中发生错误
     */
    public void ConnectNTLSServerEx(String ip, int port, String strAccount, int unAlg, boolean bCompress, String strPassword, int lFlag) throws SecEngineException {
        // In mode 1 the strAccount, strPassword, unAlg and bCompress arguments are ignored in
        // favour of the stored current_* values, while ip, port and lFlag still come from the
        // arguments. Mode 2 calls Ex5 with fixed extra arguments. The result is stored in
        // m_LastConnection before it is checked, so a failing handle also stays there.
        try {
            Log.i(TAG, "ConnectNTLSServerEx Method");
            SecurityEngine securityEngine = SecurityEngine.getInstance();
            if (ConnectType==1){
                m_LastConnection = connect2ServerSRP5Ex(ip,  port, current_account, current_password, current_alg, current_compress, lFlag);
            }else if (ConnectType==2){
                m_LastConnection = securityEngine.ConnectNTLSServerEx5(securityEngine.m_proxyHandle, ip, port, strAccount, 295715712, unAlg, bCompress, strPassword, lFlag,"",0,-1,1,"",-1,"");
            }else {
                m_LastConnection = securityEngine.ConnectNTLSServerEx(securityEngine.m_proxyHandle, ip, port, strAccount, unAlg, bCompress, strPassword, lFlag);
            }
            // Example: a return of -5 lies in the range and becomes -3002. A return of -30000 or
            // lower, or of 0 or above, is kept as the handle.
            if (m_LastConnection > -30000 && m_LastConnection < 0) {
                throw new SecEngineException(-3002);
            }
        } catch (SecurityEngineException s) {
            // Engine exceptions are rethrown as SecEngineException with the same status code.
            throw new SecEngineException(s.getStatus());
        }
    }

    /**
     * 在客户端创建一个外网服务
     *
     * @param context
     * @param gatewayIp   网关ip
     * @param gatewayPort 网关端口
     * @throws SecEngineException 过程中发生错误
     */
    public void createNtlsByTun(Context context, String gatewayIp, int gatewayPort) throws SecEngineException {
        // Cleared first so that only consent found during this call can end the loop.
        isUserPemission = false;
        // A non-null intent means consent is still needed. NtlsVpnActivity is then started with
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
        Intent intent = NtlsVpnService.prepare(context);
        if (intent != null) {
            intent = new Intent(context, NtlsVpnActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            isUserPemission = true;
        }
        // Blocks the calling thread, checking once a second. The activity's callbacks run on the
        // main thread, so this loop must run off the main thread to see them change the flags.
        NtlsVpnActivityAlive = true;
        while (NtlsVpnActivityAlive) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Once consent is seen, the loop stops, the service is started and the short
            // createToVpn overload connects with an empty password and its default account,
            // algorithm and flag.
            if (isUserPemission) {
                NtlsVpnActivityAlive = false;
                context.startService(new Intent(context, NtlsVpnService.class));
                // createToVpn builds its VpnService.Builder from this instance.
                mVpnService = new NtlsVpnService();
                if (mVpnService != null) {
                    createToVpn(context, "", gatewayIp, gatewayPort);
                    return;
                }
            }
        }
        // Reached only after the activity cleared the alive flag because the user refused.
        throw new SecEngineException(-3001);
    }
    /**
     * 在客户端创建一个外网服务，带IP地址
     * @param context
     * @param gatewayIp 网关ip
     * @param gatewayPort 网关端口
     * @param strAccount 通讯参数-用户帐号
     * @param unAlg 通讯参数-算法, 隧道程序使用的加密算法。
     * @param bCompress 通讯参数-是否启用压缩
     * @param strPassword 通讯参数-用户口令
     * @param lFlag 通讯参数-附加参数
     * @throws SecEngineException
     */
    public void createNtlsByTun(Context context, String gatewayIp, int gatewayPort,String strAccount,String strPassword,int unAlg, boolean bCompress, int lFlag) throws SecEngineException {
        // Same consent flow as the three-argument overload, except that the caller's account,
        // password, algorithm, compression and flag are passed on to createToVpn.
        isUserPemission = false;
        Intent intent = NtlsVpnService.prepare(context);
        if (intent != null) {
            intent = new Intent(context, NtlsVpnActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            isUserPemission = true;
        }
        NtlsVpnActivityAlive = true;
        while (NtlsVpnActivityAlive) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isUserPemission) {
                NtlsVpnActivityAlive = false;
                context.startService(new Intent(context, NtlsVpnService.class));
                mVpnService = new NtlsVpnService();
                if (mVpnService != null) {
                    createToVpn(context, strPassword, gatewayIp, gatewayPort, strAccount,unAlg,bCompress,lFlag);
                    return;
                }
            }
        }
        throw new SecEngineException(-3001);
    }

    /**
     *
     * @param context 上下文
     * @param strAccount 隧道身份标识
     * @param strPassword 预留
     * @param gatewayIp 网关ip
     * @param gatewayPort 网关端口
     * @param unAlg  隧道程序使用的加密算法。
     * @param bCompress 隧道程序是否启用压缩
     * @throws SecEngineException 过程中发生错误
     */
    public void connectNTLSServerWithSRP5Ex(Context context,String strAccount,String strPassword,String gatewayIp, int gatewayPort,int unAlg, boolean bCompress) throws SecEngineException {
        // Stores the SRP5 credentials so that every connect attempt inside createToVpn rebuilds
        // the SRP5 login from them. The short createToVpn overload supplies a null account, which
        // mode 1 ignores anyway.
        ConnectType=1;
        current_account = strAccount;
        current_password = strPassword;
        current_alg = unAlg;
        current_compress = bCompress;
        createNtlsByTun(context,gatewayIp,gatewayPort);
    }
    /**
     *
     * @param context 上下文
     * @param gatewayIp 网关ip
     * @param gatewayPort 网关端口
     * @throws SecEngineException 过程中发生错误
     */
    public void connectNTLSServerWithUnionSign(Context context, String gatewayIp, int gatewayPort) throws SecEngineException {
        // Mode 2 through the short overload, so the engine receives a null account and the fixed
        // default algorithm, no compression and flag 1 from createToVpn.
        ConnectType=2;
        createNtlsByTun(context,gatewayIp,gatewayPort);
    }

    /**
     * 在客户端创建一个外网服务，带IP地址
     * @param context
     * @param strAccount 通讯参数-用户帐号
     * @param unAlg 通讯参数-算法, 隧道程序使用的加密算法。
     * @param strPassword 通讯参数-用户口令
     * @param bCompress 通讯参数-是否启用压缩
     * @param lFlag 通讯参数-附加参数
     * @param gatewayIp 网关ip
     * @param gatewayPort 网关端口
     * @throws SecEngineException
     */
    public void connectNTLSServerWithUnionSign(Context context, String gatewayIp, int gatewayPort,String strAccount,String strPassword,int unAlg, boolean bCompress, int lFlag) throws SecEngineException {
        ConnectType=2;
        createNtlsByTun(context,gatewayIp,gatewayPort,strAccount,strPassword,unAlg,bCompress,lFlag);
    }
    /** 以SRP5方式登录符合：sm2-sm3 srp5 增强算法
     * @param strAccount 账号
     * @param strPassword 密码
     * @param unAlg 加密算法
     * @param bCompress 是否压缩
     * @param lFlag 隧道版本
     * @param strGatewayIp 隧道网关IP
     * @param nPort 隧道网关端口
     * @return 返回奥林匹斯特定的连接标识符
     * @throws SecEngineException 过程中发生错误
     */
    public long connect2ServerSRP5Ex(String strGatewayIp, int nPort,String strAccount,String strPassword,int unAlg, boolean bCompress, int lFlag) throws SecEngineException {

        // Passes the caller's values to the engine together with a fixed parameter text and
        // constant. The engine's handle is returned as is, without the range check
        // ConnectNTLSServerEx applies.
        try {
            Log.i(TAG,"Connect2ServerSRP5Ex Method");
            SecurityEngine securityEngine = SecurityEngine.getInstance();
            return securityEngine.Connect2ServerSRP5Ex(strGatewayIp, nPort, strAccount,strPassword,1,"fid 4\nfp 82434016654578246444830763105245969129603161266935169637912592173415460324733\norder 82434016654578246444830763105245969129316048019845143771873730126023764135717\na 0\nb 5\necp 4\nkdf 16512\ng [10371068904718592405283789216100605118758028153015845834803028547048992041731,48865726653847051402969947819567663350410067426146405171313825373596401854217]\n", 0x163,unAlg, bCompress, lFlag);
        } catch (SecurityEngineException s) {
            throw new SecEngineException(s.getStatus());
        }
    }

    /**
     * 以SRP5方式登录符合：sm2-sm3 srp5 增强算法
     *
     * @param strAccount 账号
     * @param strPassword 密码
     * @param strIP 网关IP
     * @throws SecEngineException 过程中发生错误
     */
    public void connectNTLSServerWithSRP5(String strAccount,String strPassword, String strIP, int nPort, int unAlg, boolean bCompress, int lFlag) throws SecEngineException {
        // Only the account and password are updated here. Because mode 1 reads current_alg and
        // current_compress, the unAlg and bCompress arguments have no effect; the stored values
        // from an earlier connectNTLSServerWithSRP5Ex call are used, or 0 and false if there was
        // none.
        ConnectType=1;
        current_account = strAccount;
        current_password = strPassword;
        // Connects without building a VPN interface, and stores the handle in m_LastConnection.
        ConnectNTLSServerEx(strIP,  nPort, null, unAlg, bCompress, "", lFlag);
    }

    private void createToVpn(Context context, String strPassword, String gatewayIp, int gatewayPort) throws SecEngineException {
        // Defaults: null account, a fixed algorithm constant, no compression and flag 1.
        createToVpn(context,strPassword,gatewayIp,gatewayPort,null,-536733551,false,1);
    }

    private void createToVpn(Context context, String strPassword, String gatewayIp, int gatewayPort,String strAccount,int unAlg, boolean bCompress, int lFlag) throws SecEngineException {
        // mVpnService is set only by createNtlsByTun, so a call made before it fails here with
        // -3001.
        if (mVpnService == null) {
            SecEngineException secEngineException = new SecEngineException(-3001);
            Log.i(TAG, "createToVpn Method", secEngineException);
            throw secEngineException;
        }
        boolean isNtlsConnect = false;
        String strLocalAddress = null;
        String strLocalRouter = null;
        // 配置新的隧道
        for (int i = 0; i < 3; i++) {
            try {
                if (m_LastConnection != 0) {
                    int connectType = ConnectType;// 断开会重置连接方式，本次连接仍按所选方式
                    disConnectNtlsServer();
                    ConnectType = connectType;
                    // Zeroed so that a later attempt does not disconnect the same handle again.
                    m_LastConnection = 0;
                }
                ConnectNTLSServerEx(gatewayIp, gatewayPort,strAccount,unAlg,bCompress,strPassword,lFlag);
                try {
                    // The two-second pause gives the engine time before its route and address
                    // attributes are read.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SecurityEngine securityEngine = SecurityEngine.getInstance();
                // Up to six reads, 300 ms apart. Attribute 36 feeds route parsing and attribute 37
                // is parsed as "address/prefix". When the sixth read fails (j = 5, remainTimes 0),
                // its status is rethrown. The handle is narrowed to int for these calls.
                for (int j = 0; j < 6; j++) {
                    try {
                        strLocalRouter = securityEngine.GetStringGlobalStringAttributeNew(36, (int)m_LastConnection);
                        strLocalAddress = securityEngine.GetStringGlobalStringAttributeNew(37, (int)m_LastConnection);
                        break;
                    } catch (SecurityEngineException e) {
                        int remainTimes = 5 - j;
                        if (remainTimes > 0) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                        else {
                            throw new SecEngineException(e.getStatus());
                        }
                    }
                }
                // The previous interface is closed before a new one is built. If close fails the
                // error is only logged.
                if (descriptor != null) {
                    try {
                        descriptor.close();
                        descriptor = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Builder is an inner class of VpnService, so it must be created from a service
                // instance.
                mBuilder = mVpnService.new Builder();
                mBuilder.setSession("NtlsVpnService");
                // Adds this fixed DNS server address to the interface.
                mBuilder.addDnsServer("8.8.8.8");
                if (strLocalAddress != null) {
                    try {
                        String[] str = strLocalAddress.split("/");
                        String ip = str[0];
                        int mask = Integer.valueOf(strLocalAddress.split("/")[1]);
                        mBuilder.addAddress(InetAddress.getByName(ip), mask);
                       // ParseResponseStr returns null when the route text is null or has no CRLF,
                       // and that maps to -3004.
                       ArrayList<RouterObj> mLocalRouterArray = ParseResponseStr(strLocalRouter);
                        if (mLocalRouterArray == null) {
                            throw new SecEngineException(-3004);
                        }
                        currentRouterArray = new ArrayList<>();
                        //获取路由全量划分
                        for (int j =0;j<mLocalRouterArray.size();j++){
                            if (mLocalRouterArray.get(j).getIp().equals("0.0.0.0")){
                                currentRouterArray=getRouterArray();
                                mLocalRouterArray.remove(j);
                            }
                        }
                        //本地路由表排除之前的隧道路由表
                        for (int j =0;j<mLocalRouterArray.size();j++){
                            RouterObj routerObj = mLocalRouterArray.get(j);
                            String[] routerip = routerObj.getIp().split("\\.");
                            String scopeNumber = routerip[0];
                            if (routerObj.getType()==2){
                                for (int q=0;q<currentRouterArray.size();q++){
                                    String[] q1 = currentRouterArray.get(q).getIp().split("\\.");
                                    if (scopeNumber.equals(q1[0])){
                                        currentRouterArray.remove(q);
                                    }
                                }
                            }
                        }
                      /*传入的IP地址也要排除*/
                        String [] strIPs = gatewayIp.split("\\.");
                        for (int q=0;q<currentRouterArray.size();q++){
                            String[] q1 = currentRouterArray.get(q).getIp().split("\\.");
                            if (strIPs[0].equals(q1[0])){
                                currentRouterArray.remove(q);
                            }
                        }
                        //本地路由表加入路由
                        for (int j =0;j<currentRouterArray.size();j++){
                            String maskstr = currentRouterArray.get(j).getMask();
                            long maskLong = ipToLong(maskstr);
                            String masknum = Long.toBinaryString(maskLong);
                            String maskOnes = masknum.replace("0", "");
                            int length = maskOnes.length();
                            mBuilder.addRoute(currentRouterArray.get(j).getIp(),length);
                        }
                        //隧道路由表加入路由
                        for (int j =0;j<mLocalRouterArray.size();j++){
                            RouterObj routerObj = mLocalRouterArray.get(j);
                            String strRouter = routerObj.getIp();
                            // An entry equal to the gateway IP is skipped. Every other entry is
                            // routed and also appended to currentRouterArray, so getLocalRouter
                            // reports both the /8 blocks and the tunnel routes.
                            if (!strRouter.equals(gatewayIp)) {
                                String maskstr = routerObj.getMask();
                                long maskLong = ipToLong(maskstr);
                                String masknum = Long.toBinaryString(maskLong);
                                String maskOnes = masknum.replace("0", "");
                                int length = maskOnes.length();
                                mBuilder.addRoute(mLocalRouterArray.get(j).getIp(), length);
                                currentRouterArray.add(mLocalRouterArray.get(j));
                            }
                        }
                        // A non-empty list restricts the VPN to those packages, and an empty list
                        // leaves all apps routed. addAllowedApplication exists only above
                        // KITKAT_WATCH. An unknown package is logged and skipped.
                        for (int k = 0; k < packageFilterList.size(); k++) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                                try {
                                    mBuilder.addAllowedApplication(packageFilterList.get(k));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // establish returns null when the app is not prepared for VPN use, which
                        // maps to -3005.
                        descriptor = mBuilder.establish();
                        if (descriptor == null) {
                            throw new SecEngineException(-3005);
                        }
                        int fd = descriptor.getFd();

                        // 失败时等待后重试，被中断的等待不计入次数
                        int addns_try_cnt = 0;
                        // Hands the interface descriptor to the engine. If all six tries fail,
                        // isNtlsConnect stays false and the outer loop starts a fresh connection.
                        while (addns_try_cnt < 6) {
                            try {
                                securityEngine.AddNTLSProxyModuleEx2(securityEngine.m_proxyHandle, 0, 5, "", 0, 0, 0, fd, "");
                                isNtlsConnect = true;
                                break;
                            } catch (SecurityEngineException e) {
                                SecEngineException secEngineException = new SecEngineException(e.getStatus());
                                try {
                                    Thread.sleep(300);
                                    addns_try_cnt++;
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                    if (addns_try_cnt >= 6) {
                                        throw secEngineException;
                                    }
                                }
                            }
                        }
                        if (isNtlsConnect) {
                            return;
                        }
                    } catch (UnknownHostException e) {
                        // Thrown as -3003 when the parsed local address cannot be turned into an
                        // InetAddress.
                        throw new SecEngineException(-3003);
                    }
                }
                else {
                    // A null local address after the attribute reads is reported as -3002.
                    throw new SecEngineException(-3002);
                }
            } catch (SecurityEngineException s) {
                throw new SecEngineException(s.getStatus());
            }
        }
        throw new SecEngineException(-3002);
    }

    /**
     * 断开服务
     *
     * @throws SecEngineException 过程中发生错误
     */
    public void disConnectNtlsServer() throws SecEngineException {
        // The mode is reset first, so a later connect that does not set a mode uses the plain
        // path. The interface is closed and the service stopped only when both exist. The engine
        // disconnect always runs with the current handle, which is not cleared here.
        ConnectType = 0;
        if (descriptor != null && mVpnService != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                // A close failure becomes -3006 and skips the engine disconnect.
                throw new SecEngineException(-3006);
            }
            mVpnService.stopSelf();
            descriptor = null;
        }
        try {
            Log.i(TAG,"DisconnectNTLSServer Method");
            SecurityEngine.getInstance().DisconnectNTLSServer(SecurityEngine.getInstance().m_proxyHandle, m_LastConnection);
        } catch (SecurityEngineException s) {
            throw new SecEngineException(s.getStatus());
        }
    }

    /**
     * 上报识别码，识别码要唯一，一般是用机器码+编号或是电话号+业务号，例如12345678@myapp。
     * @param strReportedID 上报识别码
     * @param lFlag 上报识别码附粗参数
     * @return 上报ID的状态码（见规范文档），1为成功，其余为失败
     * @throws SecEngineException 过程中发生错误
     */
    public int reportDeviceId(String strReportedID, int lFlag) throws SecEngineException {
        try {
            Log.i(TAG,"reportDeviceId Method");
            // Uses the handle from the last connect; before any connect it is 0.
            return SecurityEngine.getInstance().reportDeviceId(m_LastConnection, strReportedID, lFlag);
        } catch (SecurityEngineException s) {
            throw new SecEngineException(s.getStatus());
        }
    }

    /**
     * 向远程网关添加路由策略，例如192.168.1.1:22或192.168.1.1:4000-6000。
     * @param strRTRule  路由字符串
     * @return 0 为成功，否则为错误码（见规范文档）。
     * @throws SecEngineException 过程中发生错误
     */
    public int addRoutePolicy(String strRTRule) throws SecEngineException {
        try {
            Log.i(TAG,"addRoutePolicy Method");
            // addRoutePolicy, delRoutePolicy and clearRoute all act on the current
            // m_LastConnection handle.
            return SecurityEngine.getInstance().AddRoutePolicy(strRTRule, m_LastConnection);
        } catch (SecurityEngineException s) {
            throw new SecEngineException(s.getStatus());
        }
    }

    /**
     * 删除路由策略，例如192.168.1.1:22或192.168.1.1:4000-6000。
     * @param strRTRule 路由字符串
     * @return 0 为成功，否则为错误码（见规范文档）。
     * @throws SecEngineException 过程中发生错误
     */
    public int delRoutePolicy(String strRTRule) throws SecEngineException {
        try {
            Log.i(TAG,"delRoutePolicy Method");
            return SecurityEngine.getInstance().delRoutePolicy(strRTRule, m_LastConnection);
        } catch (SecurityEngineException s) {
            throw new SecEngineException(s.getStatus());
        }
    }

    /**
     * 清除全部路由策略。
     *
     * @throws SecEngineException 过程中发生错误
     */
    public void clearRoute() throws SecEngineException {
        try {
            Log.i(TAG,"clearRoute Method");
            SecurityEngine.getInstance().ClearRoute(m_LastConnection);
        } catch (SecurityEngineException s) {
            throw new SecEngineException(s.getStatus());
        }
    }
    /**
     * 查询连接数。（与远程网关连接前调用）
     *
     * @throws SecEngineException 过程中发生错误
     */
    public int getNTLSConnectedCount() throws SecEngineException {
        try {
            // Uses the proxy handle rather than a connection handle, so it works before any tunnel
            // is connected.
            return SecurityEngine.getInstance().GetNTLSConnectedCount(SecurityEngine.getInstance().m_proxyHandle);
        } catch (SecurityEngineException s) {
            throw new SecEngineException(s.getStatus());
        }
    }


    /**
     * 添加哪些程序到ntsl中
     *
     * @param context  上下文
     * @param packList 程序包名列表
     */
    public void addAppToNtls(Context context, ArrayList<String> packList) {
        //需要添加包的程序包名
        packageFilterList.clear();
        // Replaces any earlier list. It takes effect the next time createToVpn builds an
        // interface.
        packageFilterList.addAll(packList);
    }
    public String getLocalRouter(){
        StringBuffer localBuffer = new StringBuffer();
        for (RouterObj routerObj : currentRouterArray) {
            localBuffer.append(routerObj.toString());
        }
        return localBuffer.toString();
    }
    private static ArrayList<RouterObj> getRouterArray(){
        ArrayList<RouterObj> routerObjs = new ArrayList<>();
        for (int i=1;i<224;i++){
            if (i!=127){
                String currentRouter = String.valueOf(i)+".0.0.0";
                RouterObj routerObj = new RouterObj();
                routerObj.setIp(currentRouter);
                routerObj.setMask("255.0.0.0");
                routerObjs.add(routerObj);
            }
        }
        return routerObjs;
    }

    /**
     * Rows are split on CRLF and columns on single spaces. Column 1 is the IP, 2 the mask, 3 and 4
     * the port range, and 6 the type. The result is null for null input or text without CRLF.
     */
    private ArrayList<RouterObj> ParseResponseStr(String mLocalRouterStr) {
        ArrayList<RouterObj> mRouterArray = null;
        if (mLocalRouterStr != null) {
            if (mLocalRouterStr.contains("\r\n")) {
                mRouterArray = new ArrayList<>();
                String[] rows = mLocalRouterStr.split("\r\n");
                for (int i = 0; i < rows.length; i++) {
                    String[] columns = rows[i].split(" ");
                    if (columns.length > 0) {
                        RouterObj mRouter = new RouterObj();
                        String ip = columns[1];
                        String mask = columns[2];
                        String start_port = columns[3];
                        String end_port = columns[4];
                        int type = Integer.valueOf(columns[6]);
                        String[] arrIp = ip.split("\\.");
                        String[] arrMask = mask.split("\\.");
                        for (int j = 0; j < arrIp.length; j++) {
                            int ipInt = Integer.valueOf(arrIp[j]);
                            int maskInt = Integer.valueOf(arrMask[j]);
                            if (maskInt == 0) {
                                arrIp[j] = String.valueOf(ipInt & maskInt);
                            }
                        }
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < arrIp.length; j++) {
                            sb.append(arrIp[j]);
                            // Puts a dot after each of the first three octets only, which assumes
                            // four octets.
                            if (j < 3) {
                                sb.append(".");
                            }
                        }
                        mRouter.setIp(sb.toString());
                        mRouter.setMask(mask);
                        mRouter.setStartPort(start_port);
                        mRouter.setEndPort(end_port);
                        mRouter.setType(type);
                        mRouterArray.add(mRouter);
                    }
                }
            }
        }
        return mRouterArray;
    }



    private long ipToLong(String ipAddress) {
        long result = 0;

        // iptoken is an array
        String[] iptoken = new String[4];

        // break ip address into 4 tokens
        int fromIndex = 0;
        int first = ipAddress.indexOf(".", fromIndex);
        iptoken[0] = ipAddress.substring(0, first);
        int second = ipAddress.indexOf(".", first + 1);
        iptoken[1] = ipAddress.substring(first + 1, second);
        int third = ipAddress.indexOf(".", second + 1);
        iptoken[2] = ipAddress.substring(second + 1, third);
        iptoken[3] = ipAddress.substring(third + 1);

        // calculate the long of each token
        long token1 = Long.parseLong(iptoken[0]);
        long token2 = Long.parseLong(iptoken[1]);
        long token3 = Long.parseLong(iptoken[2]);
        long token4 = Long.parseLong(iptoken[3]);

        // calculate the long of complete ip
        result = (token1 << 24) + (token2 << 16) + (token3 << 8) + token4;
        return result;
    }


    /**
     * Returns null when the package lookup throws.
     */
    private String getMyPackageName(Context context) {
        String pkName = null;

        try {
            PackageInfo pkInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            pkName = pkInfo.packageName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkName;
    }

    /**
     * One route entry. Type comes from column 6 of the route text, and entries from getRouterArray
     * keep the default 0.
     */
    private static class RouterObj {
        /**
         *  地址段
         */
        public String Ip;
        /**
         * 子网掩码
         */
        public String Mask;
        /**
         * 内网起始端口
         */
        public String StartPort;
        /**
         *  内网结束端口
         */
        public String EndPort;
        /**
         * Server返回网络资源分配信息（0 直接量，无需以传统方式上送 IP、MAC 地址等内网通信信息；1 单路由；2 大内网地址）
         */
        public int Type;

        public RouterObj() {

        }

        public String getIp() {
            return Ip;
        }

        public void setIp(String ip) {
            this.Ip = ip;
        }

        public String getMask() {
            return Mask;
        }

        public void setMask(String mask) {
            this.Mask = mask;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            this.Type = type;
        }

        /**
         * Only the IP and ";" are emitted; getLocalRouter concatenates these strings.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(Ip).append(";");
            return sb.toString();
        }

        public String getStartPort() {
            return StartPort;
        }

        public void setStartPort(String startPort) {
            this.StartPort = startPort;
        }

        public String getEndPort() {
            return EndPort;
        }

        public void setEndPort(String endPort) {
            this.EndPort = endPort;
        }
    }
}
