// Stand-in for the vendor's native crypto and tunnel engine com.velrolor.SecurityEngine: users, logins, keys and tunnels kept in memory.
package com.velrolor;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Device users held at start (id / password, the same as their accounts on the stand-in server):
 *   zhangsan / 123456     key on this device
 *   lisi     / lisi123    key on this device
 *   wangwu   / wangwu123  known to the key server only: login asks for activation, verification code 246810
 * Keys are EC P-256 pairs made in memory; signatures are real (SHA256withECDSA, NONEwithECDSA for hashes).
 * A tunnel gateway must be a loopback address whose port accepts a TCP connection; the socket is the connection,
 * on which the engine first sends the tunnel user's id and a newline.
 * Statuses thrown are described in assets/ErrorMsg.xml. Everything lives until exitInstance().
 */
public class SecurityEngine {

    private static final String TAG = "SecurityEngine";
    private static final long DAY = 24L * 3600 * 1000;
    private static final int ST_PARAM = -1234, ST_NOT_ON_DEVICE = -2002, ST_NO_USER = -2003, ST_NO_CODE = -2004,
            ST_BAD_CODE = -2005, ST_NOT_LOGGED = -2006, ST_BAD_SIGN = -2007, ST_NO_CONN = -2008, ST_NOT_INIT = -2009,
            ST_USER_EXISTS = -2010, ST_NO_DATA = -2011, ST_NO_PROXY = -2012, ST_BAD_PWD = -51, ST_EXPIRED = -7;

    public static boolean WITHNTLS = false;
    private static SecurityEngine instance;
    private static final Map<Integer, Integer> globalInts = new HashMap<>();
    private static final Map<Integer, String> globalStrings = new HashMap<>();
    private static int debugLevel;

    public int m_proxyHandle;

    private static class User {
        final String id;
        String serverPwd, devicePwd, code, assist = "", keyType = "2", cert, syncPrivate, resetCode, resetAdmin;
        boolean codeSent, onDevice;
        KeyPair keys;
        long expires;

        User(String id, String pwd) {
            this.id = id;
            serverPwd = pwd;
        }
    }

    private static class Connection {
        final long id;
        final User user;
        final Socket socket;
        final String address;
        final List<String[]> policies = new ArrayList<>();
        int tunFd = -1;
        String reportedId;

        Connection(long id, User user, Socket socket, String address) {
            this.id = id;
            this.user = user;
            this.socket = socket;
            this.address = address;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Connection> connections = new LinkedHashMap<>();
    private final Map<Integer, Integer> engineInts = new HashMap<>();
    private final Map<Integer, String> engineStrings = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String dataPath;
    private String ibcServer;
    private User current;
    private boolean passwordShared;
    private int proxyHandle;
    private static long nextConnection = 1000;

    private SecurityEngine() throws SecurityEngineException {
        putOnDevice(addUser("zhangsan", "123456"), "2");
        putOnDevice(addUser("lisi", "lisi123"), "2");
        addUser("wangwu", "wangwu123").code = "246810";
    }

    public static synchronized SecurityEngine getInstance() throws SecurityEngineException {
        if (instance == null) {
            instance = new SecurityEngine();
        }
        return instance;
    }

    public static void Init(String path) throws SecurityEngineException {
        if (path == null) {
            throw new SecurityEngineException(ST_PARAM);
        }
        SecurityEngine engine = getInstance();
        synchronized (engine) {
            engine.dataPath = path;
        }
        log("Init " + path + (WITHNTLS ? " with NTLS" : ""));
    }

    public static synchronized void SetGlobalIntegerAttribute(int id, int value) throws SecurityEngineException {
        globalInts.put(id, value);
    }

    public static synchronized void SetGlobalStringAttribute(int id, String value) throws SecurityEngineException {
        globalStrings.put(id, value);
    }

    public static void SetDebugMode(int level, int sign, String path) throws SecurityEngineException {
        debugLevel = level;
    }

    private static void log(String msg) {
        if (debugLevel > 0) {
            Log.d(TAG, msg);
        }
    }

    // ---- users and logins

    private User addUser(String id, String pwd) {
        User u = new User(id, pwd);
        users.put(id, u);
        return u;
    }

    private User putOnDevice(User u, String keyType) throws SecurityEngineException {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
            gen.initialize(256, random);
            u.keys = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new SecurityEngineException(-3007);
        }
        u.keyType = keyType;
        u.onDevice = true;
        u.devicePwd = u.serverPwd;
        u.expires = System.currentTimeMillis() + 365 * DAY;
        u.codeSent = false;
        return u;
    }

