/*
 * Wraps the native security engine for joint-signature key handling. The static SecurityEngine
 * attributes and the SecurityEngine singleton do the cryptographic and network work, and each
 * method here logs, forwards its arguments and rethrows any SecurityEngineException as a
 * SecEngineException carrying the same status. Setup runs through initSecurityEngine and
 * initUnionSignData. A key is then fetched with downloadUnionPrvKey and opened with
 * loginLocalDevice, both picking the SM2 or SM9 path from UnionKeyType. doUnionAuth runs on a
 * worker thread: it fetches a challenge, signs it with the logged-in key in doAuthAction, posts
 * the answer and reports the outcome through UnionAuthCallBack.
 */
package com.velrolor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrolor.api.SecEngineException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Olym_UnionSign_SecurityEngine
 * @Description: 联合签名认证加密引擎业务类
 */
public class Olym_UnionSign_SecurityEngine {

    /**
     * Key kinds the download and login paths switch on; getPrvKeyType derives one from the
     * engine's key type string and returns UNKOWN_KEY for any other string.
     */
    public enum UnionKeyType {
        SM2_PCS_KEY, SM9_PCS_KEY, SM9_LITE_KEY, UNKOWN_KEY
    }

    /**
     * Result hook for doUnionAuth; at most one of the two methods is called per request, and it
     * runs on the worker thread that doUnionAuth starts, not on the caller's thread.
     */
    public interface UnionAuthCallBack {
        void doUnionAuthSuccess();

        void doUnionAuthFaile();
    }

    public static String TAG = "Olym_UnionSign_SecurityEngine";
    private Olym_Device_SecurityEngine olym_device_securityEngine = null;
    /**
     * Shared instance returned by getInstance; downloadUnionPrvKey and getPrvKeyType call through
     * this field rather than through this.
     */
    private static volatile Olym_UnionSign_SecurityEngine olym_unionSign_securityEngine = null;

    /**
     * Creates the instance on the first call; its constructor fetches the device engine singleton,
     * which initSecurityEngine, initUnionSignData, enumUsers and getVerifyCode later delegate to.
     */
    public static Olym_UnionSign_SecurityEngine getInstance() {
        if (olym_unionSign_securityEngine == null) {
            synchronized (Olym_Device_SecurityEngine.class) {
                olym_unionSign_securityEngine = new Olym_UnionSign_SecurityEngine();
            }
        }

        return olym_unionSign_securityEngine;
    }

    private Olym_UnionSign_SecurityEngine() {
        olym_device_securityEngine = Olym_Device_SecurityEngine.getInstance();
    }

    /**
     * 
     * @Title: setVerifyServer @Description: 设置验证服务的URL地址 @param
     * verifyServerUrl 设置服务器URL @throws
     */
    public void setVerifyServer(String verifyServerUrl) throws SecEngineException {
        try {
            Log.i(TAG, "setVerifyServer Method");
            // Set through a static call, unlike the device serial and device name below, which go
            // through the SecurityEngine instance.
            SecurityEngine.SetGlobalStringAttribute(51, verifyServerUrl);
        }
        catch (SecurityEngineException e) {
            // Only the status code crosses into SecEngineException; the message that
            // SecurityEngineException built from that code is not passed on.
            throw new SecEngineException(e.getStatus());
        }
    }

    /**
     * 
     * @Title: setDeviceSerial @Description: 设置设备串号 @param serialNumber 设备串号 @throws
     */
    public void setDeviceSerial(String serialNumber) throws SecEngineException {

        try {
            Log.i(TAG, "setDeviceSerial Method");
            SecurityEngine.getInstance().SetEngineStringAttribute(23, serialNumber);
        }
        catch (SecurityEngineException e) {
            throw new SecEngineException(e.getStatus());
        }
    }

