/*
 * Tests the app's update check and download. Before each test, fresh resets the test state and
 * sets the server's version to 55. acceptUpdate opens the login screen, waits for the update
 * dialog and presses OK; it returns the intent for DownLoadService. download runs that service and
 * waits until its notification is removed. Whether the downloaded file is installed depends on its
 * signatures matching the app's. A server version equal to the app's gives no dialog.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bririlor.sjyt.Service.DownLoadService;
import com.bririlor.sjyt.Utils.PathUtils;
import com.bririlor.sjyt.Utils.UpDataUtils;
import com.bririlor.sjyt.View.login.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The downloaded file lands here, in the APK folder that PathUtils gives for the app.
     */
    private final File apk = new File(PathUtils.getDiskDir(RuntimeEnvironment.getApplication(), "APK"), "oa.apk");

    @Before
    public void fresh() {
        TestSupport.fresh();
        // 55 is newer than the app itself, which the last test treats as version 54.
        TestSupport.sql("UPDATE APP_VERSION SET VERSION = 55");
    }

    /** The login screen checks the version; OK on the update dialog starts the download service. */
    private Intent acceptUpdate() {
        LoginActivity a = TestSupport.openLogin();
        idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog's text carries the new version name and its release notes from the server.
        assertTrue(msg, msg.contains("4.21.9.24") && msg.contains("优化待办列表"));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("url").endsWith("/ClxServer/download/sjyt_v55.apk"));
        return service;
    }

    private void download(Intent service) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Flags 0 and start id 1 run the service's start command once.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // One notification shows while the download runs. Its removal marks the end, and no toast
        // means no error was shown.
        assertEquals(1, shadowOf(nm).size());
        idleUntil("the download to end", () -> shadowOf(nm).size() == 0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void newerVersionDownloadsAndDeletesAFileNotSignedLikeTheApp() {
        download(acceptUpdate());
        // Without matching signatures set up, the file is deleted and no installer is started.
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadSignedLikeTheAppGoesToTheInstaller() {
        Intent service = acceptUpdate();
        // The app and the downloaded archive are given the same signature, so the download counts
        // as signed like the app.
        Signature sign = new Signature(new byte[]{1, 2, 3});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{sign};
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[]{sign};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        download(service);
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionGoesOnWithoutTheDialog() {
        TestSupport.sql("UPDATE APP_VERSION SET VERSION = 54");
        // answer[0] records that the callback ran and answer[1] holds its result.
        boolean[] answer = new boolean[2];
        UpDataUtils.getInstance(app).CheckUpdata(new UpDataUtils.OnCheckVersionListener() {
            @Override
            public void OnVersion(boolean has) {
                answer[0] = true;
                answer[1] = has;
            }

            @Override
            public void OnError(com.bririlor.sjyt.http.exception.ApiException err) {
            }
        });
        // OnError leaves answer[0] false, so an error makes this wait fail rather than pass.
        idleUntil("the version answer", () -> answer[0]);
        assertFalse(answer[1]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
