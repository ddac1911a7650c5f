/*
 * Runs the app's security engine under Robolectric with Config.ISDEBUG set. The login screen
 * starts the engine once permissions are granted, signs device users in, asks for VPN consent and
 * opens a tunnel that the server's gateway counts. Other tests call the engine singletons directly
 * for status texts, activation, key downloads, signatures and union authentication. Each test
 * begins from TestSupport.fresh with a confirm-dialog prepare result and an empty builder log, and
 * the teardown clears the flag and exits the device engine instance. The helpers consent,
 * enterCode and mainScreen cover the steps after typeLogin, and idleUntil waits for work that
 * finishes on other threads.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static com.bririlor.sjyt.TestSupport.openLogin;
import static com.bririlor.sjyt.TestSupport.server;
import static com.bririlor.sjyt.TestSupport.typeLogin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.login.view.LoginActivity;
import com.velrolor.Olym_Device_SecurityEngine;
import com.velrolor.Olym_Ntls_SecurityEngine;
import com.velrolor.Olym_UnionSign_SecurityEngine;
import com.velrolor.api.NtlsVpnService;
import com.velrolor.api.SecEngineException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The security engine (Config.ISDEBUG): engine start, device login and activation, the tunnel and the union authentication. */
public class SecurityEngineTest extends ServerTest {
    /**
     * These are the four runtime permissions the login screen asks for. The first test denies and
     * later grants exactly these, and it reports an int array of the same length, all zeros
     * (PackageManager.PERMISSION_GRANTED), as the grant results.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
    /** What the system's prepare gives before consent: its confirm dialog. */
    private static final Intent CONFIRM = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

    /**
     * This has the same name as ServerTest.fresh, so JUnit runs only this method and it has to
     * call TestSupport.fresh itself. A non-null prepare result makes the login go through the
     * consent screen unless a test sets the result to null.
     */
    @Before
    public void fresh() {
        TestSupport.fresh();
        Config.ISDEBUG = true;
        ShadowVpnService.setPrepareResult(CONFIRM);
        // The builder log is static and would otherwise carry over from an earlier test into the
        // tunnel test's exact comparison.
        VpnBuilder.calls.clear();
    }

    /**
     * This runs even when a test fails, so the static debug flag never stays set for other test
     * classes.
     */
    @After
    public void engineOff() throws Exception {
        Config.ISDEBUG = false;
        Olym_Device_SecurityEngine.getInstance().exitInstance();
    }

