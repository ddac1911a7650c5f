/*
 * Wraps the SecurityEngine singleton behind one shared facade for device certificate login, key
 * download, password changes and engine attributes. Most public methods log their name, forward to
 * SecurityEngine and rethrow any SecurityEngineException as a SecEngineException with the same
 * status code. One of the init methods is expected to run first: it loads error messages and
 * initialises the engine with the app data directory, and it can also start the NTLS proxy.
 * exitInstance clears the NTLS flags, so a later NTLS init sets up the proxy again. The two login
 * methods combine certificate enumeration, local login, mail key download and verification-code
 * requests into a result of 1 or 2.
 */
package com.velrolor;

import android.content.Context;
import android.util.Log;

import com.velrolor.api.SecEngineException;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Device 证书所有接口<br>
 */
public class Olym_Device_SecurityEngine {
	public static String TAG = "Olym_Device_SecurityEngine";

	/**
	 * Lazily created shared instance returned by getInstance; it holds the isLoadNTLS state, so
	 * every caller shares that flag.
	 */
	private static Olym_Device_SecurityEngine olymDeviceSecurityEngine;

	/**
	 * Set from engine integer attributes 17 and 18 the first time the NTLS proxy loads; no other
	 * shown code writes them.
	 */
	private static int m_HttpProxyPort;
	private static int m_SocksProxyPort;

	/**
	 * 返回一个单例对象
	 * 
	 * @return
	 */
	public static Olym_Device_SecurityEngine getInstance() {
		// Creates the instance on the first call, inside a lock on the class object, and returns
		// that same object on later calls.
		if (olymDeviceSecurityEngine == null) {
			synchronized (Olym_Device_SecurityEngine.class) {
				olymDeviceSecurityEngine = new Olym_Device_SecurityEngine();
			}
		}
		return olymDeviceSecurityEngine;
	}

	/**
	 * Becomes true once ProxyInit has run and the handle and ports have been read, so repeated
	 * NTLS inits skip that work until exitInstance resets it.
	 */
	private boolean isLoadNTLS = false;

	/**
	 * 初始化SecurityEngine（不加载NTLS）
	 */
	public void initSecurityEngine(Context context) throws SecEngineException {
		// Passes withNtls false, so WITHNTLS is not touched and no proxy steps run.
		initSecurityEngine(context, false);
	}
	/**
	 * 初始化SecurityEngine并加载NTLS代理
	 */
	public void initSecurityEngineWithNtls(Context context) throws SecEngineException {
		// Same init path, but it also raises WITHNTLS and starts the proxy on the first such call.
		initSecurityEngine(context, true);
	}

