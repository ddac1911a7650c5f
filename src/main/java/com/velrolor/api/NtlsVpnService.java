/*
 * When the system revokes VPN permission, calls the callback held by the engine instance, if one
 * is set, and then runs the platform's default handling.
 */
package com.velrolor.api;

import android.net.VpnService;

import com.velrolor.Olym_Ntls_SecurityEngine;

/**
 * NTLS 隧道所用的 VPN 服务；系统收回 VPN 授权时通知隧道已断开
 */
public class NtlsVpnService extends VpnService {

    @Override
    public void onRevoke() {
        NtlsBrokenCallBack callBack = Olym_Ntls_SecurityEngine.getInstance().getNtlsBrokenCallBack();
        if (callBack != null) {
            callBack.ntlsBrokenCallBack();
        }
        super.onRevoke();
    }
}