    /** The system's VPN interface, which Robolectric's VpnService.Builder can't give (see withoutAVpnInterface...). */
    @Implements(VpnService.Builder.class)
    public static class VpnBuilder {
        static final List<String> calls = new ArrayList<>();
        /**
         * Returning the real builder keeps the app's chained builder calls working.
         */
        @RealObject
        VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            calls.add("dns " + address);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefix) {
            calls.add("route " + address + "/" + prefix);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addAllowedApplication(String app) {
            calls.add("app " + app);
            return builder;
        }

        /**
         * This returns a read-write descriptor on an empty temporary file in place of a tun
         * device, so establish succeeds. The file is deleted when the JVM exits.
         */
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives VPN consent in the wrapper's consent screen as a user would in the system dialog. */
    private static void consent() {
        // The consent screen is started from the application, not from the login screen, so the
        // wait watches the application's queue.
        idleUntil("the VPN consent screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent consent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Olym_Ntls_SecurityEngine.NtlsVpnActivity.class.getName(), consent.getComponent().getClassName());
        // setup runs create and resume, where the screen starts the prepare intent for a result.
        // That start also reaches the application's queue, so the next lines take it from both
        // places.
        Activity screen = Robolectric.buildActivity(Olym_Ntls_SecurityEngine.NtlsVpnActivity.class, consent).setup().get();
        Intent dialog = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(app()).getNextStartedActivity();
        assertEquals(CONFIRM.getComponent(), dialog.getComponent());
        // RESULT_OK plays the user accepting the system dialog, and the screen must then finish
        // itself.
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    /** Types the code into the 输入验证码 dialog and taps 确定. */
    private static void enterCode(String code) {
        // This reads the latest dialog, so call it right after the step that opens the code
        // dialog. The code field is the first child of the dialog's custom view.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("输入验证码", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(code);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * The returned intent is what callers pass to Robolectric.buildActivity to set up the main
     * screen.
     */
    private static Intent mainScreen(LoginActivity a) {
        idleUntil("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void engineStartsWhenPermittedAndFillsTheDevicesFirstUser() throws Exception {
        // With the permissions denied, setup asks for them with a start for a result, and the copy
        // of that start in the application's queue is dropped.
        shadowOf(app()).denyPermissions(PERMISSIONS);
        // refused: 登录 asks for them again (the engine is not started), and leaving closes no tunnel
        ActivityController<LoginActivity> refused = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent ask = shadowOf(refused.get()).getNextStartedActivityForResult().intent;
        shadowOf(app()).getNextStartedActivity();
        // Cancelling leaves the engine unstarted, so tapping login starts a request with the same
        // action again.
        shadowOf(refused.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        typeLogin(refused.get(), "zhangsan", "123456");
        assertEquals(ask.getAction(), shadowOf(app()).getNextStartedActivity().getAction());
        refused.pause().stop().destroy();
        // On a second screen the user field stays empty until the grant is reported with request
        // code 1. That report starts the engine, which fills the field with the first user the
        // device enumerates.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = a.findViewById(R.id.edt_user);
        assertEquals("", user.getText().toString());
        shadowOf(app()).grantPermissions(PERMISSIONS);
        a.onRequestPermissionsResult(1, PERMISSIONS, new int[4]);
        assertEquals("zhangsan", user.getText().toString());
        assertArrayEquals(new String[]{"zhangsan", "lisi"}, Olym_Device_SecurityEngine.getInstance().enumUsers());
        // the statuses read their texts from the ErrorMsg.xml asset that the start loaded
        assertEquals("-2012 The tunnel proxy has not been started.", new SecEngineException(-2012).getMessage());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = VpnBuilder.class)
    public void deviceUserSignsInThroughTheTunnelWithDlfl05() {
        LoginActivity a = openLogin();
        typeLogin(a, "zhangsan", "123456");
        consent();
        Intent main = mainScreen(a);
        // The tunnel service is started and the gateway counts exactly one open connection.
        assertEquals(new Intent(app(), NtlsVpnService.class).getComponent(), shadowOf(app()).getNextStartedService().getComponent());
        assertEquals(1, server.gateway.open());
        assertEquals("U01", BaseApplication.GetNBBM());
        // The builder receives one DNS server, one route matching the local router string, and the
        // app as its only allowed application, in that order.
        assertEquals(Arrays.asList("dns 8.8.8.8", "route 10.8.0.0/24", "app " + app().getPackageName()), VpnBuilder.calls);
        assertEquals("10.8.0.0;", Olym_Ntls_SecurityEngine.getInstance().getLocalRouter());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // the system takes the VPN back: the service reports the broken tunnel and the login screen ends it
        Robolectric.buildService(NtlsVpnService.class).create().get().onRevoke();
        // The close reaches the gateway on another thread, so the open count is polled until it
        // drops to zero.
        idleUntil("the tunnel closed", () -> server.gateway.open() == 0);
    }

    @Test
    public void withoutAVpnInterfaceTheRunStopsAtTheDnsServerAndLeavingEndsTheTunnel() {
        // The tunnel run fails on a background thread, so the default handler captures the error
        // for the asserts. The old handler is restored in the finally block.
        AtomicReference<Throwable> stop = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> stop.set(e));
        try {
            ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
            typeLogin(c.get(), "lisi", "lisi123");
            consent();
            idleUntil("the tunnel run to stop", () -> stop.get() != null);
            // VpnService.Builder.addDnsServer(String) calls InetAddress.parseNumericAddress, which only Android's libcore has
            assertTrue(String.valueOf(stop.get()), stop.get() instanceof NoSuchMethodError);
            assertTrue(stop.get().getMessage().contains("InetAddress.parseNumericAddress"));
            // The top two frames place the failure in addDnsServer called from createToVpn. The
            // tunnel is already open at that point, as the count of one shows.
            assertEquals("addDnsServer", stop.get().getStackTrace()[0].getMethodName());
            assertEquals("createToVpn", stop.get().getStackTrace()[1].getMethodName());
            assertEquals(1, server.gateway.open());
            // No main screen follows the failed run.
            assertNull(shadowOf(c.get()).getNextStartedActivity());
            // Destroying the login screen is what ends the open tunnel here.
            c.pause().stop().destroy();
            idleUntil("the tunnel closed", () -> server.gateway.open() == 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = VpnBuilder.class)
    public void userToActivateEntersTheCodeAndSignsIn() throws Exception {
        // A null prepare result means consent is already given, so no consent screen appears and
        // the login goes straight on.
        ShadowVpnService.setPrepareResult(null);
        LoginActivity a = openLogin();
        typeLogin(a, "wangwu", "wangwu123");
        // The wrong code shows the engine's status text and the screen stays, so the login is
        // typed again to reopen the code dialog.
        enterCode("111111");
        assertEquals("-2005 Wrong verification code.", ShadowToast.getTextOfLatestToast());

        typeLogin(a, "wangwu", "wangwu123");
        enterCode("246810");
        mainScreen(a);
        assertEquals("U03", BaseApplication.GetNBBM());
        // After activation the user is listed among the device's users.
        assertTrue(Arrays.asList(Olym_Device_SecurityEngine.getInstance().enumUsers()).contains("wangwu"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = VpnBuilder.class)
    public void tunnelErrorsShowTheirStatusAndTheAccountCallConnectsAsItsAccount() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // Port 1 makes the connection fail. The finally block puts the usual port back so the
        // direct calls below and later tests reach the gateway.
        Config.NTLS_PROXY = 1;
        try {
            LoginActivity a = openLogin();
            typeLogin(a, "zhangsan", "123456");
            idleUntil("the tunnel error", () -> ShadowToast.getLatestToast() != null);
            // The toast carries the tunnel's error code with its text, the progress dialog closes,
            // and no main screen is started.
            assertEquals("107 连接被拒绝", ShadowToast.getTextOfLatestToast());
            idleUntil("the progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            Config.NTLS_PROXY = 18767;
        }
        Olym_Ntls_SecurityEngine ntls = Olym_Ntls_SecurityEngine.getInstance();
        try {
            // A wrong password through the direct call ends in status -51.
            ntls.createNtlsByTun(app(), Config.NTLS_HOUST, Config.NTLS_PROXY, "lisi", "wrong", -536733551, false, 1);
            fail();
        } catch (SecEngineException e) {
            assertEquals(-51, e.getStatus());
        }
        ntls.createNtlsByTun(app(), Config.NTLS_HOUST, Config.NTLS_PROXY, "lisi", "lisi123", -536733551, false, 1);
        // The server records the open tunnel's account in NTLS_TUNNEL, so its first row shows
        // whose credentials the tunnel used.
        try (java.sql.Connection c = server.connection();
             java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT DLZH FROM NTLS_TUNNEL")) {
            assertTrue(rs.next());
            assertEquals("lisi", rs.getString(1));
        }
        // an SRP5 tunnel in its place keeps its mode (and so its account) after closing the one before
        ntls.connectNTLSServerWithSRP5Ex(app(), "wangwu", "wangwu123", Config.NTLS_HOUST, Config.NTLS_PROXY, -536733551, false);
        // The earlier tunnel closes asynchronously, so the wait holds until the gateway counts
        // only the new one.
        idleUntil("lisi's tunnel closed", () -> server.gateway.open() == 1);
        try (java.sql.Connection c = server.connection();
             java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT DLZH FROM NTLS_TUNNEL")) {
            assertTrue(rs.next());
            assertEquals("wangwu", rs.getString(1));
        }
        // Disconnecting ends the last tunnel, and the wait confirms the count returns to zero.
        ntls.disConnectNtlsServer();
        idleUntil("the tunnel closed", () -> server.gateway.open() == 0);
    }

    @Test
    public void wrapperMapsTheEngineStatusesToTheirTexts() throws Exception {
        Olym_Device_SecurityEngine device = Olym_Device_SecurityEngine.getInstance();
        // The engine is started directly with the tunnel variant. Each case pairs a user and
        // password with the full exception message expected.
        device.initSecurityEngineWithNtls(app());
        String[][] cases = {{"nobody", "123456", "-2003 No such user."}, {"lisi", "wrong", "-51 Wrong password."},
                {"wangwu", "wrong", "-51 Wrong password."}};
        for (String[] c : cases) {
            try {
                device.loginLocalDeviceMultiEx(c[0], c[1], "", 1);
                fail(c[0]);
            } catch (SecEngineException e) {
                assertEquals(c[2], e.getMessage());
            }
        }
        // A result of 2 marks a user still to be activated, while the device user in the union
        // test returns 1.
        assertEquals(2, device.loginLocalDeviceMultiEx("wangwu", "wangwu123", "", 1));
        try {
            device.activeMobileIdAndDownloadKey("wangwu", "wangwu123", "000000");
            fail();
        } catch (SecEngineException e) {
            assertEquals(-2005, e.getStatus());
        }
        // A status without a text entry falls back to a generic message carrying the number.
        assertEquals("发生错误 : 42", new SecEngineException(42).getMessage());
        // on the screen a wrong device password opens no tunnel
        LoginActivity a = openLogin();
        typeLogin(a, "zhangsan", "wrong");
        // A wrong password stops before anything, including the consent screen, is started from
        // the application.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unionAuthenticationAnswersTheServersChallengeAndSignaturesRoundTrip() throws Exception {
        // Here the engine starts without the tunnel, and the union calls need a logged-in device
        // user first.
        Olym_Device_SecurityEngine.getInstance().initSecurityEngine(app());
        assertEquals(1, Olym_Device_SecurityEngine.getInstance().loginLocalDeviceMultiEx("zhangsan", "123456", "", 1));
        Olym_UnionSign_SecurityEngine union = Olym_UnionSign_SecurityEngine.getInstance();
        assertEquals("ok", unionAuth(union, Config.BASE_URL));

        // A second local server on a free port answers the QR-code path with code 0, which the
        // authentication reports through its failure callback.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/appQrcode.php", ex -> {
            byte[] b = "{\"code\":0,\"msg\":\"设备未登记\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        refusing.start();
        try {
            assertEquals("refused", unionAuth(union, "http://127.0.0.1:" + refusing.getAddress().getPort()));
        } finally {
            refusing.stop(0);
        }

        // The signature buffer holds 256 bytes. len passes that size in and comes back holding the
        // signature's length, which verify then uses.
        byte[] data = "公文签批".getBytes(StandardCharsets.UTF_8), sig = new byte[256];
        int[] len = {sig.length};
        union.signData(data, data.length, sig, len);
        union.verifySignData(data, data.length, sig, len[0], "zhangsan");
        // Flipping the lowest bit of the first byte changes the data, so the same signature must
        // fail.
        data[0] ^= 1;
        try {
            union.verifySignData(data, data.length, sig, len[0], "zhangsan");
            fail();
        } catch (SecEngineException e) {
            assertEquals("-2007 The signature does not match.", e.getMessage());
        }
    }

    @Test
    public void mailAndUnionKeysDownloadWithTheCodesSent() throws Exception {
        Olym_Device_SecurityEngine device = Olym_Device_SecurityEngine.getInstance();
        device.initSecurityEngine(app());
        device.inviteRegisterMailId("sunqi@example.com");
        String mailed = null;
        // The mailed code is read from the engine's log under the tag SecurityEngine. It is the
        // last six characters of the latest matching line, and mailed stays null if no line
        // matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SecurityEngine")) {
            if (item.msg.startsWith("verification code for sunqi@example.com: ")) {
                mailed = item.msg.substring(item.msg.length() - 6);
            }
        }
        device.downloadMailKey("sunqi@example.com", mailed);
        assertTrue(Arrays.asList(device.enumUsers()).contains("sunqi@example.com"));

        // The user still to be activated logs in, then downloads its union private key with the
        // code and the IBC host. The key type read back must equal the one requested.
        assertEquals(2, device.loginLocalDeviceMultiEx("wangwu", "wangwu123", "", 1));
        Olym_UnionSign_SecurityEngine union = Olym_UnionSign_SecurityEngine.getInstance();
        union.downloadUnionPrvKey(Olym_UnionSign_SecurityEngine.UnionKeyType.SM9_PCS_KEY, "wangwu", Config.IBC_HOUST, "246810", null);
        assertEquals(Olym_UnionSign_SecurityEngine.UnionKeyType.SM9_PCS_KEY, union.getPrvKeyType("wangwu"));
    }

    private static String unionAuth(Olym_UnionSign_SecurityEngine union, String server) {
        // The callbacks may run on another thread, so the outcome goes into an atomic reference.
        // If neither callback runs, idleUntil's timeout ends the test.
        AtomicReference<String> result = new AtomicReference<>();
        union.doUnionAuth(server, new Olym_UnionSign_SecurityEngine.UnionAuthCallBack() {
            @Override
            public void doUnionAuthSuccess() {
                result.set("ok");
            }

            @Override
            public void doUnionAuthFaile() {
                result.set("refused");
            }
        });
        idleUntil("the union authentication", () -> result.get() != null);
        return result.get();
    }
}
