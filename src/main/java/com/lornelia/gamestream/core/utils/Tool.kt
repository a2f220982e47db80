/*
 * Provides shared helpers for the streaming screens: QR code bitmaps, Fragment resource lookups,
 * filtering of keyboard configs, and storage of objects and settings. Objects are stored in one
 * private SharedPreferences file as Base64 text of Java serialization; setObject writes them,
 * getObject reads them back, and clearSwitchKeyBoard overwrites an entry with a serialized null.
 * Int settings go to SPController or SPControllerLocal, chosen by GameStreamActivity.isLocalMode
 * at each call. The object holds process-wide state: a cached QR bitmap that is released only by
 * bitmapRecycle, and GStreamApp references that must be set before the sensor checks can return
 * true.
 */
package com.lornelia.gamestream.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.Fragment
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.db.SPController
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException
import java.util.ArrayList
import java.util.Hashtable

object Tool {

    /**
     * Cache shared by createQRCodeBitmap and bitmapRecycle. Once set, it is returned for every
     * later call, whatever the arguments, until bitmapRecycle clears it.
     */
    var mBt: Bitmap? = null
    // 切换键盘
    const val DL_KEY_BOARD_SWITCH = "dl_key_board_switch"
    /**
     * Stays null until setGameStreampApp is called. isOpenKeySensorMode reads it, and
     * mGStreamAppLocal plays the same role for isOpenKeySensorModeLocal.
     */
    var mGStreamApp: GStreamApp? = null
    var mGStreamAppLocal: GStreamAppLocal? = null
    const val DL_KEY_HF_BEAN = "dl_key_hf_bean"

    // 创建二维码
    fun createQRCodeBitmap(
        content: String?, width: Int, height: Int, error_correction_level: String?,
        margin: String?, color_black: Int, color_white: Int
    ): Bitmap? {
        // 已生成的二维码直接复用
        if (mBt != null) {
            // The cache is checked before the arguments. A first call for "a" at 200x200 followed
            // by a call for "b" at 300x300 returns the 200x200 "a" image.
            return mBt
        }
        //	参数为空不生成二维码
        if (TextUtils.isEmpty(content)) {
            return null
        }
        // 宽度值，高度值不合法，不生成二维码
        if (width < 0 || height < 0) {
            return null
        }
        try {
            val hst = Hashtable<EncodeHintType, Any?>()
            // 字符集
            hst[EncodeHintType.CHARACTER_SET] = "utf-8"
            // 容错等级
            if (!TextUtils.isEmpty(error_correction_level)) {
                hst[EncodeHintType.ERROR_CORRECTION] = error_correction_level
            }
            // 边框宽度
            if (!TextUtils.isEmpty(margin)) {
                hst[EncodeHintType.MARGIN] = margin
            }
            // Only WriterException is caught below. Any other exception from encode or from
            // Bitmap.createBitmap reaches the caller.
            val matrix = QRCodeWriter()
                .encode(content, BarcodeFormat.QR_CODE, width, height, hst)
            // 像素数组
            val pixels = IntArray(width * height)
            for (i in 0 until height) {
                for (j in 0 until width) {
                    // 获取指定i j 位置坐标的比特矩阵的boolean值，如果true 则设置为黑色，false设置为白色
                    if (matrix[j, i]) {
                        // 设置黑色像素
                        pixels[i * width + j] = color_black
                    } else {
                        // 设置白色像素
                        pixels[i * width + j] = color_white
                    }
                }
            }
            // 创建图片,设置二维码矩阵的像素数组
            mBt =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Offset 0 and stride width copy the whole array into the bitmap in the same row order
            // used to fill it.
            mBt?.setPixels(pixels, 0, width, 0, 0, width, height)
            return mBt
        } catch (e: WriterException) {
            // On failure the result is null and the cache stays empty, because this point is
            // reached only when mBt was null.
            e.printStackTrace()
        }
        return null
    }

