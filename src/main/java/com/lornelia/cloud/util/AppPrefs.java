/*
 * Stores app settings in three places: the private SharedPreferences file named by PREFS_NAME, two
 * MMKV stores ("user" and "os_data"), and SPController for the single key KEY_FLOATING_IMG_URL.
 * Plain values are written by branching on the value's type and read by branching on the default's
 * type, so a key must be read with a default of the same type it was written with. Whole objects
 * go through Java serialization and Base64 into a string entry, while game accounts go through
 * Gson JSON. Each MMKV access first re-opens its store and moves over any entries left in the
 * SharedPreferences file of the same name.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppPrefs {
    /**
     * Name of the main SharedPreferences file; every Context-based method here, including clear,
     * remove, contains and getAll, opens this same file in MODE_PRIVATE.
     */
    public static final String PREFS_NAME = "newcloudpc_data";

    /**
     * 获取保存的数据
     */
    public static <T extends Object> T getPref(String key, T defaultValue) {
        // Uses the application singleton as the Context, so the default comes back unread only
        // when that instance is null.
        return getPrefFrom(DalongApplication.getInstance(), key, defaultValue);
    }

    /**
     * 保存数据
     */
    public static void putPref(Context context, String key, Object value) {
        // This one key goes to SPController instead of PREFS_NAME, and getPrefFrom reads it back
        // from there; a null value is stored as an empty string.
        if (key.equals("KEY_FLOATING_IMG_URL")){
            SPController.getInstance().setStringValue(key, null == value ? "" : value.toString());
        }else {
            Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            // A null value is stored as an empty string, so the key then holds a String and must
            // be read back with a String default.
            if (null == value) {
                e.putString(key, "");
            }else if (value instanceof String) {
                e.putString(key, (String) value);
            } else if (value instanceof Integer) {
                e.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                e.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                e.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                e.putLong(key, ((Long) value).longValue());
            }else {
                // Any other type, such as Double, is kept as its toString() text and can only be
                // read back as a String.
                e.putString(key, value.toString());
            }
            EditorCompat.apply(e);
        }
    }

    /**
     * 保存数据
     */
    public static void putPrefApp(String key, Object value) {
        putPref(DalongApplication.getInstance(), key, value);
    }


    public static void putOsPref(String key, Object value) {
        // Re-opens osStore on each call, which also imports and clears any leftover os_data
        // SharedPreferences entries before the write.
        initOsStore();
        if (value instanceof String) {
            osStore.encode(key, (String) value);
        } else if (value instanceof Integer) {
            osStore.encode(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            osStore.encode(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            osStore.encode(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            osStore.encode(key, ((Long) value).longValue());
        }else {
            // Other objects are stored as JSON text, so getOsPref can return them only when given
            // a String default.
            osStore.encode(key, JsonUtil.toJson(value));
        }
    }
    /**
     * 获取保存的数据
     */
    public static <T extends Object> T getPrefFrom(Context context, String key, T defaultValue) {
        // A null Context yields defaultValue without touching any store.
        if (null == context) return defaultValue;
        if (key.equals("KEY_FLOATING_IMG_URL")){
            // The default is ignored for this key: a missing entry comes back as an empty string,
            // and the cast assumes T is String.
            return (T) SPController.getInstance().getString(key,"");
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When defaultValue matches none of the five types, including when it is null, no branch
        // runs and null is returned instead of the default.
        T tmpValue = null;
        if (defaultValue instanceof String) {
            // The default's runtime type picks the getter: getPrefFrom(ctx, "k", 0) calls getInt
            // and boxes the result back into an Integer.
            tmpValue = (T) settings.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            tmpValue = (T) Integer.valueOf(settings.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            tmpValue = (T) Boolean.valueOf(settings.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            tmpValue = (T) Float.valueOf(settings.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            tmpValue = (T) Long.valueOf(settings.getLong(key, (Long) defaultValue));
        }
        return tmpValue;
    }

    /**
     * 保存 序列化 数据
     * SharedPreferences保存对象
     */
    public static void putObject(Context context, String key, Object object) {
        // Falls back to the global context from AppInfo; if that is null too, nothing is saved.
        if (context == null) {
            context = AppInfo.getContext();
        }
        if(context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            // 创建对象输出流，并封装字节流
            out = new ObjectOutputStream(baos);
            // 将对象写入字节流
            out.writeObject(object);
            // 将字节流编码成base64的字符窜
            String objectStr = new String(Base64.encode(
                    baos.toByteArray(), Base64.DEFAULT));
            Editor editor = preferences.edit();
            editor.putString(key, objectStr);
            // commit() writes synchronously, unlike putPref, which goes through EditorCompat.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                baos.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空所有保存的数据
     */
    public static void clearPrefs(Context context) {
        // Clears only the PREFS_NAME file; the MMKV stores and the SPController entry are left as
        // they are.
        Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.clear();
        EditorCompat.apply(e);
    }

    public static void removePref(Context context, String key) {
        Editor e = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.remove(key);
        EditorCompat.apply(e);
    }

    public static boolean hasPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Sees only the PREFS_NAME file, not values kept in SPController or the MMKV stores.
        return settings.contains(key);
    }

    /**
     * SharedPreferences获取保存的对象
     */
    public static <T extends Object> T getObject(Context context, String key, Class<T> cls) {
        if (context == null) {
            context = AppInfo.getContext();
        }
        if(context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key, a null Context, or any stream or class-loading error all end in a null
        // result.
        if (preferences.contains(key)) {
            String objectStr = preferences.getString(key, null);
            byte[] buffer = Base64.decode(objectStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                Object objectVal = ois.readObject();
                // The cast is unchecked, so an object of another class fails with
                // ClassCastException at the caller's assignment rather than here.
                return (T) objectVal;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getWssToken(){
        initUserStore();
        // With no token stored this returns the four-letter string "null", not a Java null.
        return userStore.decodeString("wss_token","null");
    }

    public static void setWssToken(String token){
        initUserStore();
        userStore.encode("wss_token",token);
    }
    /**
     * Chooses the MMKV decoder by the default's type; as in getPrefFrom, a null or other-typed
     * default gives null.
     */
    public static Object getOsPref(String key, Object defaultValue) {
        initOsStore();
        Object tmpValue = null;
        if (defaultValue instanceof String) {
            tmpValue = osStore.decodeString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            tmpValue = osStore.decodeInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            tmpValue = osStore.decodeBool(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            tmpValue = osStore.decodeFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            tmpValue = osStore.decodeLong(key, (Long) defaultValue);
        }
        return tmpValue;
    }

    public static Map<String, ?> getAllPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Reassigned by initUserStore on every token read or write rather than opened once.
     */
    public static MMKV userStore ;
    private static String userDataId = "user";
    /**
     * This runs on every token access. It imports the old "user" preferences whenever that file
     * still has entries, then clears them so the import happens once.
     */
    private static void initUserStore(){
        userStore = MMKV.mmkvWithID(userDataId);
        SharedPreferences old = DalongApplication.getInstance().getSharedPreferences(userDataId, Context.MODE_PRIVATE);
        if (!old.getAll().isEmpty()){
            userStore.importFromSharedPreferences(old);
            old.edit().clear().commit();
        }
    }
    /**
     * Assigned by initOsStore, which putOsPref and getOsPref both call before using it.
     */
    private static MMKV osStore ;
    private static String osDataId = "os_data";

    public static void saveGameAccount(String key, GameAccountInfo gameAccountInfo) {
        // A null account is ignored and leaves any earlier value in place; otherwise the JSON is
        // stored in the PREFS_NAME file via putPrefApp.
        if (gameAccountInfo != null) {
            String jsonString = GsonHelper.getGson().toJson(gameAccountInfo);
            putPrefApp(key, jsonString);
        }
    }

    public static GameAccountInfo getGameAccount(String key) {
        // A missing key reads as an empty string and returns null, as does JSON that Gson fails to
        // parse.
        String jsonString = getPref(key, "");
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                return GsonHelper.getGson().fromJson(jsonString, GameAccountInfo.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Same open-and-import step as initUserStore but for the os_data store, and public so callers
     * can prepare it before use.
     */
    public static void initOsStore(){
        osStore = MMKV.mmkvWithID(osDataId);
        SharedPreferences old = DalongApplication.getInstance().getSharedPreferences(osDataId, Context.MODE_PRIVATE);
        if (!old.getAll().isEmpty()){
            osStore.importFromSharedPreferences(old);
            old.edit().clear().commit();
        }
    }

    private static class EditorCompat {
        /**
         * Looked up once when EditorCompat is first used; null means Editor has no apply() method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        /**
         * With apply() present and the invoke succeeding, the write is queued asynchronously; if
         * it is missing or the invoke throws one of the caught reflection errors, commit() writes
         * synchronously instead.
         */
        public static void apply(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall back to commit
            } catch (IllegalAccessException e) {
                // fall back to commit
            } catch (InvocationTargetException e) {
                // fall back to commit
            }
            editor.commit();
        }
    }
}
