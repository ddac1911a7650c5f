/*
 * A callback that NtlsVpnService fires when the system revokes VPN permission.
 */
package com.velrolor.api;

/**
 * 隧道断开时的回调
 */
public interface NtlsBrokenCallBack {
    void ntlsBrokenCallBack();
}
