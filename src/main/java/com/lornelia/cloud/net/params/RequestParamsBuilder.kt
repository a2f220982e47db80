package com.lornelia.cloud.net.params

import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.data.io.user.DLUserManager
import com.lornelia.cloud.util.PermissionDataHolder
import com.lornelia.dlbaselib.util.CryptoUtil
import com.lornelia.dlbaselib.util.ParamUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Builds the form parameters of a request: plain pairs, the common session parameters (uname,
 * token, udid, version, platform), the signed "auth" parameter (CryptoUtil.sign over the joined
 * parameters, as the login requests make it), an encrypted form (the joined parameters encrypted
 * with a named key, sent as "data"), or a multipart body of files.
 */
class RequestParamsBuilder private constructor() {

    private val params = LinkedHashMap<String, String>()
    private var signEnabled = false

    fun put(key: String, value: String?): RequestParamsBuilder {
        params[key] = value ?: ""
        return this
    }

    fun add(key: String, value: String?): RequestParamsBuilder = put(key, value)

    fun addCommonParams(): RequestParamsBuilder {
        put("uname", DLUserManager.getInstance().userInfo.userName)
        put("token", DLUserManager.getInstance().userToken)
        put("udid", PermissionDataHolder.getInstance().token)
        put("version", AppInfo.getVersionName())
        put("platform", "android")
        return this
    }

    fun withCommonParams(): RequestParamsBuilder = addCommonParams()

    /**
     * Signs the parameters put so far.
     */
    fun addAuthParams(): RequestParamsBuilder = put("auth", CryptoUtil.sign(ParamUtils.joinParams(params)))

    /**
     * The parameters are to be signed with a named key when they are finished (sign).
     */
    fun enableSign(): RequestParamsBuilder {
        signEnabled = true
        return this
    }

    fun finish(): RequestParamsBuilder = this

    /**
     * The parameters with "auth" = the joined parameters encrypted with the key named keyName, when
     * signing was enabled.
     */
    fun sign(keyName: String): Map<String, String> {
        if (signEnabled) {
            put("auth", CryptoUtil.encrypt(ParamUtils.joinParams(params), keyName))
        }
        return build()
    }

    fun build(): Map<String, String> = HashMap(params)

    /**
     * The parameters joined and encrypted with the key named keyName, sent as the one field "data".
     */
    fun buildEncrypted(keyName: String): Map<String, String> =
        hashMapOf("data" to CryptoUtil.encrypt(ParamUtils.joinParams(params), keyName))

    /**
     * A multipart form of the parameters plus every file as a part named filename of type fileType.
     */
    fun addFiles(files: List<File>, filename: String, fileType: String): RequestBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (k, v) -> builder.addFormDataPart(k, v) }
        files.forEach { builder.addFormDataPart(filename, it.name, RequestBody.create(MediaType.parse(fileType), it)) }
        return builder.build()
    }

    companion object {

        /**
         * A builder holding the given key/value pairs (key1, value1, key2, value2 ...).
         */
        @JvmStatic
        fun create(vararg keyValues: String?): RequestParamsBuilder {
            val builder = RequestParamsBuilder()
            var i = 0
            while (i + 1 < keyValues.size) {
                builder.put(keyValues[i] ?: "", keyValues[i + 1])
                i += 2
            }
            return builder
        }

        @JvmStatic
        fun newBuilder(): RequestParamsBuilder = create()

        /**
         * The parameters of an ad-banner request: the slot (launcher, mine ...), the show type and
         * the product code (empty when the slot is not a product's).
         */
        @JvmStatic
        fun bannerParams(position: String, type: String, productCode: String): Map<String, String> =
            newBuilder().addCommonParams().put("position", position).put("type", type)
                .put("product_code", productCode).build()

        @JvmStatic
        fun build(position: String, type: String, productCode: String): Map<String, String> =
            bannerParams(position, type, productCode)
    }
}