    private void requireInit() throws SecurityEngineException {
        if (dataPath == null) {
            throw new SecurityEngineException(ST_NOT_INIT);
        }
    }

    private User account(String id) throws SecurityEngineException {
        requireInit();
        User u = id == null ? null : users.get(id.toLowerCase(Locale.ROOT));
        if (u == null) {
            throw new SecurityEngineException(ST_NO_USER);
        }
        return u;
    }

    private User deviceUser(String id) throws SecurityEngineException {
        User u = account(id);
        if (!u.onDevice) {
            throw new SecurityEngineException(ST_NOT_ON_DEVICE);
        }
        return u;
    }

    private User serverLogin(String id, String pwd) throws SecurityEngineException {
        User u = account(id);
        if (u.serverPwd == null || !u.serverPwd.equals(pwd)) {
            throw new SecurityEngineException(ST_BAD_PWD);
        }
        return u;
    }

    private User loggedIn() throws SecurityEngineException {
        if (current == null) {
            throw new SecurityEngineException(ST_NOT_LOGGED);
        }
        return current;
    }

    private void checkCode(User u, String code) throws SecurityEngineException {
        if (!u.codeSent) {
            throw new SecurityEngineException(ST_NO_CODE);
        }
        if (u.code == null || !u.code.equals(code)) {
            throw new SecurityEngineException(ST_BAD_CODE);
        }
    }

    private void sendCode(User u) {
        if (u.code == null) {
            u.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        }
        u.codeSent = true;
        Log.i(TAG, "verification code for " + u.id + ": " + u.code);
    }

    private void deviceLogin(String user, String pwd) throws SecurityEngineException {
        User u = deviceUser(user);
        if (!u.devicePwd.equals(pwd)) {
            throw new SecurityEngineException(ST_BAD_PWD);
        }
        current = u;
        log("login " + u.id);
    }

    public synchronized String GetPrivateInfo(String certIndex) throws SecurityEngineException {
        User u = deviceUser(certIndex);
        return u.id + ";" + u.keyType + ";" + (u.expires - System.currentTimeMillis()) / DAY;
    }

    public synchronized String GetDevicePrivateInfo() throws SecurityEngineException {
        requireInit();
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (User u : users.values()) {
            if (u.onDevice) {
                names.append(';').append(u.id);
                count++;
            }
        }
        return "1;" + dataPath + ";" + count + names;
    }

    public synchronized void SetIBCServer(String address) throws SecurityEngineException {
        if (address == null || address.isEmpty()) {
            throw new SecurityEngineException(ST_PARAM);
        }
        ibcServer = address;
    }

    public synchronized boolean IsUserLogined(String certID) throws SecurityEngineException {
        return current != null && certID != null && current.id.equals(certID.toLowerCase(Locale.ROOT));
    }

    public synchronized void LoginLocalDeviceMultiEx(int type, String user, String pwd, String captcha, int n) throws SecurityEngineException {
        deviceLogin(user, pwd);
    }

    public synchronized void LoginLocalDeviceMulti(int type, String user, String pwd) throws SecurityEngineException {
        deviceLogin(user, pwd);
    }

    /** An empty id opens an anonymous session (no user), as before a key download. */
    public synchronized void LoginLocalDevice(int type, String id, String pwd) throws SecurityEngineException {
        requireInit();
        if (id == null || id.isEmpty()) {
            current = null;
        } else {
            deviceLogin(id, pwd);
        }
    }

    public synchronized void Logout() throws SecurityEngineException {
        current = null;
        passwordShared = false;
    }

    public synchronized void LogoutWithUser(String uid) throws SecurityEngineException {
        if (!IsUserLogined(uid)) {
            throw new SecurityEngineException(ST_NOT_LOGGED);
        }
        Logout();
    }

    public synchronized int DeletePrivate(String userId) throws SecurityEngineException {
        User u = deviceUser(userId);
        u.onDevice = false;
        u.keys = null;
        if (current == u) {
            Logout();
        }
        int left = 0;
        for (User o : users.values()) {
            left += o.onDevice ? 1 : 0;
        }
        return left;
    }

