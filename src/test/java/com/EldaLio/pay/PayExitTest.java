/*
 * Drives the demo's exit paths. The exit button and the back key both open an ExitDialog, and
 * cancelling logs a result under tag "ll" and closes the dialog. Confirming logs, finishes the
 * activity and calls Process.killProcess. The EndingProcess shadow turns that call into a
 * ProcessEnd exception carrying the pid, so the test catches it and then checks the log and the
 * finishing state.
 */
package com.EldaLio.pay;

import static com.EldaLio.SdkTestSupport.click;
import static org.junit.Assert.*;

import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.demo.MainActivity;
import com.EldaLio.wight.ExitDialog;
import com.woyaogamer.totalwar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/**
 * The exit button ends the process (Process.killProcess, then System.exit). Robolectric only
 * records killProcess; here it throws instead, so the test stops at the process end and the JVM lives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayExitTest.EndingProcess.class)
public class PayExitTest {

    /**
     * Carries the pid passed to killProcess out of the shadow, so the catch block can compare it
     * with Process.myPid().
     */
    static class ProcessEnd extends RuntimeException {
        final int pid;

        ProcessEnd(int pid) {
            this.pid = pid;
        }
    }

    @Implements(Process.class)
    public static class EndingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            throw new ProcessEnd(pid);
        }
    }

    /**
     * Returns the message of the newest log entry under tag "ll"; with no such entry the index is
     * -1 and the lookup throws.
     */
    String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ll");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void exitButtonCancelsThenEndsTheProcess() throws Exception {
        SdkTestSupport.startServer();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(game.findViewById(R.id.demo_exit));
        // getLatestDialog returns the most recently shown dialog, which here is the ExitDialog
        // opened by the click.
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_cancel));
        assertEquals("取消退出：fail", lastLog());
        assertFalse(dialog.isShowing());

        click(game.findViewById(R.id.demo_exit));
        // The dialog is looked up again after the second click instead of reusing the dismissed
        // reference.
        dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        try {
            // The shadow's exception escapes performClick, so reaching fail means killProcess was
            // never called.
            dialog.findViewById(R.id.dialog_exit).performClick();
            fail("process not ended");
        } catch (ProcessEnd end) {
            assertEquals(Process.myPid(), end.pid);
        }
        // The log line and finish() are both visible after the exception, so the exit handler does
        // them before it ends the process.
        assertEquals("退出游戏：exit", lastLog());
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyAsksTheSameQuestion() throws Exception {
        SdkTestSupport.startServer();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown must return true, meaning the back key is consumed, and it opens the same
        // ExitDialog as the button.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.dialog_cancel));
        assertEquals("返回键取消退出：fail", lastLog());
    }
}
