/*
 * Gathers small helpers: JSON parsing that returns null or an empty list instead of throwing, an
 * integer check, a connectivity check, and a receiver registration that adapts to the Android
 * version. The JSON helpers share one Gson instance, which Gson permits because it is thread-safe.
 */
package com.ixridex.cloudcabinet.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final Gson gson = new Gson();

    /**
     * json 转对象，无法解析时返回 null
     */
    public static <T> T parseJsonClass(String json, Class<T> clazz) {
        try {
            // Malformed text raises JsonSyntaxException, a subclass of JsonParseException, so the
            // catch below handles it; empty input gives null straight from Gson.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * json 转列表，无法解析时返回空列表
     */
    public static <T> List<T> parseJsonList(String json, Type type) {
        try {
            List<T> list = gson.fromJson(json, type);
            // Gson returns null for empty input. This check turns that into a new empty list, so
            // callers can iterate without a null test.
            if (list != null) {
                return list;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 判断是否为整数
     */
    public static boolean isInteger(String str) {
        // Accepts an optional sign followed by digits only, so "-7" and "+12" match while "1.5"
        // and "12a" do not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; the device is then treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Registers a receiver for the app's own broadcasts. From API 33 a runtime receiver must state
     * whether it is exported; RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
