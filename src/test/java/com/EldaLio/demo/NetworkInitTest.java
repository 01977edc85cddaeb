package com.EldaLio.demo;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.lastToast;
import static com.EldaLio.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.common.Lgame;
import com.EldaLio.config.AppConfig;
import com.EldaLio.stub.InitApi;
import com.EldaLio.stub.StubServer;
import com.EldaLio.wight.DownloadDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.woyaogamer.totalwar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NetworkInitTest {

    StubServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void initButtonFillsAppConfigFromTheServer() {
        InitApi.settings(server, "YOUR_APP_ID").phone = "010-12345678";
        click(activity.initButton);
        assertTrue(waitFor(() -> "初始化成功！".equals(lastToast())));
        assertTrue(AppConfig.initialized);
        assertEquals("YOUR_APP_ID", AppConfig.appId);
        assertEquals("YOUR_APP_KEY", AppConfig.appKey);
        assertEquals("010-12345678", AppConfig.customServicePhone);
        assertEquals("10000", AppConfig.customServiceQq);
        assertEquals(server.url() + "page/agreement", AppConfig.agreementUrl);
        assertEquals(server.url() + "page/privacy", AppConfig.privacyUrl);
        // same version as installed: no update
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initFailuresToastTheServerText() {
        activity.appId = "NO_SUCH_APP";
        click(activity.initButton);
        assertEquals("应用不存在", lastToast());

        activity.appId = "YOUR_APP_ID";
        activity.appKey = "WRONG_KEY";
        click(activity.initButton);
        assertEquals("参数校验失败", lastToast());

        activity.appKey = "YOUR_APP_KEY";
        InitApi.settings(server, "YOUR_APP_ID").closedText = "游戏维护中";
        click(activity.initButton);
        assertEquals("游戏维护中", lastToast());
        assertFalse(AppConfig.initialized);

        // login before init re-runs init with AppConfig's ids and opens nothing
        InitApi.settings(server, "YOUR_APP_ID").closedText = null;
        click(activity.loginButton);
        assertEquals("初始化成功！", lastToast());
        assertTrue(AppConfig.initialized);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerApkIsDownloadedAndInstalled() {
        InitApi.settings(server, "YOUR_APP_ID").apkVersion = 2;
        click(activity.initButton);
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View install = dialog.findViewById(R.id.k_dialog_down_load_install);
        assertTrue(waitFor(() -> install.getVisibility() == View.VISIBLE));
        TextView progress = dialog.findViewById(R.id.k_dialog_down_load_progress);
        String size = Formatter.formatFileSize(activity, 8192);
        assertEquals(size + "/" + size, progress.getText().toString());
        File apk = DownloadDialog.getApkFile(activity);
        assertEquals(8192, apk.length());

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the finished download already opened the installer once
        }
        click(install);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        InitApi.settings(server, "YOUR_APP_ID").apkVersion = 2;
        File apk = DownloadDialog.getApkFile(activity);
        apk.mkdirs(); // a folder where the file goes: the write fails
        click(activity.initButton);
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !dialog.isShowing()));

        apk.delete();
        Field http = StubServer.class.getDeclaredField("http");
        http.setAccessible(true);
        ((HttpServer) http.get(server)).removeContext("/apk/latest.apk");
        ((HttpServer) http.get(server)).createContext("/apk/latest.apk", HttpExchange::close); // no answer
        click(activity.initButton);
        DownloadDialog again = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(waitFor(() -> !again.isShowing()));
    }

    @Test
    public void welcomeOverlayShowsForThreeSeconds() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        click(activity.initButton);
        assertEquals("demo turns the welcome off", before, decor.getChildCount());

        Lgame.setWelcome(true);
        long start = SystemClock.uptimeMillis();
        activity.initButton.performClick();
        assertEquals(before + 1, decor.getChildCount());
        ViewGroup overlay = (ViewGroup) decor.getChildAt(before);
        assertTrue(((TextView) overlay.getChildAt(0)).getText().toString().startsWith("欢迎"));
        // the looper's frames move its clock on until the 3 s animation ends
        SdkTestSupport.idle();
        assertEquals(before, decor.getChildCount());
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        activity.initButton.performClick();
        assertEquals("shown once", before, decor.getChildCount());
    }
}
