/*
 * Reacts to content changes by reading the newest SMS inbox message, finding its first standalone
 * run of 4 to 6 digits, and posting that run to the given Handler as message 1 with the digits as
 * obj. The same Handler is passed to super, so onChange runs on that handler's thread.
 */
package com.EldaLio.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信变化监听：读取收件箱最新一条短信，取出其中的数字验证码交给 handler
 */
public class BaseMessageContentObserver extends ContentObserver {

    private final Context context;
    private final Handler handler;

    public BaseMessageContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                // 验证码为 4 到 6 位数字
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body == null ? "" : body);
                // For a body "code 123456, valid 5 min" the match is 123456; a run like 1234567
                // yields nothing, since the lookarounds reject a slice of a longer number.
                if (matcher.find()) {
                    handler.obtainMessage(1, matcher.group()).sendToTarget();
                }
            }
        } catch (Exception e) {
            // 没有读短信的权限
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