    /**
     * 
     * @Title: setDeviceName @Description: 设置设备名称 @param deviceName 设备自定义名称 @throws
     */
    public void setDeviceName(String deviceName) throws SecEngineException {

        try {
            Log.i(TAG, "setDeviceName Method");
            SecurityEngine.getInstance().SetEngineStringAttribute(49, deviceName);
        }
        catch (SecurityEngineException e) {
            throw new SecEngineException(e.getStatus());
        }
    }
    
    /**
     * 
     * @Title: getCertContent @Description: 获取证书内容 @param @return @throws
     */
    public String getCertContent() throws SecEngineException {
        try {
            Log.i(TAG, "getCertContent Method");
            return SecurityEngine.getInstance().GetEngineStringAttribute(25);
        }
        catch (SecurityEngineException e) {
            throw new SecEngineException(e.getStatus());
        }
    }


    /**
     * 
     * @Title: downloadSM9Private @Description: 下载SM9私钥 @param @throws
     */
    public void downloadSM9Private(String uid, String smsCode, String smsChallenge) throws SecEngineException {
        try {
            Log.i(TAG, "downloadSM9Private Method");
            // Global integer attribute 52 is set to SM9_PCS_ATTRIBUTE first; the
            // DownloadPrivateKey call is otherwise identical to the one in downloadSM9LitePrivate,
            // so this value is the only thing here that tells the two SM9 key kinds apart.
            SecurityEngine.SetGlobalIntegerAttribute(52, SM9_PCS_ATTRIBUTE);
            SecurityEngine.getInstance().DownloadPrivateKey(uid, smsCode, "SM9_THRESHOLD", -9, 1, "", smsChallenge);
        }
        catch (SecurityEngineException e) {
            throw new SecEngineException(e.getStatus());
        }
    }

    /**
     * 
     * @Title: downloadSM9LitePrivate @Description: 下载SM9 Lite私钥 @param @throws
     */
    public void downloadSM9LitePrivate(String uid, String smsCode, String smsChallenge) throws SecEngineException {
        try {
            Log.i(TAG, "downloadSM9LitePrivate Method");
            // Same call as downloadSM9Private, except that attribute 52 is set to
            // SM9_LITE_ATTRIBUTE (0 rather than 1).
            SecurityEngine.SetGlobalIntegerAttribute(52, SM9_LITE_ATTRIBUTE);
            SecurityEngine.getInstance().DownloadPrivateKey(uid, smsCode, "SM9_THRESHOLD", -9, 1, "", smsChallenge);
        }
        catch (SecurityEngineException e) {
            throw new SecEngineException(e.getStatus());
        }
    }

