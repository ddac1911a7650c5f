/*
 * Carries a native engine status code together with a readable message and an optional extra error
 * value. The message comes from errnum2str: a fixed set of codes gets built-in text, codes 1101 to
 * 1199 get a generic network message, and anything else is looked up in
 * SecurityEngineExceptionData in English or Chinese according to the default locale's language. A
 * generic text is the last fallback, and getMessage returns whichever text was stored.
 */
package com.velrolor;

import java.util.Locale;

public class SecurityEngineException extends Exception {

  private static final long serialVersionUID = 1L;

  protected int m_status;
  protected String m_message;
  /**
   * Stays 0 unless the status-and-errdata constructor sets it.
   */
  protected int m_errdata;

  protected String errnum2str(int errnum) {
    // Explicit codes are checked before the range test and the table lookup, so they take
    // precedence over any table entry for the same code.
    if(errnum == -3001) {
      return "-3001 VPNService初始化失败";
    }
    if( errnum == -3002) {
      return "-3002 隧道建立存在异常";
    }
    if( errnum == -3003) {
      return "-3003 IP地址解析错误";
    }
    if( errnum == -3004) {
      return "-3004 VPN路由配置失败";
    }
    if( errnum == -3005) {
      return "-3005 设备异常,请重启";
    }
    if( errnum == -3006) {
      return "-3006 设备关闭错误";
    }
    if( errnum == -3007) {
      return "-3007 加密引擎初始化失败";
    }
    if(errnum == -1234) {
      return "-1234 参数错误";
    }
    if(errnum == 107) {
      return"107 连接被拒绝";
    }
    if(errnum == -36) {
      return "-36 恢复数据错误，找不到指定的文件。";
    }
    if(errnum == -100) {
      return "-100 Could not load system library";
    }
    if(errnum == -101) {
      return "-101 调用远程服务失败";
    }
    if(errnum == -102) {
      return "-102 无效的远程调用返回值";
    }
    if(errnum == -103) {
      return "-103 安全服务不可用";
    }
    if(errnum == 10049) {
      return "10049 请求的地址无效";
    }
    if(errnum == 10035) {
      return "10035 无法立即完成一个非阻挡性套接字操作";
    }
    if(errnum == 11165) {
      return "11165 套接字操作尝试一个无法连接的主机";
    }
    if(errnum == 1007) {
      return "1007 InternetConnect错误,请查看手机网络设置";
    }

    if(errnum == -55) {
      return "-55 私钥不正确，请重新选择私钥进行登录";
    }
    if(errnum == 1215) {
      return "1215 网络不通，请检查网络连接";
    }
    if(errnum == 1201) {
      return "1201 网络不通，请检查网络连接";
    }
    if(errnum == -512) {
      return "-512 请检查SD卡是否被占用";
    }
    if(errnum == 1008) {
      return "1008 连接超时，请检查网络。";
    }
    if(errnum == 11135) {
      return "11135 无法立即完成一个非阻挡性套接字操作！";
    }
    if(errnum == -2000) {
      return "-2000 网络连接失败！";
    }
    if(errnum == -2018) {
      return "-2018 不支持指定产品!";
    }
    if(errnum == 1214) {
      return "1214 网络不通，请检查网络连接";
    }
    if(errnum == 1204) {
      return "1204 网络不通，请检查网络连接";
    }
    if(errnum == 1001) {
      return "1001 网络不通，请检查网络连接";
    }
    if(errnum == -2013) {
      return "-2013 请初始化设备";
    }
    if(errnum == -6) {
      return "-6 快过期";
    }
    if( errnum == -7 ) {
      return "-7 已经过期";
    }
    // Both bounds are exclusive: 1150 gives the network text with 1150 appended, while 1100 and
    // 1200 fall through to the lookup.
    if(errnum > 1100 && errnum < 1200) {
      return "网络不给力，详细原因：" + errnum;
    }

    // 根据系统语言选择英文或中文的错误描述
    String locale = java.util.Locale.getDefault().getLanguage();
    String strErr = null;
    // Matches on the language code: "en" selects English, while "zh" or any other language selects
    // Chinese.
    if (locale.contains("en")) {
      strErr = SecurityEngineExceptionData.getInstance().getEnglisDesc(errnum);
    } else {
      strErr = SecurityEngineExceptionData.getInstance().getChineseDesc(errnum);
    }
    // An empty description falls through to the generic text, so if the table has nothing for 4242
    // the message is "发生错误 : 4242".
    if (strErr.length() > 0)
    {
      return strErr;
    }

    return "发生错误 : " + errnum;
  }

  /**
   * Leaves status and errdata at 0 and the message null.
   */
  public SecurityEngineException() {
  }

  public SecurityEngineException(int status) {
    m_status = status;
    m_message = errnum2str(m_status);
    m_errdata = 0;
  }

  /**
   * Uses the given message as is, with no lookup; errdata stays 0.
   */
  public SecurityEngineException(int status, String message) {
    m_status = status;
    m_message = message;
  }

  public SecurityEngineException(int status, int errdata) {
    m_status = status;
    m_errdata = errdata;
    m_message = errnum2str(m_status);
  }

  public int getStatus() {
    return m_status;
  }

  public int getErrdata() {
    return m_errdata;
  }

  /**
   * Returns m_message, so a message given to the Throwable superclass would never appear.
   */
  @Override
  public String getMessage() {
    return m_message;
  }
}
