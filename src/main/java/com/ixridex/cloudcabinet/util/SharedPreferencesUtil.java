/*
 * Stores the logged-in user's profile, server addresses and three boolean flags in one private
 * SharedPreferences file, with one key per value. It also saves whole lists as JSON in separate
 * preference files named by a caller's tag. Each single-value setter opens the shared file, writes
 * through an Editor and commits synchronously. Each string getter reads the same key back,
 * returning "" when the key was never written and null when the context is null; the boolean
 * getters return false in both cases. The login password goes through SHA-256 before storage, so
 * getpwd yields a hex digest. reset wipes only the shared file, so list files survive it unless a
 * tag equals that file's name.
 */
package com.ixridex.cloudcabinet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {

    public final static String MY_CASE_HISTORY_RECORD_SEARCH = "MyCaseHistoryRecordSearch";

    private static final String EmployeeID = "EmployeeID";
    private static final String USER_ID = "USER_ID";
    /**
     * Name of the preferences file used by every single-value getter and setter and by reset; the
     * string constants below are keys inside this one file.
     */
    private static final String FILE_NAME = "LoginInfo";
    private static final String PWD = "PWD";
    private static final String TEL = "TEL";
    private static final String USER_CODE = "USER_CODE";
    private static final String TRUTHNAME = "TRUTHNAME";
    private static final String IC_CODE = "IC_CODE";
    private static final String COURT_ID = "COURT_ID";
    private static final String COURT_NAME = "COURT_NAME";
    private static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    private static final String DEPARTMENT_ID = "DEPARTMENT_ID";
    private static final String IDTYPE = "IDTYPE";
    private static final String WSURL = "WSURL";
    private static final String CMSURL = "CMSURL";
    private static final String URL = "URL";
    private static final String USERQRCODE = "USERQRCODE";
    private static final String ShowReport = "ShowReport";

    /**
     * 是否支持PHP_001
     */
    private static final String PHP_001 = "PHP_001";
    /**
     * 是否支持FPS_001
     */
    private static final String FPS_001 = "FPS_001";
    /**
     * 是否支持FPS_002
     */
    private static final String FPS_002 = "FPS_002";

    /**
     * commit() blocks until the value is written to disk, so this returns only after the flag is
     * persisted; a null context skips the write silently.
     */
    public static void savePHP_001(Context context, boolean support) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putBoolean(PHP_001, support);
            editor.commit();
        }
    }

    /**
     * False both when the flag was never saved and when the context is null, so a caller cannot
     * tell "unsupported" from "unknown".
     */
    public static boolean getPHP_001(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(PHP_001, false);
        }
        return false;
    }

    /**
     * Same write pattern as savePHP_001; the value lands under the FPS_001 key of the shared file.
     */
    public static void saveFPS_001(Context context, boolean support) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putBoolean(FPS_001, support);
            editor.commit();
        }
    }

    public static boolean getFPS_001(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(FPS_001, false);
        }
        return false;
    }

    /**
     * Same write pattern as savePHP_001, under the FPS_002 key.
     */
    public static void saveFPS_002(Context context, boolean support) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putBoolean(FPS_002, support);
            editor.commit();
        }
    }

    public static boolean getFPS_002(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(FPS_002, false);
        }
        return false;
    }

    /**
     * The key string is "EmployeeID", which differs from the spelling of the USER_ID style keys; a
     * reader must use exactly this constant.
     */
    public static void saveEmployeeId(Context context, String employeeId) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(EmployeeID, employeeId);
            editor.commit();
        }
    }
    /**
     * Returns "" when nothing was stored but null for a null context, so callers should treat both
     * null and empty as "not set".
     */
    public static String getEmployeeID(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(EmployeeID, "");
        }
        return null;
    }

    public static void saveUserId(Context context, String userId) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(USER_ID, userId);
            editor.commit();
        }
    }

    public static String getUserId(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(USER_ID, "");
        }
        return null;
    }

    //登录密码：只存 SHA-256 摘要，不存明文
    public static void savepwd(Context context, String pwd) {
        // If sha256 yields null (null input or a digest failure), putString with null removes the
        // PWD key, and getpwd then returns its "" default.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(PWD, sha256(pwd));
            editor.commit();
        }
    }
    /**
     * Hex-encodes the SHA-256 digest of the string's UTF-8 bytes: the 32 digest bytes become 64
     * lowercase characters, two per byte via %02x, so 0x0a prints as "0a", not "a", and a negative
     * byte such as -1 prints as "ff". Any exception returns null instead of propagating.
     */
    private static String sha256(String s) {
        if (s == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

     /**
      * Returns the stored hex digest, never the plain password; to check a login, compare against
      * a SHA-256 hex digest of the candidate produced the same way as sha256.
      */
     public static String getpwd(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(PWD, "");
        }
        return null;
    }

    //电话号码
    public static void savetel(Context context, String tel) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(TEL, tel);
            editor.commit();
        }
    }
    public static String gettel(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(TEL, "");
        }
        return null;
    }

    //登录帐号
    public static void saveUserCode(Context context, String usercode) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(USER_CODE, usercode);
            editor.commit();
        }
    }

    /**
     * The login account code lives under its own key and is independent of the user id and
     * employee id keys.
     */
    public static String getUserCode(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(USER_CODE, "");
        }
        return null;
    }

    //登录名称
    public static void saveTruthName(Context context, String truthname) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(TRUTHNAME, truthname);
            editor.commit();
        }
    }

    public static String getTruthName(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(TRUTHNAME, "");
        }
        return null;
    }

    //工作证号码
    public static void saveICCode(Context context, String iccode) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(IC_CODE, iccode);
            editor.commit();
        }
    }

    public static String getICCode(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(IC_CODE, "");
        }
        return null;
    }
    //法院id
    public static void saveCourtId(Context context, String courtid) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(COURT_ID, courtid);
            editor.commit();
        }
    }

    public static String getCourtId(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(COURT_ID, "");
        }
        return null;
    }

    //法院
    public static void saveCourtName(Context context, String courtname) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(COURT_NAME, courtname);
            editor.commit();
        }
    }

    public static String getCourtName(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(COURT_NAME, "");
        }
        return null;
    }

    //部门
    public static void setDepartmentName(Context context, String departmentName) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(DEPARTMENT_NAME, departmentName);
            editor.commit();
        }
    }

    public static String getDepartmentName(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(DEPARTMENT_NAME, "");
        }
        return null;
    }

    //departmentId
    public static void setDepartmentId(Context context, String departmentId) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(DEPARTMENT_ID, departmentId);
            editor.commit();
        }
    }

    public static String getDepartmentId(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(DEPARTMENT_ID, "");
        }
        return null;
    }
    //idtype
    public static void setIdtype(Context context, String Idtype) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(IDTYPE, Idtype);
            editor.commit();
        }
    }

    public static String getIdtype(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(IDTYPE, "");
        }
        return null;
    }

    //地址url
    public static void setUrl(Context context, String url) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(URL, url);
            editor.commit();
        }
    }

    /**
     * AnjianjinduDetailsActivity appends service paths that begin with "/", so a stored value
     * ending in "/" would produce a double slash in the request address.
     */
    public static String getUrl(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(URL, "");
        }
        return null;
    }

    //CMSURL
    public static void setCmsurl(Context context, String cmsurl) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(CMSURL, cmsurl);
            editor.commit();
        }
    }

    public static String getCmsurl(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(CMSURL, "");
        }
        return null;
    }

    //WSURL
    public static void setWsurl(Context context, String wsurl) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(WSURL, wsurl);
            editor.commit();
        }
    }

    public static String getWsurl(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(WSURL, "");
        }
        return null;
    }

    //USERQRCODE
    public static void setUserqrcode(Context context, String userqrcode) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(USERQRCODE, userqrcode);
            editor.commit();
        }
    }

    public static String getUserqrcode(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(USERQRCODE, "");
        }
        return null;
    }
    //ShowReport
    public static void setShowReport(Context context, String showreport) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString(ShowReport, showreport);
            editor.commit();
        }
    }

    public static String getShowReport(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            return sp.getString(ShowReport, "");
        }
        return null;
    }

    /**
     * Clears every key in the shared file in one commit, including the password digest, URLs and
     * support flags, after which all getters return their defaults.
     */
    public static void reset(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            sp.edit().clear().commit();
        }
    }

    /**
     * The tag is both the preferences file name and the key inside that file. Unlike the
     * single-value methods, this has no null check, so the context must be non-null.
     */
    public static <T> void setDataList(Context context, String tag, List<T> datalist) {
        // A null or empty list clears the stored list.
        if (null == datalist || datalist.size() <= 0) {
            context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().clear().commit();
            return;
        }
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Android applies clear() first at commit time regardless of call order, so any other key
        // in this tag's file is dropped and only the new JSON remains.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();
    }

    /**
     * Returns a new empty list when the tag's file has no entry, otherwise the list Gson parses
     * from the stored JSON. Like setDataList, it needs a non-null context.
     */
    public static <T> List<T> getDataList(Context context, String tag) {
        List<T> datalist = new ArrayList<T>();
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // The null default marks "never stored": setDataList clears the file rather than storing
        // an empty list, so an absent key and an empty list both end as an empty result here.
        String strJson = sp.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<T>>() {
        }.getType());
        return datalist;

    }

}
