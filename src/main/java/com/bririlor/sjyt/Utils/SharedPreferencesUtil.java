package com.bririlor.sjyt.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {
    private static String SP_NAME = "My_data";

    private static SharedPreferencesUtil mInstance;

    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    public SharedPreferencesUtil(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        // With a null context, sp and editor stay unset, and every load or save on this instance
        // then throws NullPointerException.
        if (context == null) {
            return;
        }
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // All save methods reuse this one editor. apply() updates memory at once and writes to
        // disk in the background.
        editor = sp.edit();
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        // Only the first call creates the instance; contexts passed in later calls are ignored.
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    /**
     * 获取值
     *
     * @param key key
     * @return value
     */
    public String loadKey(String key) {
        // A missing key and a stored "" both read as "", so use isContains to tell them apart. The
        // int, float and long loads likewise default to 0.
        return sp.getString(key, "");

    }

    /**
     * 存入值
     *
     * @param key   key
     * @param value value
     */
    public void saveKey(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 移除值
     *
     * @param key key
     */
    public void removeKey(String key) {
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清除全部
     */
    public void clearKeys() {
        editor.clear();
        editor.apply();
    }

    /**
     * get Boolean value
     *
     * @param key key
     * @param defValue 不存在时的返回值
     * @return boolean value
     */
    public boolean loadBooleanKey(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * 存Boolean值
     *
     * @param key   key
     * @param value value
     */
    public void saveBooleanKey(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * get int value
     *
     * @param key key
     * @return value
     */
    public int loadIntKey(String key) {
        return sp.getInt(key, 0);

    }

    /**
     * 存int值
     *
     * @param key   key
     * @param value value
     */
    public void saveIntKey(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 存float值
     *
     * @param key key
     * @param value value
     */
    public void saveFloatKey(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * get float value
     *
     * @param key key
     * @return value
     */
    public float loadFloatKey(String key) {
        return sp.getFloat(key, (float) 0.0);
    }

    /**
     * 存long值
     *
     * @param key  key
     * @param time time
     */
    public void saveLongKey(String key, long time) {
        editor.putLong(key, time);
        editor.apply();
    }

    /**
     * get long value
     *
     * @param key key
     * @return value
     */
    public long loadLongKey(String key) {
        return sp.getLong(key, 0);
    }

    /**
     * isContains
     * @param key key
     * @return key是否存在
     */
    public boolean isContains(String key) {
        return sp.contains(key);
    }
}