    public synchronized void GetVerifyCode(String userId, String pwd) throws SecurityEngineException {
        sendCode(serverLogin(userId, pwd));
    }

    public synchronized void StartTwoFactorAuth(String userId, String pwd, int crf, int validTime, String validNum, String message) throws SecurityEngineException {
        sendCode(serverLogin(userId, pwd));
    }

    public synchronized void ActiveMobileIdAndDownloadKey(String userId, String pwd, String code) throws SecurityEngineException {
        User u = serverLogin(userId, pwd);
        checkCode(u, code);
        current = putOnDevice(u, "2");
    }

    public synchronized void InviteRegisterMailId(String mail) throws SecurityEngineException {
        requireInit();
        if (mail == null || !mail.contains("@")) {
            throw new SecurityEngineException(ST_PARAM);
        }
        if (users.containsKey(mail.toLowerCase(Locale.ROOT))) {
            throw new SecurityEngineException(ST_USER_EXISTS);
        }
        sendCode(addUser(mail.toLowerCase(Locale.ROOT), null));
    }

    public synchronized void RegisterMailId(String mail, String authCode) throws SecurityEngineException {
        User u = account(mail);
        checkCode(u, authCode);
        u.serverPwd = authCode;
    }

    /** The mail user's first password is the code it was sent. */
    public synchronized void DownloadMailKey(String mail, String authCode) throws SecurityEngineException {
        User u = account(mail);
        checkCode(u, authCode);
        if (u.serverPwd == null) {
            u.serverPwd = authCode;
        }
        putOnDevice(u, "2");
    }

    public synchronized void DownloadMailKeyEx(String mail, String pwd, String captcha, int n) throws SecurityEngineException {
        current = putOnDevice(serverLogin(mail, pwd), "2");
    }

