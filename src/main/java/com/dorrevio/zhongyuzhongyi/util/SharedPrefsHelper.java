/*
 * Wraps the app's default SharedPreferences behind a single static instance and a set of key
 * constants. It offers typed getters with fixed fallbacks, and setters that either commit
 * synchronously or apply asynchronously. init must run before any accessor, because every accessor
 * reads the static prefs that init assigns. Separately, writeObject2 and readObject2 store
 * Java-serialized objects as uppercase hex text in a private preferences file named "id", using
 * bytesToHex and hexToBytes to convert between bytes and stored strings.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPrefsHelper {
    public static final String HONGBAO_STATUS_KEY = "hongbao_status";

    private SharedPrefsHelper() {
    }

    public static final String SHARE_ONCE_LIVE_KEY = "share_onces_live";
    public static final String SHARE_ONCE_VIDEO_KEY = "share_onces_video";
    public static final String VERSION_CODE_KEY = "VERSIONCODE";
    public static final String LATEST_VERSION_CODE_KEY = "LATESTVERSIONCODE";
    public static final String VIDEO_HISTORY_KEY = "VIDEO_HISTORY";
    public static final String VIDEO_HISTORY_OPEN_KEY = "VIDEO_HISTORY_ISOPEN";
    private static SharedPrefsHelper INSTANCE = new SharedPrefsHelper();
    /**
     * Shared by all accessors and null until init runs, so calls made through getInstance before
     * init throw NullPointerException.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    public static final String HOME_PAGE_SORT_KEY = "ZIXUNHOMEPAGESORT";
    public static final String RECOMMEND_KEY = "ZIXUNTUIJIAN";
    public static final String PLAY_TYPE_KEY = "PLAYTYPE";
    public static final String COURSE_KEY = "ke_cheng";
    public static final String SCREEN_CAPTURE_KEY = "screen_capture";
    /**
     * 自动播放下一集
     */
    public static final String AUTO_PLAY_NEXT_KEY = "auto_play_next";
    public static final String VIDEO_PLAY_DURATION_KEY = "video_play_duration_str";
    public static final String EMPTY_KEY = "";
    /**
     * 缓存cookie
     */
    public static final String COOKIE_KEY = "app_COOKIE";
    public static final String UDID_KEY = "udid";
    public static final String EMAIL_KEY = "email";
    public static final String COME_KEY = "COME";
    public static final String VALUE_ONE = "1";
    public static final String FIRST_KEY = "FIRST";
    /**
     * 用户协议
     */
    public static final String PROTOCOL_CHECK_KEY = "PROTOCOL_CHECK";
    /**
     * 记录是否请求权限
     */
    public static final String REQUEST_PERMISSION_KEY = "KEY_REQUEST_PERMISSION";
    /**
     * 缓存账号密码
     */
    public static final String PASSWORD_KEY = "pwd";
    public static final String ID_KEY = "id";
    public static final String LOGIN_ID_KEY = "login_id";
    public static final String FLAG_FALSE = "0";
    public static final String FLAG_TRUE = "1";
    public static final String USER_INFO_KEY = "userinfos";
    public static final String MAIN_DIRECTORY_KEY = "maindirectory";
    public static final String PHOTO_KEY = "photo";
    /**
     * 提醒小时
     */
    public static final String REMIND_HOUR_KEY = "remind_hour";
    public static final String REMIND_MINUTE_KEY = "remind_minute";
    public static final String OPEN_ALARM_KEY = "open_alarm";
    public static final String USER_ID_KEY = "userid";
    /**
     * Has the same value as ID_KEY. readObject2 and writeObject2 use it as a preferences file
     * name, not as an entry key.
     */
    public static final String ID_NAME_KEY = "id";
    /**
     * 升级版本号
     */
    public static final String APK_CODE_KEY = "apkCode";
    public static final String APK_CODE_IGNORE_KEY = "apkCodeIgnore";
    public static final String VIDEO_ID_KEY = "video_id";
    public static final String VIDEO_PROGRESS_KEY = "video_progress";
    public static final String HONGBAO_DATE_KEY = "hongbao_date";

    /**
     * 将十六进制字符串转成byte数组
     *
     */
    public static byte[] hexToBytes(String str) {
        // Upper-casing lets lowercase digits pass the 'A' to 'F' checks. Trimming happens before
        // the length check, so surrounding spaces are not counted. An odd length cannot pair into
        // bytes and returns null, and an empty string yields an empty array.
        str = str.toUpperCase().trim();
        int nOffset = 0, nLen = str.length();
        if (nLen % 2 != 0) {
            return null;
        }
        byte[] byteArray = new byte[nLen / 2];
        char ch, cl;
        int nHex;
        // Each pass reads the high digit at i-1 and the low digit at i, and the inner i++ plus the
        // loop increment advance two characters per byte. For "0A1F", i=1 reads '0' and 'A' and
        // stores 10 at index 0; i=3 reads '1' and 'F' and stores 1*16+15=31 at index 1.
        for (int i = nOffset + 1; i < nLen; i++) {
            ch = str.charAt(i - 1);
            if (ch >= '0' && ch <= '9') {
                nHex = ch - '0';
            } else if (ch >= 'A' && ch <= 'F') {
                nHex = ch - 'A' + 10;
            } else {
                // Any character outside 0-9 and A-F rejects the whole string with null rather than
                // returning a partial array.
                return null;
            }
            nHex *= 16;
            cl = str.charAt(i++);
            if (cl >= '0' && cl <= '9') {
                nHex += cl - '0';
            } else if (cl >= 'A' && cl <= 'F') {
                nHex += cl - 'A' + 10;
            } else {
                return null;
            }
            // At this point i already points past the low digit, so for pair k it equals 2k+2, and
            // (i-1)/2 truncates to k.
            byteArray[(i - 1) / 2] = (byte) nHex;
        }
        return byteArray;
    }

    /**
     * 将byte数组转成十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Null maps to null and an empty array maps to "", which hexToBytes turns back into an
        // empty array.
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        }
        final StringBuffer out = new StringBuffer(bytes.length);
        int i;
        for (i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255 before formatting, so (byte)-1
            // prints as "FF". Single-digit results such as "a" get a leading 0, so every byte
            // contributes exactly two characters, here "0A".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                out.append(0);
            }
            out.append(hex.toUpperCase());
        }
        return out.toString();
    }

    public static SharedPrefsHelper getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveCookie(String cookie) {
        // Commits synchronously, so the cookie is on disk when the call returns. getCookie reads
        // it back, or gets null when it is absent.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(COOKIE_KEY, cookie);
        editor.commit();
    }

    public boolean putString(final String key, final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // Unlike putStringApply, this waits for the write and reports whether it reached storage.
        return editor.commit();
    }

    public boolean getBoolean(final String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(final String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getCookie() {
        return prefs.getString(COOKIE_KEY, null);
    }

    public int getIntValue(final String key) {
        // -1 marks a missing key, so a stored -1 cannot be told apart from absence;
        // getIntOrDefault lets callers choose another sentinel.
        return prefs.getInt(key, -1);
    }

    public int getIntOrDefault(final String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLongValue(final String key) {
        return prefs.getLong(key, -1);
    }

    public long getLongOrDefault(final String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getStringValue(final String key) {
        return prefs.getString(key, EMPTY_KEY);
    }

    public void putBoolean(final String key, boolean bool) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, bool);
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // value is readable immediately but is not yet durable when the call returns.
        editor.apply();
    }

    public void putInt(final String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(final String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 保存String字符串
     *
     */
    public void putStringApply(final String key, final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 保存String字符串
     *
     */
    public void putStringCommit(final String key, final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 读取已存在的对象
     */
    public Object readObject2(Context context, String key) {
        if (context == null) {
            return null;
        }
        // Reads the "id" preferences file, not the default preferences set up by init, so objects
        // saved here cannot be read through getStringValue.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                ID_NAME_KEY, Context.MODE_PRIVATE);

        Object object = null;

        try {

            if (mySharedPreferences.contains(key)) {

                String base64 = mySharedPreferences.getString(key, EMPTY_KEY);
                if (TextUtils.isEmpty(base64)) {
                    return null;
                }
                // 对十六进制字符串进行解码
                byte[] decoded = hexToBytes(base64);
                ByteArrayInputStream bytes = new ByteArrayInputStream(decoded);
                // Rebuilds the object with Java serialization. Stream-corruption, I/O and
                // missing-class errors are printed and leave object null, so those cases return
                // null just like an absent key.
                object = new ObjectInputStream(bytes).readObject();
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return object;
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public void removeCommit(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // Same as remove, but blocks until the deletion is written.
        editor.commit();
    }

    /**
     * 保存对象
     */
    public void writeObject2(Context context, String key, Object object) {

        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                ID_NAME_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();

        try {
            // 字节数组输出流
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 对象输出流
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            // The object must be Serializable; otherwise writeObject throws
            // NotSerializableException, which the IOException handler below catches, and nothing
            // is stored.
            objectOutputStream.writeObject(object);
            // Hex doubles the serialized size but keeps the bytes as text a string preference can
            // hold. readObject2 reverses this with hexToBytes.
            String value = bytesToHex(byteArrayOutputStream.toByteArray());
            editor.putString(key, value);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