    // 生成二维码（不缓存）
    fun createRechargeQRCodeBitmap(
        content: String?, width: Int, height: Int, error_correction_level: String?,
        margin: String?, color_black: Int, color_white: Int
    ): Bitmap? {
        //	参数为空不生成二维码
        if (TextUtils.isEmpty(content)) {
            return null
        }
        // 宽度值，高度值不合法，不生成二维码
        if (width < 0 || height < 0) {
            return null
        }
        // Uses the same encoding steps as createQRCodeBitmap but skips the cache check and keeps
        // the bitmap in a local, so every call encodes again. The caller owns the result, and
        // bitmapRecycle never touches it.
        try {
            val hst = Hashtable<EncodeHintType, Any?>()
            // 字符集
            hst[EncodeHintType.CHARACTER_SET] = "utf-8"
            // 容错等级
            if (!TextUtils.isEmpty(error_correction_level)) {
                hst[EncodeHintType.ERROR_CORRECTION] = error_correction_level
            }
            // 边框宽度
            if (!TextUtils.isEmpty(margin)) {
                hst[EncodeHintType.MARGIN] = margin
            }
            val matrix = QRCodeWriter()
                .encode(content, BarcodeFormat.QR_CODE, width, height, hst)
            // 像素数组
            val pixels = IntArray(width * height)
            for (i in 0 until height) {
                for (j in 0 until width) {
                    // 获取指定i j 位置坐标的比特矩阵的boolean值，如果true 则设置为黑色，false设置为白色
                    if (matrix[j, i]) {
                        // 设置黑色像素
                        pixels[i * width + j] = color_black
                    } else {
                        // 设置白色像素
                        pixels[i * width + j] = color_white
                    }
                }
            }
            // 创建图片,设置二维码矩阵的像素数组
            val mBt =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            mBt.setPixels(pixels, 0, width, 0, 0, width, height)
            return mBt
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns null unless the fragment is attached and has a context, because Fragment.resources
     * needs an attached host.
     */
    @JvmStatic
    fun getDLResourcesFragment(fragment: Fragment?, drawableId: Int): Drawable? {
        if (fragment != null && fragment.context != null && fragment.isAdded) {
            return fragment.resources.getDrawable(drawableId)
        }
        return null
    }

    /**
     * Returns defaultStr instead of calling getString when the fragment is detached or missing.
     */
    @JvmStatic
    fun getDLStringFragment(fragment: Fragment?,  stringId: Int,defaultStr: String): String {
        if (fragment != null && fragment.context != null && fragment.isAdded) {
            return fragment.getString(stringId)
        }
        return defaultStr
    }

    /**
     * Recycles the cached bitmap and clears the reference, so the next createQRCodeBitmap call
     * encodes a fresh image.
     */
    fun bitmapRecycle() {
        if (mBt != null && !mBt!!.isRecycled) {
            mBt?.recycle()
            mBt = null
        }
    }


    // 切换键盘
    private val mSharedPreferencesName = "dl_keyboard_keyConfig"

    /**
     * @description 删除键盘数据
     */
    fun clearSwitchKeyBoard(context: Context) {
        // Writes a serialized null rather than removing the key. getObject then finds the key,
        // reads null and returns null.
        setObject(context, DL_KEY_BOARD_SWITCH, null)
    }

    /**
     * 过滤切换键盘主键
     *
     * @param keyList 数据
     */
    @JvmStatic
    fun filterSwitchMainKeyboard(keyList: List<KeyConfig>): List<KeyConfig> {
        // Changes each keyStyle 6 entry in place by giving it a new switchKeyboards list without
        // its relationType 1 entries, then returns the same input list. For example, [A(rel 1),
        // B(rel 2)] becomes [B].
        for (keyConfig in keyList) {
            val switchKeyboards = keyConfig.switchKeyboards
            if (keyConfig.keyStyle == 6 && switchKeyboards != null && switchKeyboards.size > 0) {
                val list: MutableList<SwitchKeyboard> = ArrayList()
                for (keyboard in switchKeyboards) {
                    if (keyboard.relationType != 1) {
                        list.add(keyboard)
                    }
                }
                keyConfig.switchKeyboards = list
            }
        }
        return keyList
    }

    /**
     * @description 切换键盘主键是否存在
     */
    @JvmStatic
    fun isSwitchKeyboardCotainMainKey(switchKeyboards: List<SwitchKeyboard>): Boolean {
        // Returns true if any entry has relationType 1, and false for an empty list.
        val list: MutableList<SwitchKeyboard> = ArrayList()
        for (keyboard in switchKeyboards) {
            if (keyboard.relationType == 1) {
                list.add(keyboard)
            }
        }
        return list.isNotEmpty()
    }

    /**
     * @description 切换键盘默认是否勾选
     */
    @JvmStatic
    fun isSwitchKeyboardCotainDefaultChecked(switchKeyboards: List<SwitchKeyboard>): Boolean {
        // Returns true if at least one entry has isChecked set, and false for an empty list.
        val list: MutableList<SwitchKeyboard> = ArrayList()
        for (keyboard in switchKeyboards) {
            if (keyboard.isChecked) {
                list.add(keyboard)
            }
        }
        return list.isNotEmpty()
    }


    /**
     * @description 获取切换键盘主键位置，不存在时返回-1
     */
    @JvmStatic
    fun findSwitchKeyboardMainKeyIndex(switchKeyboards: List<SwitchKeyboard>): Int {
        // Finds the first match only. relationType values [0, 1, 1] give 1, and a list with no 1
        // gives -1.
        var index = -1
        for (i in switchKeyboards.indices) {
            if (switchKeyboards[i].relationType == 1) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * @description 判断是否包含于切换键盘
     */
    @JvmStatic
    fun isContainKeyId(keyId: Int, switchKeyboards: List<KeyConfig>): Boolean {
        // Gathers the non-main entries (relationType other than 1) from every KeyConfig, whatever
        // its keyStyle, and a null switchKeyboards counts as empty. It then keeps those whose
        // key_id equals keyId. A keyId held only by a relationType 1 entry gives false.
        if (switchKeyboards.isNotEmpty()) {
            //原始键盘中包含切换键盘
            var childKeyboards: MutableList<SwitchKeyboard> = ArrayList()
            for (i in switchKeyboards.indices) {
                val keyConfig = switchKeyboards[i]
                for (keyboard in keyConfig.switchKeyboards.orEmpty()) {
                    if (keyboard.relationType != 1) {
                        childKeyboards.add(keyboard)
                    }
                }
            }
            childKeyboards =
                childKeyboards.filter { switchKeyboard -> switchKeyboard.key_id == keyId }
                    .toMutableList()
            return childKeyboards.isNotEmpty()
        }
        return false
    }

    /**
     * @description 判断是否包含切换键盘
     */
    @JvmStatic
    fun isContainSwitchKeyboard(keyboards: List<KeyConfig>): Boolean {
        // Returns true when at least one config has keyStyle 6.
        return getSwitchkeyboardList(keyboards).isNotEmpty()
    }

    /**
     *@description 获取切换键盘集合
     */
    @JvmStatic
    fun getSwitchkeyboardList(keyboards: List<KeyConfig>): List<KeyConfig> {
        // Keeps the keyStyle 6 configs in their input order.
        val list: MutableList<KeyConfig> = ArrayList()
        for (keyConfig in keyboards) {
            if (keyConfig.keyStyle == 6) {
                list.add(keyConfig)
            }
        }
        return list
    }

    @JvmStatic
    fun isOriginalKeyBoard(authorname: String?): Boolean {
        // Null or empty gives false; otherwise the name is compared with
        // UiEventKeys.ORIGINAL_AUTHOR_NAME ignoring case.
        return if (TextUtils.isEmpty(authorname)) {
            false
        } else authorname.equals(UiEventKeys.ORIGINAL_AUTHOR_NAME, ignoreCase = true)
    }

    @JvmStatic
    fun <T> getObject(
        context: Context,
        key: String?,
        clazz: Class<T>?
    ): T? {
        // Reads the same preferences file that setObject and clearSwitchKeyBoard write.
        val sharedPreferences =
            context.getSharedPreferences(mSharedPreferencesName, Context.MODE_PRIVATE)
        if (sharedPreferences.contains(key)) {
            val objectVal = sharedPreferences.getString(key, null)
            val buffer = Base64.decode(objectVal, Base64.DEFAULT)
            val bais = ByteArrayInputStream(buffer)
            var ois: ObjectInputStream? = null
            try {
                ois = ObjectInputStream(bais)
                // The cast is unchecked, so a stored object of another type is not caught here;
                // the ClassCastException appears where the caller uses the value.
                return ois.readObject() as T
            } catch (e: StreamCorruptedException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } finally {
                try {
                    // Both streams are closed whether reading succeeded or failed. An error while
                    // closing is only printed.
                    bais.close()
                    ois?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            return null
        }
        // Reached after any caught stream or class error, so a corrupt entry reads the same as a
        // missing one.
        return null
    }

    @JvmStatic
    fun setGameStreampApp(gStreamApp: GStreamApp?) {
        // Stores a single shared reference for the whole process. Passing null makes
        // isOpenKeySensorMode return false.
        mGStreamApp = gStreamApp
    }

    /**
     * @description 获取对象
     */
    @JvmStatic
    fun getGameStreampApp(): GStreamApp? {
        return mGStreamApp
    }

    @JvmStatic
    fun setGameStreampAppLocal(gStreamAppLocal: GStreamAppLocal?) {
        mGStreamAppLocal = gStreamAppLocal
    }

    @JvmStatic
    fun getGameStreampAppLocal(): GStreamAppLocal? {
        return mGStreamAppLocal
    }

    /**
     * @description 保存对象
     */
    @JvmStatic
    fun setObject(context: Context, key: String?, obj: Any?) {
        //保存对象
        val sp = context.getSharedPreferences(mSharedPreferencesName, Context.MODE_PRIVATE)
        // writeObject needs obj, and everything it references, to be Serializable.
        // NotSerializableException is an IOException, so it is caught and nothing is written.
        val baos = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        try {
            //创建对象输出流，并封装字节流
            oos = ObjectOutputStream(baos)
            //将对象写入字节流
            oos.writeObject(obj)
            //将字节流编码成base64的字符串
            val oAuth_Base64 = String(
                Base64.encode(baos.toByteArray(), Base64.DEFAULT),
                Charsets.UTF_8
            )
            val editor = sp.edit()
            editor.putString(key, oAuth_Base64)
            // commit writes synchronously and blocks the calling thread; its success result is
            // ignored.
            editor.commit()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                baos.close()
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun saveFps(fps: Int = 60) {
        // FPS always uses SPControllerLocal whatever the mode, and getFps falls back to 60 when
        // nothing is stored.
        SPControllerLocal.getInstance().setIntValue("key_fps", fps)
    }

    @JvmStatic
    fun getFps(): Int {
        return SPControllerLocal.getInstance().getIntValue("key_fps", 60)
    }

    @JvmStatic
    fun saveWatchMode(watchMode: Int = 3) {
        // Local and remote modes keep separate values. A value saved while isLocalMode is true is
        // not seen by getWatchMode after the mode changes; that call returns the other store's
        // value or 3.
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setIntValue("key_watch_mode", watchMode)
        } else {
            SPController.getInstance().setIntValue("key_watch_mode", watchMode)
        }
    }

    @JvmStatic
    fun getWatchMode(): Int {
        return if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance()
                .getIntValue("key_watch_mode", 3)
        } else {
            SPController.getInstance()
                .getIntValue("key_watch_mode", 3)
        }
    }

    @JvmStatic
    fun saveTextKeyboardAlpha(watchMode: Int = 50) {
        if (GameStreamActivity.isLocalMode) {
            // The alpha follows the same per-mode storage as the watch mode, with 50 as the
            // default on read.
            SPControllerLocal.getInstance().setIntValue("key_text_keyboard_alpha", watchMode)
        } else {
            SPController.getInstance().setIntValue("key_text_keyboard_alpha", watchMode)
        }
    }

    @JvmStatic
    fun getTextKeyboardAlpha(): Int {
        return if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance()
                .getIntValue("key_text_keyboard_alpha", 50)
        } else {
            SPController.getInstance()
                .getIntValue("key_text_keyboard_alpha", 50)
        }
    }

    @JvmStatic
    fun saveSensorMode(mProductCode: String?, gyroMode: Int = 0) {
        // The key is "key_sensor_mode" + ORIGINAL_AUTHOR_NAME + product code, so each product has
        // its own value. An empty or null code saves nothing.
        if (TextUtils.isEmpty(mProductCode)) {
            return
        }
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setIntValue(
                "key_sensor_mode" + UiEventKeys.ORIGINAL_AUTHOR_NAME + mProductCode,
                gyroMode
            )
        } else {
            SPController.getInstance().setIntValue(
                "key_sensor_mode" + UiEventKeys.ORIGINAL_AUTHOR_NAME + mProductCode,
                gyroMode
            )
        }
    }

    @JvmStatic
    fun getSensorMode(mProductCode: String?): Int {
        // Matches the save rule: with no product code, 0 is returned without reading either store.
        if (TextUtils.isEmpty(mProductCode)) {
            return 0
        }
        return if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().getIntValue(
                "key_sensor_mode" + UiEventKeys.ORIGINAL_AUTHOR_NAME + mProductCode,
                0
            )
        } else {
            SPController.getInstance()
                .getIntValue("key_sensor_mode" + UiEventKeys.ORIGINAL_AUTHOR_NAME + mProductCode, 0)
        }
    }

    @JvmStatic
    fun isOpenKeySensorMode(): Boolean {
        // Gives false until setGameStreampApp has stored a non-null app, and also when the app has
        // no sensor config.
        val gStreamApp = getGameStreampApp()
        if (gStreamApp != null) {
            val sensorConfigBean = gStreamApp.getSensorConfigBean()
            return sensorConfigBean != null && sensorConfigBean.isKeyModelOpen
        }
        return false
    }

    @JvmStatic
    fun isOpenKeySensorModeLocal(): Boolean {
        // Same check as isOpenKeySensorMode, but against the local app reference set by
        // setGameStreampAppLocal.
        val gStreamAppLocal = getGameStreampAppLocal()
        if (gStreamAppLocal != null) {
            val sensorConfigBean = gStreamAppLocal.getSensorConfigBean()
            return sensorConfigBean != null && sensorConfigBean.isKeyModelOpen
        }
        return false
    }

    @JvmStatic
    fun isHandleKeyboard(mKeyboardInfo: KeyboardInfo?): Boolean {
        // True only for a non-null info whose keyboard_type is 2 or 3.
        return (mKeyboardInfo != null
                && (mKeyboardInfo.keyboard_type == 2
                || mKeyboardInfo.keyboard_type == 3))
    }
}