	/**
	 * 初始化SecurityEngine<br>
	 * 在应用程序开始时调用<br>
	 * 
	 * @throws SecurityEngineException
	 */
	private void initSecurityEngine(Context context, boolean withNtls) throws SecEngineException {
		try {
			try {
				// Loads error descriptions from the ErrorMsg.xml asset into
				// SecurityEngineExceptionData; an IOException such as a missing asset is swallowed
				// and engine init continues without them.
				InputStream in = null;
				in = context.getAssets().open("ErrorMsg.xml"); // 这里导入错误描述xml文件
				if (in != null) {
					SecurityEngineExceptionData.getInstance().init(in);
				}
			} catch (IOException e) {
			}
			// Init receives the parent of the files directory, cut at the last '/':
			// "/data/data/app/files" becomes "/data/data/app".
			String path = context.getApplicationContext().getFilesDir()
					.getAbsolutePath();
			if(path != null)
				path = path.substring(0, path.lastIndexOf("/"));
			// WITHNTLS is only raised here and only cleared in exitInstance, so a plain init after
			// an NTLS init leaves it true.
			if (withNtls) {
				SecurityEngine.WITHNTLS = true;
			}
			SecurityEngine mSecurityEngine = SecurityEngine.getInstance();
			// Init runs on every call, repeated ones included; only the proxy steps below are
			// guarded by isLoadNTLS.
			SecurityEngine.Init(path);
			if (withNtls) {
				if (!isLoadNTLS) {
					mSecurityEngine.ProxyInit();
					// After ProxyInit, attribute 16 is stored as the engine's proxy handle, and
					// attributes 17 and 18 go into the two static port fields.
					mSecurityEngine.m_proxyHandle = mSecurityEngine.GetEngineIntegerAttribute(16);
					m_HttpProxyPort = mSecurityEngine.GetEngineIntegerAttribute(17);
					m_SocksProxyPort = mSecurityEngine.GetEngineIntegerAttribute(18);
					isLoadNTLS = true;
				}
			}
		} catch (SecurityEngineException e) {
			// The status is carried over unchanged, so callers can match the same codes on either
			// exception type.
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 枚举当前设备本地可登录的数字证书<br>
	 * 
	 * @return 返回用户名数组
	 * @throws SecurityEngineException
	 */
	public String[] enumUsers() throws SecEngineException {
		// A null info string yields null, which loginLocalDevice treats as no local users.
		String certs = getDevicePrivateInfo();
		if (certs == null) {
			return null;
		}

		Log.i(TAG, "enumUsers Method");
		// The fields are separated by ';'. Field 0 must be at least 1, field 2 is the user count,
		// and the names start at field 3. A non-numeric field 0 or 2 makes parseInt throw
		// NumberFormatException.
		String[] split = certs.split(";");
		if (Integer.parseInt(split[0]) < 1) {
			throw new SecEngineException(-2013);
		}
		// Example: "1;x;2;Alice;Bob" gives a count of 2 and the result {"alice", "bob"}; field 1
		// is never read.
		int length = Integer.parseInt(split[2]);
		String[] users = null;
		if (length >= 1) {
			users = new String[length];
			for (int i = 0; i < length; i++) {
				users[i] = split[i + 3].toLowerCase();
			}
		} else {
			// A count of zero or less yields a one-element array holding "" instead of an empty
			// array.
			users = new String[1];
			users[0] = "";
		}
		return users;
	}

	/**
	 * 获取指定数字证书的私有信息 <br>
	 * 
	 * @param certIndex
	 *            证书索引号
	 * @return 证书私有信息
	 * @throws SecurityEngineException
	 */
	public String getPrivateInfo(String certIndex) throws SecEngineException {
		try {
			Log.i(TAG, "getPrivateInfo Method");
			// Returns the engine's string unchanged for the given certificate index.
			return SecurityEngine.getInstance().GetPrivateInfo(certIndex);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 获取所有当前设备上证书的私有信息 <br>
	 * 
	 * @return 返回当前设备上的所有证书的各自的私有信息
	 * @throws SecurityEngineException
	 */
	public String getDevicePrivateInfo() throws SecEngineException {
		try {
			Log.i(TAG, "getDevicePrivateInfo Method");
			// Also the data source for enumUsers, which parses this string.
			return SecurityEngine.getInstance().GetDevicePrivateInfo();
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 设置密码引擎所指向的服务器的地址<br>
	 * 
	 * @param address
	 *            服务器地址
	 * @throws SecurityEngineException
	 */
	public void setIBCServer(String address) throws SecEngineException {
		try {
			Log.i(TAG, "setIBCServer Method");
			// Forwards the address unchanged.
			SecurityEngine.getInstance().SetIBCServer(address);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 获取该用户是否登录
	 * 
	 * @param certID
	 *            密钥ID
	 * @return true 表示登录，false 表示未登录
	 * @throws SecurityEngineException
	 */
	public boolean isUserLogined(String certID) throws SecEngineException {
		try {
			Log.i(TAG, "isUserLogined Method");
			// Returns the engine's answer directly; nothing is cached here.
			return SecurityEngine.getInstance().IsUserLogined(certID);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 登录本地私钥<br>
	 * 返回登录结果： 1 -- 成功 2 -- 已发送验证码<br>
	 * 本地私钥不可用时，邮箱用户会下载密钥，其他用户会获取验证码<br>
	 * 
	 * @param userId
	 *            用户名
	 * @param passwd
	 *            用户密码
	 * @param CaptchaVerification
	 *            验证码
	 * @param FailNum
	 *            失败次数
	 * @return
	 */
	public int loginLocalDeviceMultiEx(String userId,
			String passwd, String CaptchaVerification, int FailNum)
			throws SecEngineException {
		try {
			// On success: a mode-1 multi-login, then a period check over all certificates with a
			// throwaway one-element array, then the result 1.
			SecurityEngine mSecurityEngine = SecurityEngine.getInstance();
			try {
				Log.i(TAG, "loginLocalDeviceMultiEx Method");
				mSecurityEngine.LoginLocalDeviceMultiEx(1, userId,
						passwd, CaptchaVerification, FailNum);
				checkPrivatePeriod("", new int[] { 0 });
				return 1;
			} catch (SecurityEngineException e) {
				// Only statuses -2002, -93 and -45 fall back to key recovery; any other status is
				// rethrown.
				if (-2002 == e.getStatus() || -93 == e.getStatus()
						|| -45 == e.getStatus()) {
					try {
						// First runs a mode-1 login with empty credentials. Any exception from it
						// is printed and ignored, so the fallback goes on either way.
						mSecurityEngine.LoginLocalDevice(1, "", "");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// 这里判断微令牌用户使用哪种方式
					if (isEmail(userId)) {
						mSecurityEngine.DownloadMailKeyEx(userId,
								passwd, CaptchaVerification, FailNum);
						return 1;
					} else {
						getVerifyCode(userId, passwd);
						return 2;
					}
				} else {
					throw new SecEngineException(e.getStatus());
				}
			}
		} catch (SecurityEngineException e1) {
			// Also catches SecurityEngineException from the fallback steps and converts its
			// status.
			throw new SecEngineException(e1.getStatus());
		}
	}

	/**
	 * 该接口用于登录本地私钥，登录成功后，接下来就可以使用该私钥所代表用户的数字签名等权限<br>
	 * 返回登录结果： 1 -- 成功 2 -- 已发送验证码<br>
	 * 
	 * @param userId
	 *            用户名
	 * @param passwd
	 *            用户密码
	 * @return
	 * @throws SecurityEngineException
	 */
	public int loginLocalDevice(String userId, String passwd)
			throws SecEngineException {
		try {
			// Case-insensitive membership check: enumUsers already lowercases the stored names, so
			// only userId is lowercased here. A null list counts as no match.
			String[] users = enumUsers();
			boolean isExists = false;
			if (users != null) {
				for (int i = 0; i < users.length; i++) {
					if (users[i].equals(userId.toLowerCase())) {
						isExists = true;
						break;
					}
				}
			}

			SecurityEngine mSecurityEngine = SecurityEngine.getInstance();
			// Users not found locally skip the local login and go straight to key recovery, using
			// the plain DownloadMailKey instead of the Ex form.
			if (!isExists) {
				try {
					mSecurityEngine.LoginLocalDevice(1, "", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 这里判断微令牌用户使用哪种方式
				if (isEmail(userId)) {
					mSecurityEngine.DownloadMailKey(userId, passwd);
					return 1;
				} else {
					getVerifyCode(userId, passwd);
					return 2;
				}
			} else {
				try {
					Log.i(TAG, "loginLocalDevice Method");
					// Known users log in with mode 1; on success the period check runs as in
					// loginLocalDeviceMultiEx and 1 is returned.
					mSecurityEngine.LoginLocalDeviceMulti(1, userId, passwd);
					checkPrivatePeriod("", new int[] { 0 });
					return 1;
				} catch (SecurityEngineException e) {
					// This path falls back on -2002, -93 and -49, whereas loginLocalDeviceMultiEx
					// checks -45 in place of -49; other statuses propagate.
					if (-2002 == e.getStatus() || -93 == e.getStatus()
							|| -49 == e.getStatus()) {
						try {
							mSecurityEngine.LoginLocalDevice(1, "", "");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// 这里判断微令牌用户使用哪种方式
						if (isEmail(userId)) {
							mSecurityEngine.DownloadMailKey(userId, passwd);
							return 1;
						} else {
							getVerifyCode(userId, passwd);
							return 2;
						}
					} else {
						throw new SecEngineException(e.getStatus());
					}
				}
			}
		} catch (SecurityEngineException e1) {
			throw new SecEngineException(e1.getStatus());
		}
	}

	/**
	 * 用户以CHAP方式登陆证书服务器<br>
	 * 
	 * @param userId
	 *            用户名
	 * @return
	 * @throws SecurityEngineException
	 */
	public String loginSystemWithChap(String userId)
			throws SecurityEngineException {
		try {
			Log.i(TAG, "loginSystemWithChap Method");
			// Returns the engine's string result of the CHAP login unchanged.
			return SecurityEngine.getInstance().LoginSystemWithChap(userId);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 该接口用于登录数字证书，登录方式是PKI登录<br>
	 * 
	 * @param localDeviceID
	 * @param passwd
	 *            用户密码
	 * @throws SecurityEngineException
	 */
	public void loginLocalDevicePKI(String localDeviceID, String passwd)
			throws SecEngineException {
		try {
			Log.i(TAG, "loginLocalDevicePKI Method");
			// Uses mode -1 with the caller's device ID and password, unlike the mode-1 logins with
			// empty credentials used elsewhere.
			SecurityEngine.getInstance().LoginLocalDevice(-1, localDeviceID,
					passwd);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 登出本地数字证书
	 * 
	 * @throws SecurityEngineException
	 */
	public void logoutDevice() throws SecEngineException {
		try {
			Log.i(TAG, "logoutDevice Method");
			// Also called at the start of activeMobileIdAndDownloadKey and downloadMailKey, which
			// print its failures and carry on.
			SecurityEngine.getInstance().Logout();
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 删除私钥<br>
	 * 
	 * @param userId
	 *            用户名
	 * @return
	 * @throws SecurityEngineException
	 */
	public int deletePrivate(String userId) throws SecEngineException {
		try {
			Log.i(TAG, "deletePrivate Method");
			// Returns the engine's integer result as is.
			return SecurityEngine.getInstance().DeletePrivate(userId);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 在服务器上获取验证码<br>
	 * 
	 * @param userId
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @throws SecurityEngineException
	 */
	public void getVerifyCode(String userId, String userPwd)
			throws SecEngineException {
		try {
			Log.i(TAG, "getVerifyCode Method");
			// Also reached from both login methods for non-mail users; the status of a failure
			// here then leaves through their outer catch.
			SecurityEngine.getInstance().GetVerifyCode(userId, userPwd);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 启动两步认证 <br>
	 * 
	 * @param userId
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @param userCRF
	 * @param validTime
	 *            有效时间
	 * @param validNum
	 *            有效次数
	 * @param message
	 *            消息
	 * @throws SecurityEngineException
	 */
	public void startTwoFactorAuth(String userId, String userPwd, int userCRF,
			int validTime, String validNum, String message)
			throws SecEngineException {
		try {
			Log.i(TAG, "startTwoFactorAuth Method");
			// All arguments pass through unchanged, including validNum as a string.
			SecurityEngine.getInstance().StartTwoFactorAuth(userId, userPwd,
					userCRF, validTime, validNum, message);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 激活微令牌ID并下载密钥 <br>
	 * 调用前会先登出本地数字证书<br>
	 * 
	 * @param userId
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @param authCode
	 *            授权码
	 * @throws SecurityEngineException
	 */
	public void activeMobileIdAndDownloadKey(String userId, String userPwd,
			String authCode) throws SecEngineException {
		try {
			// A failed logout is only printed, so activation continues regardless.
			logoutDevice();
		} catch (SecurityEngineException e1) {
			e1.printStackTrace();
		}
		try {
			Log.i(TAG, "activeMobileIdAndDownloadKey Method");
			SecurityEngine mSecurityEngine = SecurityEngine.getInstance();
			// Unlike in the login methods, a failure of this empty-credential login is not
			// ignored: it stops the method before activation.
			mSecurityEngine.LoginLocalDevice(1, "", "");
			mSecurityEngine.ActiveMobileIdAndDownloadKey(userId, userPwd,
					authCode);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 邀请注册邮箱微令牌<br>
	 * 
	 * @param Mail
	 *            邮箱地址
	 * @throws SecurityEngineException
	 */
	public void inviteRegisterMailId(String Mail) throws SecurityEngineException {
		try {
			Log.i(TAG, "inviteRegisterMailId Method");
			// Forwards the mail address unchanged and converts any engine status.
			SecurityEngine.getInstance().InviteRegisterMailId(Mail);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 注册邮箱微令牌<br>
	 * 
	 * @param Mail
	 *            邮箱地址
	 * @param AuthCode
	 *            授权码
	 * @throws SecurityEngineException
	 */
	public void registerMailId(String Mail, String AuthCode)
			throws SecEngineException {
		try {
			Log.i(TAG, "registerMailId Method");
			// Forwards address and code unchanged.
			SecurityEngine.getInstance().RegisterMailId(Mail, AuthCode);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 邮箱方式下载密钥<br>
	 * 调用前会先登出本地数字证书<br>
	 * @param Mail
	 *            邮箱地址
	 * @param AuthCode
	 *            授权码
	 * @throws SecurityEngineException
	 */
	public void downloadMailKey(String Mail, String AuthCode)
			throws SecEngineException {
		try {
			// Same sequence as activation: logout with its failures ignored, then an
			// empty-credential login whose failures propagate, then the download.
			logoutDevice();
		} catch (SecurityEngineException e1) {
			e1.printStackTrace();
		}
		try {
			Log.i(TAG, "downloadMailKey Method");
			SecurityEngine.getInstance().LoginLocalDevice(1, "", "");
			SecurityEngine.getInstance().DownloadMailKey(Mail, AuthCode);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 获取信息 <br>
	 * 
	 * @param ID
	 *            用户名
	 * @param password
	 *            用户密码
	 * @param type
	 *            信息类型
	 * @return
	 * @throws SecurityEngineException
	 */
	public String getInformation(String ID,
			String password, int type) throws SecEngineException {
		try {
			Log.i(TAG, "getInformation Method");
			// type selects what the engine returns; the string comes back unchanged.
			return SecurityEngine.getInstance().GetInformation(ID, password,
					type);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 将私有内容写入设备<br>
	 * 
	 * @param privateID
	 * @param content
	 * @throws SecurityEngineException
	 */
	public void privateContentToDevice(String privateID, String content)
			throws SecEngineException {
		try {
			Log.i(TAG, "privateContentToDevice Method");
			// Both strings go to the engine as given.
			SecurityEngine.getInstance().PrivateContentToDevice(privateID,
					content);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 判断用户证书是否过期<br>
	 * 
	 * @param certID
	 *            输入判断证书的用户名；如果为""，则全部判断
	 * @param Periodic
	 *            返回整型数组
	 * @throws SecurityEngineException
	 */
	public void checkPrivatePeriod(String certID, int[] Periodic)
			throws SecEngineException {
		try {
			Log.i(TAG, "checkPrivatePeriod Method");
			// Periodic is handed over as is, so whatever the engine writes there is visible to the
			// caller. The login methods pass "" to cover all certificates.
			SecurityEngine.getInstance().CheckPrivatePeriod(certID, Periodic);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 提供密码变更函数，同时更新服务器密码与设备上的证书密码<br>
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @throws SecurityEngineException
	 */
	public void changePassword(String oldPassword, String newPassword)
			throws SecEngineException {
		try {
			Log.i(TAG, "changePassword Method");
			// The server ID comes from engine string attribute 7. The server password changes
			// first, so a server failure leaves both passwords unchanged, while a device failure
			// afterwards leaves only the server one updated.
			String serverID = SecurityEngine.getInstance()
					.GetEngineStringAttribute(7);
			changeServerPassword(serverID, oldPassword, newPassword);
			changeDevicePassword(oldPassword, newPassword);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 提供本地密码变更函数<br>
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @throws SecurityEngineException
	 */
	public void changeDevicePassword(String oldPassword, String newPassword)
			throws SecEngineException {
		try {
			Log.i(TAG, "changeDevicePassword Method");
			// Changes only the password on the device, without contacting the server.
			SecurityEngine.getInstance()
					.ChangePassword(oldPassword, newPassword);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 修改服务器密码<br>
	 * 
	 * @param ID
	 *            用户名
	 * @param oldPassword
	 *            原始密码
	 * @param newPassword
	 *            新密码
	 * @throws SecurityEngineException
	 */
	public void changeServerPassword(String ID, String oldPassword,
			String newPassword) throws SecEngineException {
		try {
			Log.i(TAG, "changeServerPassword Method");
			// The ID is chosen by the caller here, while changePassword reads it from attribute 7.
			SecurityEngine.getInstance().ModifyServerPassword(ID, oldPassword,
					newPassword);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 忘记密码<br>
	 * 
	 * @param userID
	 *            用户名
	 * @param AdminID
	 *            管理员用户名
	 * @param AdminPassword
	 * @throws SecurityEngineException
	 */
	public void forgetPassword(String userID, String AdminID,
			int[] AdminPassword) throws SecEngineException {
		try {
			Log.i(TAG, "forgetPassword Method");
			// AdminPassword goes through as an int array, exactly as received.
			SecurityEngine.getInstance().ForgetPassword(userID, AdminID,
					AdminPassword);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 通过授权码重置成员密码，与ForgetPassword对应<br>
	 * 
	 * @param ID
	 * @param rand
	 * @param AdminID
	 * @param AdminPassword
	 *            管理员密码
	 * @param NewPassword
	 *            新密码
	 * @throws SecurityEngineException
	 */
	public void resetMemberPwdByAuthCode(String ID, String rand,
			int AdminID, String AdminPassword, String NewPassword)
			throws SecEngineException {
		try {
			Log.i(TAG, "resetMemberPwdByAuthCode Method");
			// AdminID is an int here, although forgetPassword takes a string admin ID.
			SecurityEngine.getInstance().ResetMemberPwdByAuthCode(ID, rand,
					AdminID, AdminPassword, NewPassword);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 开启密码共享 <br>
	 * 
	 * @throws SecurityEngineException
	 */
	public void startPasswordShared() throws SecEngineException {
		try {
			Log.i(TAG, "startPasswordShared Method");
			// Takes no arguments; the shared state lives in the engine.
			SecurityEngine.getInstance().StartPasswordShared();
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 停止密码共享<br>
	 * 
	 * @throws SecurityEngineException
	 */
	public void stopPasswordShared() throws SecEngineException {
		try {
			Log.i(TAG, "stopPasswordShared Method");
			// Counterpart of startPasswordShared.
			SecurityEngine.getInstance().StopPasswordShared();
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}
	
	/**
	 * 根据主密码更新指定PIN码属性<br>
	 * 
	 * @param CaretCount 修改个数
	 * @param Masterpin 主密码
	 * @param ResetArrayStr 存储需要修改的属性
	 *                      Format:  attributeID:attributeValue:attributeID:attributeValue......
	 * 
	 * @throws SecurityEngineException
	 */
	public void resetDevicePin(int CaretCount,String Masterpin,String ResetArrayStr ) throws SecEngineException {
		try {
			Log.i(TAG, "resetDevicePin Method");
			// ResetArrayStr holds ':'-separated attribute ID and value pairs. CaretCount is passed
			// along without being checked against the number of pairs.
			SecurityEngine.getInstance().ResetDevicePin(CaretCount, Masterpin,ResetArrayStr);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public void exitInstance() throws SecEngineException {
		try {
			// The flags are cleared only after the engine exits. If exitInstance throws, they keep
			// their values, and a later NTLS init will not run ProxyInit again.
			Log.i(TAG, "exitInstance Method");
			SecurityEngine.getInstance().exitInstance();
			isLoadNTLS = false;
			SecurityEngine.WITHNTLS = false;
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public int getEngineIntegerAttribute(int AttrId) throws SecEngineException {
		try {
			// The same lookup that init uses with ids 16 to 18 and changePassword uses with id 7.
			Log.i(TAG, "getEngineIntegerAttribute Method");
			return SecurityEngine.getInstance().GetEngineIntegerAttribute(
					AttrId);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public String getEngineStringAttribute(int AttrId)
			throws SecEngineException {
		try {
			Log.i(TAG, "getEngineStringAttribute Method");
			return SecurityEngine.getInstance().GetEngineStringAttribute(AttrId);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public void setGlobalIntegerAttribute(int AttrId, int globalIntegerAttr)
			throws SecEngineException {
		try {
			Log.i(TAG, "setGlobalIntegerAttribute Method");
			// Global attributes are set through static SecurityEngine methods, with no instance
			// involved.
			SecurityEngine.SetGlobalIntegerAttribute(AttrId, globalIntegerAttr);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public static void setGlobalStringAttribute(int AttrId,
								String globalStringAttr) throws SecEngineException {
		try {
			Log.i(TAG, "SetGlobalStringAttribute Method");
			// Static, like setDebugMode, so it can be called without getInstance.
			SecurityEngine.SetGlobalStringAttribute(AttrId, globalStringAttr);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public void setEngineIntegerAttribute(int AttrId, int engineIntegerAttr)
			throws SecEngineException {
		try {
			Log.i(TAG, "setEngineIntegerAttribute Method");
			// Forwards the id and value to the shared engine instance.
			SecurityEngine.getInstance().SetEngineIntegerAttribute(AttrId,
					engineIntegerAttr);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public void setEngineStringAttribute(int AttrId, String engineStringAttr)
			throws SecEngineException {
		try {
			Log.i(TAG, "setEngineStringAttribute Method");
			// String counterpart of setEngineIntegerAttribute.
			SecurityEngine.getInstance().SetEngineStringAttribute(AttrId,
					engineStringAttr);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public static void setDebugMode(int level, int sign, String path)
			throws SecEngineException {
		try {
			Log.i(TAG, "setDebugMode Method");
			// The instance is fetched and discarded before the static SetDebugMode call.
			SecurityEngine.getInstance();
			SecurityEngine.SetDebugMode(level, sign, path);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public int getMemberStatus(String userId) throws SecurityEngineException {
        try {
            Log.i(TAG, "getMemberStatus Method");
            // Returns the engine's status code for the user unchanged.
            return SecurityEngine.getInstance().GetMemberStatus(userId);
        } catch (SecurityEngineException e) {
            throw new SecEngineException(e.getStatus());
        }
    }

	public String genScanResponseEx(String input, String user, int rsp,
			String pin) throws SecurityEngineException {
		try {
			Log.i(TAG, "genScanResponseEx Method");
			// Passes all four values to the engine and returns its string.
			return SecurityEngine.getInstance().GenScanResponseEx(input, user,
					rsp, pin);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	public String genScanResponse(String input, String user)
			throws SecurityEngineException {
		try {
			Log.i(TAG, "genScanResponse Method");
			// Short form without the rsp and pin arguments that genScanResponseEx takes.
			return SecurityEngine.getInstance().GenScanResponse(input, user);
		} catch (SecurityEngineException e) {
			throw new SecEngineException(e.getStatus());
		}
	}

	/**
	 * 判断当前字符串是否为邮箱
	 * 
	 * @param strEmail
	 * @return
	 */
	private static boolean isEmail(String strEmail) {
		String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		return Pattern.matches(strPattern, strEmail);
	}
}
