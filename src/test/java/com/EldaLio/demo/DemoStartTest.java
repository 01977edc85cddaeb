package com.EldaLio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

    @Test
    public void startsFullScreenWithSixButtonsWiredToTheClickListener() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Button[] buttons = {a.initButton, a.extraDataButton, a.loginButton, a.payButton, a.payAltButton, a.exitButton};
        String[] labels = {"初始化", "角色数据", "登录", "支付", "支付1元", "退出"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(labels[i], buttons[i].getText().toString());
            assertTrue(buttons[i].isShown());
            assertSame(a.clickListener, shadowOf(buttons[i]).getOnClickListener());
        }
        assertTrue(a.clickListener instanceof ButtonClickListener);
    }
}