  /**
   * 
   * @Title: downloadSM2Private @Description: 下载SM2私钥并申请证书 @param @throws
   */
  public void downloadSM2Private(String uid, String smsCode, String smsChallenge, String subject)
      throws SecEngineException {
    try {
      Log.i(TAG, "downloadSM2Private Method");
      // Three engine steps run in order: key download, CSR generation from uid and subject, then
      // the certificate request that sends that CSR; an exception at any step skips the rest, so a
      // failed CSR step means RequestCertificate is never called.
      SecurityEngine.getInstance().DownloadPrivateKey(uid, smsCode,
          "SM2_THRESHOLD", -2, 1, "", smsChallenge);
      String CSRData = SecurityEngine.getInstance().GenerateCSR(uid, subject);
      SecurityEngine.getInstance().RequestCertificate(uid, subject, CSRData);

    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  /**
   * 
   * @Title: logoutLocalDevice @Description: 注销 @param @throws
   */
  public void logoutLocalDevice(String uid) throws SecEngineException {
    try {
      Log.i(TAG, "logoutLocalDevice Method");
      SecurityEngine.getInstance().LogoutWithUser(uid);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  /**
   * 
   * @Title: cryptSignHashData @Description: 对Hash数据进行签名 @param @throws
   */
  public void cryptSignHashData(String curUserID, byte[] hash, int hashlen, byte[] signedData, int[] signedDataLen,
      int level) throws SecEngineException {
    try {
      Log.i(TAG, "cryptSignHashData Method");
      SecurityEngine.getInstance().CryptSignHashData(curUserID, hash, hashlen, signedData, signedDataLen, level);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  /**
   * 
   * @Title: cryptVerifySignHashData @Description: 验证Hash数据签名 @param @throws
   */
  public void cryptVerifySignHashData(String curUserID, byte[] hash, int hashlen, byte[] signedData, int signLen,
      String signerID, int level) throws SecEngineException {
    try {
      Log.i(TAG, "cryptVerifySignHashData Method");
      SecurityEngine.getInstance().CryptVerifySignHashData(curUserID, hash, hashlen, signedData, signLen, signerID,
          level);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  /**
   * 
   * @Title: getThresholdSyncInfo @Description: 获取阈值同步信息 @param @return @throws
   */
  public byte[] getThresholdSyncInfo(String curUserID) throws SecEngineException {

    try {
      Log.i(TAG, "getThresholdSyncInfo Method");
      return SecurityEngine.getInstance().GetThresholdSyncInfo(curUserID);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  public void exportPrivateKeyData(String curUserID, byte[] wscomponent, int componentnum,
      String curUserPassword, String storeData) throws SecEngineException {
    try {
      Log.i(TAG, "exportPrivateKeyData Method");
      SecurityEngine.getInstance().ExportPrivateKeyData(curUserID, wscomponent, componentnum, curUserPassword, storeData);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  /**
   * 
   * @Title: getThresholdSyncPrivate @Description: 获取同步的阈值私钥 @param @return @throws
   */
  public String getThresholdSyncPrivate(String curUserID) throws SecEngineException {

    try {
      Log.i(TAG, "getThresholdSyncPrivate Method");
      return SecurityEngine.getInstance().GetThresholdSyncPrivate(curUserID);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  /**
   * 
   * @Title: getPrivateStringAttribute @Description: 获取私钥的字符串属性 @param @return @throws
   */
  public String getPrivateStringAttribute(String curUserID) throws SecEngineException {
    try {
      Log.i(TAG, "getPrivateStringAttribute Method");
      // Reads private-key string attribute 7 for the user; doAuthAction sends a non-empty result
      // as the assist field.
      return SecurityEngine.getInstance().GetPrivateStringAttribute(curUserID, 7);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  public String getPrivateTypeStringAttribute(String curUserID) throws SecEngineException {
    try {
      Log.i(TAG, "getPrivateTypeStringAttribute Method");
      // Reads attribute 5, the string that getPrvKeyType maps onto UnionKeyType ("1", "2" or "4").
      return SecurityEngine.getInstance().GetPrivateStringAttribute(curUserID, 5);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  public void initSecurityEngine(Context oContext) throws SecEngineException {
    olym_device_securityEngine.initSecurityEngine(oContext);
  }

  public void initUnionSignData(String ibcServer, String verifyServer, String serialNumber, String deviceName)
      throws SecEngineException {
    // Runs in this order: verify server, device serial, optional device name, then IBC server on
    // the device engine. An exception from any setter stops the rest, so a failing serial leaves
    // the IBC server unset. A null deviceName skips only the name step.
    setVerifyServer(verifyServer);
    setDeviceSerial(serialNumber);
    if (deviceName != null) {
      setDeviceName(deviceName);
    }
    olym_device_securityEngine.setIBCServer(ibcServer);
  }

  public String[] enumUsers() throws SecEngineException {
    return olym_device_securityEngine.enumUsers();
  }


  public void getVerifyCode(String ibcServer, String phoneNumber) throws SecEngineException {
    // Starts two-factor auth through the device engine, passing fixed values 1, 1 and two empty
    // strings after the server and phone number.
    olym_device_securityEngine.startTwoFactorAuth(ibcServer, phoneNumber, 1, 1, "", "");
  }

  public void loginLocalDevice(UnionKeyType unionKeyType, String curUserID, String authCode)
      throws SecEngineException {
    try {
      // SM2 logs in directly, while each SM9 case first sets global attribute 52 to the same value
      // the matching download used, because both SM9 kinds log in with the same "SM9_THRESHOLD"
      // name and -9. UNKOWN_KEY falls to default and returns without logging in or throwing.
      switch (unionKeyType) {
      case SM2_PCS_KEY: {
        SecurityEngine.getInstance().LoginLocalDeviceMultiEx(0, curUserID, authCode, "SM2_THRESHOLD", -2);
        break;
      }
      case SM9_LITE_KEY: {
        SecurityEngine.SetGlobalIntegerAttribute(52, SM9_LITE_ATTRIBUTE);
        SecurityEngine.getInstance().LoginLocalDeviceMultiEx(0, curUserID, authCode, "SM9_THRESHOLD", -9);
        break;
      }
      case SM9_PCS_KEY: {
        SecurityEngine.SetGlobalIntegerAttribute(52, SM9_PCS_ATTRIBUTE);
        SecurityEngine.getInstance().LoginLocalDeviceMultiEx(0, curUserID, authCode, "SM9_THRESHOLD", -9);
        break;
      }
      default:
        break;
      }
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }


  public void downloadUnionPrvKey(UnionKeyType unionKeyType, String curUserID, String ibcServer, String authCode,
      String subject) throws SecEngineException {
    try {
      // 先以匿名方式登录本地设备
      SecurityEngine.getInstance().LoginLocalDevice(0, "", "");
      // The IBC server is set after the anonymous login and before any download.
      olym_device_securityEngine.setIBCServer(ibcServer);
      
      switch (unionKeyType) {
      case SM2_PCS_KEY: {

        // A null or empty subject is replaced with a fixed default subject before the SM2 download
        // and certificate request.
        if (subject == null || subject.equals("")) {
          subject = "/C=CN/ST=GuangDong/O=Example Org/CN=10000000000/CN=s1123";
        }
        // The download helpers throw SecEngineException themselves, and it passes through this
        // method unchanged; the catch below only wraps failures from LoginLocalDevice. UNKOWN_KEY
        // ends after the anonymous login and IBC server setup, with no download.
        olym_unionSign_securityEngine.downloadSM2Private(curUserID, authCode, "", subject);
        break;
      }
      case SM9_LITE_KEY: {
        olym_unionSign_securityEngine.downloadSM9LitePrivate(curUserID, authCode, "");
        break;
      }
      case SM9_PCS_KEY: {
        olym_unionSign_securityEngine.downloadSM9Private(curUserID, authCode, "");
        break;
      }
      default:
        break;
      }
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  
  /**
   * 
   * @Title: signData
   * @Description: 使用SM9或SM2的私钥对数据进行签名
   * @param @param data
   * @param @param datalen
   * @param @param signedData
   * @param @param signLen
   * @param @throws SecEngineException
   */
  public void signData(byte[] data, int datalen, byte[] signedData, int[] signLen) throws SecEngineException {
    try {
      Log.i(TAG, "signData Method");
      // signLen[0] goes in holding the buffer capacity and is read back after the call as the
      // signature length, as doAuthAction does with its 256-byte buffer.
      SecurityEngine.getInstance().CryptSignData(data, datalen, signedData, signLen);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  
  /**
   * 
   * @Title: verifySignData
   * @Description: 使用SM9或SM2的公钥对数据签名验证
   * @param @param data
   * @param @param datalen
   * @param @param signdata
   * @param @param signLen
   * @param @param signerID
   * @param @throws SecEngineException
   */
  public void verifySignData(byte[] data, int datalen, byte[] signdata, int signLen, String signerID) throws SecEngineException {
    try {
      Log.i(TAG, "verifySignData Method");
      SecurityEngine.getInstance().CryptVerifySignData(data, datalen, signdata, signLen, signerID);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    }
  }

  /**
   * 
   * @Title: doUnionAuth
   * @Description: 联合认证的入口
   * @param @param unionServer
   * @param @param callBack    
   * @return void
   */
  public void doUnionAuth(String unionServer, final UnionAuthCallBack callBack){
    
      // The network round trip and signing run on a new thread, so doUnionAuth returns at once
      // with no result of its own; only the callback reports the outcome.
      new Thread(){
          @Override
          public void run() {
              super.run();
              // For example, a unionServer of "srv" gives "srv/appQrcode.php".
              String unionAuthServer = String.format(authChallengeUrl, unionServer);
              String unionAuthInfo = UnionRequest.doGET(unionAuthServer);
              // A null response becomes an empty string, which the JSONObject constructor in
              // doAuthAction rejects, so the failure callback is called.
              if(unionAuthInfo == null){
                  unionAuthInfo = "";
              }
              String authErrorMsg = doAuthAction(unionAuthInfo);
              if (callBack != null){
                  // doAuthAction returns null only on success, and any message, an exception's
                  // included, counts as failure; with a null callBack the outcome is dropped.
                  if (authErrorMsg == null){
                      callBack.doUnionAuthSuccess();
                  }else{
                      callBack.doUnionAuthFaile();
                  }
              }
          }
      }.start();
      
  }
  
  /**
   * 
   * @Title: getPrvKeyType
   * @Description: 获取私钥的类型
   * @param @return
   * @param @throws SecEngineException    
   * @return UnionKeyType
   */
  public UnionKeyType getPrvKeyType(String curUserID) throws SecEngineException{
    // Stays the result for any type string other than "1", "2" or "4".
    UnionKeyType unionKeyType = UnionKeyType.UNKOWN_KEY;
    String type = olym_unionSign_securityEngine.getPrivateTypeStringAttribute(curUserID);
    if (type.equals("1")) {
      unionKeyType = UnionKeyType.SM9_LITE_KEY;
    }
    else if (type.equals("2")) {
      unionKeyType = UnionKeyType.SM9_PCS_KEY;
    }
    else if (type.equals("4")) {
      unionKeyType = UnionKeyType.SM2_PCS_KEY;
    }
    
    return unionKeyType;
  }
  
  public String getCurrentLoginUserId() throws SecEngineException{
    try {
      // Engine string attribute 7 serves as the logged-in user's id; doAuthAction sends it as sid
      // and passes it to the private-key lookups.
      return SecurityEngine.getInstance().GetEngineStringAttribute(7);
    }
    catch (SecurityEngineException e) {
      throw new SecEngineException(e.getStatus());
    } 
  }
  
  /**
   * 
   * @Title: doAuthAction
   * @Description: 执行业务的服务请求报文发送、签名
   * @param @param info
   * @param @return    
   * @return String
   */
  private String doAuthAction(String info){
      // null is the success value; every handled failure path stores a message here instead.
      String result = null;
      try {
          JSONObject json = new JSONObject(info);
          
          // Only code 1 goes on to signing. Any other code becomes the result, using msg when
          // present and the code as text otherwise, so code 0 without msg gives "0".
          switch (json.getInt("code")) {
          case 1: {
              // The data field holds a nested JSON string, which is parsed again into the
              // challenge object.
              String msg = json.getString("data");
              json = new JSONObject(msg);
              int version = json.getInt("ver");
              String url = json.getString("url");
              String challenge = json.getString("rand");
              // These three values are discarded, but a missing key still throws JSONException and
              // ends in failure.
              json.getInt("ibcversion");
              json.getString("domain");
              json.getString("ibcurl");
              String idType = json.getString("hashtype");
              int didsync = json.getInt("didsync");

              String did = UnionTools.getDeviceId();
              String hashdid = UnionTools.getSHA256StrJava(did);
              String signMsg = "";
              // The signed text is rand + url plus a device id suffix. With didsync 0, hashtype
              // "none" adds nothing, "sha256" adds the SHA-256 string of the id, and any other
              // hashtype adds the raw id; any other didsync adds the raw id. For example, rand
              // "r1", url "u", didsync 0 and hashtype "none" sign "r1u".
              if (didsync == 0) {
                  if (idType.equals("none")) {
                      signMsg = challenge + url;
                  } else if (idType.equals("sha256")) {
                      signMsg = challenge + url + hashdid;
                  } else {
                      signMsg = challenge + url + did;
                  }
              } 
              else {
                  signMsg = challenge + url + did;
              }
              // getBytes uses the platform default charset, which is UTF-8 on Android.
              byte[] in = signMsg.getBytes();
              byte[] out = new byte[256];
              // sign_len starts at the 256-byte capacity and is read back as the signature length,
              // so only that many bytes of out are Base64-encoded.
              int[] sign_len = { out.length };
              signData(in, in.length, out, sign_len);
              String resp = UnionBase64.encode(out, sign_len[0]);
              
              String keyOwner = getCurrentLoginUserId();
              String keyAssist = getPrivateStringAttribute(keyOwner);
              
              json = new JSONObject();
              // The request body names the device by rules that differ from the signing. didsync 1
              // sends the hash. Otherwise "full" sends the raw id, "sha256" sends the hash, and
              // any other hashtype, "none" included, sends neither.
              if (didsync == 1) {
                  json.put("didhash", hashdid);
              } else {
                  if (idType.equals("full")) {
                      json.put("did", did);
                  } else if (idType.equals("sha256")) {
                      json.put("didhash", hashdid);
                  }
              }
              json.put("alg", "CHAP");
              json.put("rand", challenge);
              json.put("resp", resp);
              json.put("sid", keyOwner);
              json.put("ver", version);
              json.put("hashtype", idType);
              
              // Only an SM2 key adds the certificate content, while a non-empty assist value is
              // added for any key type.
              UnionKeyType unionKeyType = getPrvKeyType(keyOwner);
              if (unionKeyType == UnionKeyType.SM2_PCS_KEY){
                json.put("cert", getCertContent());
              }
              if (!TextUtils.isEmpty(keyAssist)){
                json.put("assist", keyAssist);
              }
              
              // SM2_PCS_KEY is sent as "SM2_LITE" and SM9_PCS_KEY as "SM9_PCS"; every other value,
              // UNKOWN_KEY included, is sent as "SM9_LITE".
              String keyType = unionKeyType == UnionKeyType.SM2_PCS_KEY ? "SM2_LITE":unionKeyType == UnionKeyType.SM9_PCS_KEY
                ? "SM9_PCS":"SM9_LITE";
              json.put("keytype", keyType);
              //这个结果需要判断，可根据认证的code判断，如果意外发生，可先检查返回的数据是否正确
              String signedMsg = json.toString();
              // The signed body is posted to the url taken from the challenge, not to the server
              // that doUnionAuth was given.
              String authInfo = UnionRequest.doPOST(url, signedMsg);
              json = new JSONObject(authInfo);
              // A reply code other than 1 makes the reply msg the failure result, while code 1
              // leaves result null.
              int code = json.getInt("code");
              String replyMsg = json.getString("msg");
              if (code != 1){
                  result = replyMsg;
              }
              break;
          }
          default:
              result = json.optString("msg", String.valueOf(json.getInt("code")));
              break;
          }
          
      }
      catch (JSONException e) {
          e.printStackTrace();
          // JSONException and SecEngineException become the message result; other exceptions are
          // not caught here, so they end the worker thread before any callback is made.
          result = e.getMessage();
      }
      catch (SecEngineException e) {
          e.printStackTrace();
          result = e.getMessage();
      }
      
      return result;
  }
  
  /**
   * Challenge path, formatted with the server passed to doUnionAuth.
   */
  private static final String authChallengeUrl = "%s/appQrcode.php";
  /**
   * Values written to global integer attribute 52 to choose the SM9 key kind before a download or
   * login.
   */
  private static final int SM9_LITE_ATTRIBUTE = 0;
  private static final int SM9_PCS_ATTRIBUTE = 1;
  
}
