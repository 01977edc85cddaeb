/*
 * Resolves resource ids by name through Resources.getIdentifier in the app's own package. Every
 * other method is an alias that either fixes the type or passes it on.
 */
package com.EldaLio.storage;

import android.content.Context;

/**
 * 按名称查找资源 id（使用应用自己的包名），找不到时返回 0。
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        // For example, getLayoutId(ctx, "main") calls getIdentifier("main", "layout",
        // packageName).
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * getId with two arguments and getViewId both look up type "id". The three-argument getId,
     * getResId and getResourceId are the same as getIdentifier.
     */
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getResId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getResourceId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }
}
