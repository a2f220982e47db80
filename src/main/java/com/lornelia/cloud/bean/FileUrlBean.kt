/*
 * Mutable holder whose list of FileUrlListBean entries stays null until something assigns it.
 */
package com.lornelia.cloud.bean

class FileUrlBean {
    var list: List<FileUrlListBean>? = null
}
