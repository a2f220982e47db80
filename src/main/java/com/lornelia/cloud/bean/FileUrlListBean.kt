/*
 * Mutable pair of nullable URL strings, img_url and oss_url, which both start null.
 */
package com.lornelia.cloud.bean

class FileUrlListBean {
    var img_url: String? = null
    var oss_url: String? = null
}