    public synchronized String LoginSystemWithChap(String userId) throws SecurityEngineException {
        User u = loggedIn();
        if (!IsUserLogined(userId)) {
            throw new SecurityEngineException(ST_NOT_LOGGED);
        }
        String nonce = Long.toHexString(random.nextLong());
        return nonce + ":" + Base64.encodeToString(sign(u, "SHA256withECDSA", (u.id + ":" + nonce).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** type selects a field of GetPrivateInfo: 0 id, 1 key type, 2 days left. */
    public synchronized String GetInformation(String id, String pwd, int type) throws SecurityEngineException {
        serverLogin(id, pwd);
        String[] info = GetPrivateInfo(id).split(";");
        if (type < 0 || type >= info.length) {
            throw new SecurityEngineException(ST_PARAM);
        }
        return info[type];
    }

    public synchronized void PrivateContentToDevice(String privateID, String content) throws SecurityEngineException {
        deviceUser(privateID).assist = content == null ? "" : content;
    }

    /** out[0] gets the days the key (or, for "", the soonest of all device keys) stays valid. */
    public synchronized void CheckPrivatePeriod(String certID, int[] out) throws SecurityEngineException {
        requireInit();
        long expires = Long.MAX_VALUE;
        if (certID == null || certID.isEmpty()) {
            for (User u : users.values()) {
                if (u.onDevice) {
                    expires = Math.min(expires, u.expires);
                }
            }
        } else {
            expires = deviceUser(certID).expires;
        }
        if (expires == Long.MAX_VALUE) {
            throw new SecurityEngineException(-2013);
        }
        if (expires < System.currentTimeMillis()) {
            throw new SecurityEngineException(ST_EXPIRED);
        }
        if (out != null && out.length > 0) {
            out[0] = (int) ((expires - System.currentTimeMillis()) / DAY);
        }
    }

    public synchronized void ChangePassword(String oldPwd, String newPwd) throws SecurityEngineException {
        User u = loggedIn();
        if (!u.devicePwd.equals(oldPwd)) {
            throw new SecurityEngineException(ST_BAD_PWD);
        }
        if (newPwd == null || newPwd.isEmpty()) {
            throw new SecurityEngineException(ST_PARAM);
        }
        u.devicePwd = newPwd;
    }

    public synchronized void ModifyServerPassword(String id, String oldPwd, String newPwd) throws SecurityEngineException {
        User u = serverLogin(id, oldPwd);
        if (newPwd == null || newPwd.isEmpty()) {
            throw new SecurityEngineException(ST_PARAM);
        }
        u.serverPwd = newPwd;
    }

    /** Issues a reset code for userID on behalf of adminID; the code is written to out[0]. */
    public synchronized void ForgetPassword(String userID, String adminID, int[] out) throws SecurityEngineException {
        User u = account(userID);
        account(adminID);
        if (out == null || out.length == 0) {
            throw new SecurityEngineException(ST_PARAM);
        }
        out[0] = 100000 + random.nextInt(900000);
        u.resetCode = String.valueOf(out[0]);
        u.resetAdmin = adminID.toLowerCase(Locale.ROOT);
    }

    public synchronized void ResetMemberPwdByAuthCode(String id, String rand, int adminId, String adminPwd, String newPwd) throws SecurityEngineException {
        User u = account(id);
        if (u.resetCode == null || !u.resetCode.equals(rand)) {
            throw new SecurityEngineException(ST_BAD_CODE);
        }
        serverLogin(u.resetAdmin, adminPwd);
        if (newPwd == null || newPwd.isEmpty()) {
            throw new SecurityEngineException(ST_PARAM);
        }
        u.serverPwd = newPwd;
        u.devicePwd = newPwd;
        u.resetCode = null;
    }

    public synchronized void StartPasswordShared() throws SecurityEngineException {
        loggedIn();
        passwordShared = true;
    }

    public synchronized void StopPasswordShared() throws SecurityEngineException {
        if (!passwordShared) {
            throw new SecurityEngineException(ST_PARAM);
        }
        passwordShared = false;
    }

    /** Sets engine string attributes from "id:value:id:value..." when the master pin is the user's password. */
    public synchronized void ResetDevicePin(int count, String masterPin, String pairs) throws SecurityEngineException {
        if (!loggedIn().devicePwd.equals(masterPin)) {
            throw new SecurityEngineException(ST_BAD_PWD);
        }
        String[] parts = pairs == null ? new String[0] : pairs.split(":");
        if (parts.length != count * 2) {
            throw new SecurityEngineException(ST_PARAM);
        }
        try {
            for (int i = 0; i < parts.length; i += 2) {
                engineStrings.put(Integer.parseInt(parts[i]), parts[i + 1]);
            }
        } catch (NumberFormatException e) {
            throw new SecurityEngineException(ST_PARAM);
        }
    }

    public synchronized int GetMemberStatus(String userId) throws SecurityEngineException {
        return account(userId).onDevice ? 1 : 0;
    }

    public synchronized String GenScanResponse(String input, String user) throws SecurityEngineException {
        if (!IsUserLogined(user)) {
            throw new SecurityEngineException(ST_NOT_LOGGED);
        }
        return Base64.encodeToString(sign(current, "SHA256withECDSA", input.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public synchronized String GenScanResponseEx(String input, String user, int rsp, String pin) throws SecurityEngineException {
        User u = deviceUser(user);
        if (!u.devicePwd.equals(pin)) {
            throw new SecurityEngineException(ST_BAD_PWD);
        }
        return Base64.encodeToString(sign(u, "SHA256withECDSA", (input + rsp).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Closes the tunnels and drops the instance: the next getInstance starts again from the seeded users. */
    public void exitInstance() throws SecurityEngineException {
        synchronized (SecurityEngine.class) {
            synchronized (this) {
                for (Connection c : new ArrayList<>(connections.values())) {
                    close(c);
                }
                current = null;
                proxyHandle = 0;
            }
            instance = null;
        }
    }

    // ---- attributes

    /** 16 proxy handle; 17/18 local HTTP/SOCKS proxy ports, 0 as the stand-in opens no local proxy. */
    public synchronized void ProxyInit() throws SecurityEngineException {
        requireInit();
        if (!WITHNTLS) {
            throw new SecurityEngineException(-3007);
        }
        proxyHandle = 1 + random.nextInt(0xffff);
        engineInts.put(16, proxyHandle);
        engineInts.put(17, 0);
        engineInts.put(18, 0);
    }

    public synchronized int GetEngineIntegerAttribute(int id) throws SecurityEngineException {
        Integer v = engineInts.get(id);
        if (v == null) {
            throw new SecurityEngineException(ST_PARAM);
        }
        return v;
    }

    /** 7 current user id, 25 current user's certificate, others as set. */
    public synchronized String GetEngineStringAttribute(int id) throws SecurityEngineException {
        if (id == 7) {
            return loggedIn().id;
        }
        if (id == 25) {
            if (loggedIn().cert == null) {
                throw new SecurityEngineException(ST_NO_DATA);
            }
            return current.cert;
        }
        String v = engineStrings.get(id);
        return v == null ? "" : v;
    }

    public synchronized void SetEngineIntegerAttribute(int id, int value) throws SecurityEngineException {
        engineInts.put(id, value);
    }

    public synchronized void SetEngineStringAttribute(int id, String value) throws SecurityEngineException {
        engineStrings.put(id, value);
    }

    /** 5 key type ("1" SM9 lite, "2" SM9 PCS, "4" SM2 PCS), 7 assist data. */
    public synchronized String GetPrivateStringAttribute(String uid, int id) throws SecurityEngineException {
        User u = deviceUser(uid);
        if (id == 5) {
            return u.keyType;
        }
        if (id == 7) {
            return u.assist;
        }
        throw new SecurityEngineException(ST_PARAM);
    }

    // ---- tunnel

    private void checkProxy(int handle) throws SecurityEngineException {
        if (proxyHandle == 0 || handle != proxyHandle) {
            throw new SecurityEngineException(ST_NO_PROXY);
        }
    }

    private Connection connection(long conn) throws SecurityEngineException {
        Connection c = connections.get(conn);
        if (c == null) {
            throw new SecurityEngineException(ST_NO_CONN);
        }
        return c;
    }

    /** Without an account the tunnel runs as the logged-in device user. */
    private long connect(String ip, int port, String account, String pwd) throws SecurityEngineException {
        User u = account == null || account.isEmpty() ? loggedIn() : serverLogin(account, pwd);
        Socket socket = new Socket();
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (!address.isLoopbackAddress()) {
                throw new SecurityEngineException(-2000);
            }
            socket.connect(new InetSocketAddress(address, port), 5000);
            socket.getOutputStream().write((u.id + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (SocketTimeoutException e) {
            throw new SecurityEngineException(1008);
        } catch (IOException | IllegalArgumentException e) {
            closeQuietly(socket);
            throw new SecurityEngineException(107);
        }
        long id = nextConnection++;
        connections.put(id, new Connection(id, u, socket, "10.8.0." + (2 + id % 250) + "/24"));
        log("connected " + u.id + " to " + ip + ":" + port + " as " + id);
        return id;
    }

    public synchronized long ConnectNTLSServerEx(int handle, String ip, int port, String account, int alg, boolean compress, String pwd, int flag) throws SecurityEngineException {
        checkProxy(handle);
        return connect(ip, port, account, pwd);
    }

    public synchronized long ConnectNTLSServerEx5(int handle, String ip, int port, String account, int mode, int alg, boolean compress, String pwd, int flag,
                                                  String s1, int i1, int i2, int i3, String s2, int i4, String s3) throws SecurityEngineException {
        checkProxy(handle);
        return connect(ip, port, account, pwd);
    }

    public synchronized long Connect2ServerSRP5Ex(String ip, int port, String account, String pwd, int n, String params, int suite, int alg, boolean compress, int flag) throws SecurityEngineException {
        if (account == null || account.isEmpty() || params == null) {
            throw new SecurityEngineException(ST_PARAM);
        }
        return connect(ip, port, account, pwd);
    }

    /**
     * 36: route table, one "index ip mask startPort endPort 0 type" row per route, each ending in "\r\n":
     * the tunnel network, then the added route policies. 37: the connection's "a.b.c.d/prefix".
     */
    public synchronized String GetStringGlobalStringAttributeNew(int id, int conn) throws SecurityEngineException {
        Connection c = connection(conn);
        if (id == 37) {
            return c.address;
        }
        if (id != 36) {
            throw new SecurityEngineException(ST_PARAM);
        }
        StringBuilder sb = new StringBuilder("1 10.8.0.0 255.255.255.0 0 65535 0 1\r\n");
        for (int i = 0; i < c.policies.size(); i++) {
            String[] p = c.policies.get(i);
            sb.append(i + 2).append(' ').append(p[0]).append(" 255.255.255.255 ").append(p[1]).append(' ').append(p[2]).append(" 0 1\r\n");
        }
        return sb.toString();
    }

    /** Attaches the VPN interface's descriptor to the newest connection. */
    public synchronized void AddNTLSProxyModuleEx2(int handle, int a, int b, String s, int c, int d, int e, int tunFd, String s2) throws SecurityEngineException {
        checkProxy(handle);
        if (tunFd < 0 || connections.isEmpty()) {
            throw new SecurityEngineException(tunFd < 0 ? ST_PARAM : ST_NO_CONN);
        }
        Connection last = null;
        for (Connection conn : connections.values()) {
            last = conn;
        }
        last.tunFd = tunFd;
    }

    /** Connection 0 (none made) or one already closed: nothing to close. */
    public synchronized void DisconnectNTLSServer(int handle, long conn) throws SecurityEngineException {
        if (conn == 0 || (conn >= 1000 && conn < nextConnection && !connections.containsKey(conn))) {
            return;
        }
        close(connection(conn));
    }

    private void close(Connection c) {
        closeQuietly(c.socket);
        connections.remove(c.id);
        log("disconnected " + c.id);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized int reportDeviceId(long conn, String id, int flag) throws SecurityEngineException {
        Connection c = connection(conn);
        if (id == null || id.isEmpty()) {
            return ST_PARAM;
        }
        c.reportedId = id;
        return 1;
    }

    /** Rule "ip:port" or "ip:start-end"; returns 0, or the status of a bad rule. */
    public synchronized int AddRoutePolicy(String rule, long conn) throws SecurityEngineException {
        Connection c = connection(conn);
        String[] p = parseRule(rule);
        if (p == null) {
            return ST_PARAM;
        }
        for (String[] q : c.policies) {
            if (Arrays.equals(p, q)) {
                return 0;
            }
        }
        c.policies.add(p);
        return 0;
    }

    public synchronized int delRoutePolicy(String rule, long conn) throws SecurityEngineException {
        Connection c = connection(conn);
        String[] p = parseRule(rule);
        for (Iterator<String[]> it = c.policies.iterator(); p != null && it.hasNext(); ) {
            if (Arrays.equals(p, it.next())) {
                it.remove();
                return 0;
            }
        }
        return ST_PARAM;
    }

    private static String[] parseRule(String rule) {
        if (rule == null || !rule.matches("\\d{1,3}(\\.\\d{1,3}){3}:\\d{1,5}(-\\d{1,5})?")) {
            return null;
        }
        String[] ipPorts = rule.split(":");
        String[] ports = ipPorts[1].split("-");
        return new String[]{ipPorts[0], ports[0], ports.length > 1 ? ports[1] : ports[0]};
    }

    public synchronized void ClearRoute(long conn) throws SecurityEngineException {
        connection(conn).policies.clear();
    }

    public synchronized int GetNTLSConnectedCount(int handle) throws SecurityEngineException {
        checkProxy(handle);
        return connections.size();
    }

    // ---- keys and signatures

    private byte[] sign(User u, String alg, byte[] data) throws SecurityEngineException {
        try {
            Signature s = Signature.getInstance(alg);
            s.initSign(u.keys.getPrivate());
            s.update(data);
            return s.sign();
        } catch (GeneralSecurityException e) {
            throw new SecurityEngineException(ST_PARAM);
        }
    }

    private static boolean verify(PublicKey key, String alg, byte[] data, byte[] sig) throws SecurityEngineException {
        try {
            Signature s = Signature.getInstance(alg);
            s.initVerify(key);
            s.update(data);
            return s.verify(sig);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static byte[] part(byte[] data, int len) throws SecurityEngineException {
        if (data == null || len < 0 || len > data.length) {
            throw new SecurityEngineException(ST_PARAM);
        }
        return Arrays.copyOf(data, len);
    }

    private static void output(byte[] sig, byte[] out, int[] outLen) throws SecurityEngineException {
        if (out == null || outLen == null || outLen.length == 0 || out.length < sig.length) {
            throw new SecurityEngineException(ST_PARAM);
        }
        System.arraycopy(sig, 0, out, 0, sig.length);
        outLen[0] = sig.length;
    }

    private User signer(String id) throws SecurityEngineException {
        return id == null || id.isEmpty() ? loggedIn() : deviceUser(id);
    }

    public synchronized void CryptSignData(byte[] data, int len, byte[] out, int[] outLen) throws SecurityEngineException {
        output(sign(loggedIn(), "SHA256withECDSA", part(data, len)), out, outLen);
    }

    public synchronized void CryptVerifySignData(byte[] data, int len, byte[] sig, int sigLen, String signerId) throws SecurityEngineException {
        if (!verify(signer(signerId).keys.getPublic(), "SHA256withECDSA", part(data, len), part(sig, sigLen))) {
            throw new SecurityEngineException(ST_BAD_SIGN);
        }
    }

    public synchronized void CryptSignHashData(String uid, byte[] hash, int hashLen, byte[] out, int[] outLen, int level) throws SecurityEngineException {
        if (!IsUserLogined(uid)) {
            throw new SecurityEngineException(ST_NOT_LOGGED);
        }
        output(sign(current, "NONEwithECDSA", part(hash, hashLen)), out, outLen);
    }

    public synchronized void CryptVerifySignHashData(String uid, byte[] hash, int hashLen, byte[] sig, int sigLen, String signerId, int level) throws SecurityEngineException {
        if (!verify(signer(signerId).keys.getPublic(), "NONEwithECDSA", part(hash, hashLen), part(sig, sigLen))) {
            throw new SecurityEngineException(ST_BAD_SIGN);
        }
    }

    /** Puts a union key on the device; SM9 keys are PCS when global attribute 52 is 1, else lite. */
    public synchronized void DownloadPrivateKey(String uid, String smsCode, String keyType, int alg, int n, String s, String challenge) throws SecurityEngineException {
        User u = account(uid);
        String type;
        if ("SM2_THRESHOLD".equals(keyType)) {
            type = "4";
        } else if ("SM9_THRESHOLD".equals(keyType)) {
            Integer pcs = globalInts.get(52);
            type = pcs != null && pcs == 1 ? "2" : "1";
        } else {
            throw new SecurityEngineException(ST_PARAM);
        }
        checkCode(u, smsCode);
        putOnDevice(u, type);
    }

    /** "subject.publicKey.signature", each part Base64. */
    public synchronized String GenerateCSR(String uid, String subject) throws SecurityEngineException {
        User u = deviceUser(uid);
        String body = b64(subject.getBytes(StandardCharsets.UTF_8)) + "." + b64(u.keys.getPublic().getEncoded());
        return body + "." + b64(sign(u, "SHA256withECDSA", body.getBytes(StandardCharsets.UTF_8)));
    }

    public synchronized void RequestCertificate(String uid, String subject, String csr) throws SecurityEngineException {
        User u = deviceUser(uid);
        String[] p = csr == null ? new String[0] : csr.split("\\.");
        if (p.length != 3 || !subject.equals(new String(Base64.decode(p[0], Base64.NO_WRAP), StandardCharsets.UTF_8))
                || !verify(u.keys.getPublic(), "SHA256withECDSA", (p[0] + "." + p[1]).getBytes(StandardCharsets.UTF_8), Base64.decode(p[2], Base64.NO_WRAP))) {
            throw new SecurityEngineException(ST_BAD_SIGN);
        }
        u.cert = p[0] + "." + p[1] + "." + b64(("issuer=" + ibcServer).getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public synchronized byte[] GetThresholdSyncInfo(String uid) throws SecurityEngineException {
        return deviceUser(uid).keys.getPublic().getEncoded();
    }

    public synchronized void ExportPrivateKeyData(String uid, byte[] component, int num, String pwd, String storeData) throws SecurityEngineException {
        User u = deviceUser(uid);
        if (!u.devicePwd.equals(pwd)) {
            throw new SecurityEngineException(ST_BAD_PWD);
        }
        u.syncPrivate = storeData + ":" + b64(part(component, num));
    }

    public synchronized String GetThresholdSyncPrivate(String uid) throws SecurityEngineException {
        User u = deviceUser(uid);
        if (u.syncPrivate == null) {
            throw new SecurityEngineException(ST_NO_DATA);
        }
        return u.syncPrivate;
    }
}
