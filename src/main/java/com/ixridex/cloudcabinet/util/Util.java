/*
 * Holds app-wide helpers for one shared progress dialog, the installed version name, and
 * shortening server time stamps to minutes.
 */
package com.ixridex.cloudcabinet.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    private static ProgressDialog progressDialog;

    /**
     * 显示或隐藏进度框
     */
    public static void isShowProgress(Context context, boolean isShow) {
        // The old dialog is always dismissed and dropped first. So at most one dialog stays
        // tracked, and a call with false just hides it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (isShow) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"（或带 T 的形式）转为 "yyyy-MM-dd HH:mm"；"null" 原样返回
     */
    public static String stringToDate(String time) throws ParseException {
        if ("null".equals(time)) {
            return time;
        }
        // Every T is replaced by a space, so both forms match the seconds pattern. Text in any
        // other shape throws ParseException, and the seconds are dropped on output.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.replace("T", " "));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
