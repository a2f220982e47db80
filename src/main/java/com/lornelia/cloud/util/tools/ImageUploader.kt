/*
 * Uploads local image files through BusinessCenterApi and emits the URLs the server returns.
 * uploadImages filters the paths and sends one request. The response passes through
 * RxUtils.handleResponse, and UploadUrlMapper then turns the body into a URL list or an error.
 */
@file:JvmName("ImageUploader")

package com.lornelia.cloud.util.tools

import com.lornelia.cloud.bean.FileUrlBean
import com.lornelia.cloud.error.ApiException4
import com.lornelia.cloud.net.params.RequestParamsBuilder
import com.lornelia.cloud.mode.ApiFactory
import com.lornelia.cloud.net.api.BusinessCenterApi
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.RxUtils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import java.io.File

/**
 * Push images upload to remote server, and will return with upload urls that uploaded.
 *  @param filePath: upload files paths.
 *  @return  Upload url list
 */
fun uploadImages(filePath: List<String>): Observable<List<String>> {
    // Paths whose file doesn't exist are dropped without notice. The call fails only when none of
    // the paths exist.
    val files = filePath.map {
        File(it)
    }.filterTo(mutableListOf(), { it.exists() })

    if (files.isEmpty()) {
        return Observable.error(ApiException4("file is not exist"))
    }

    return ApiFactory.createService(BusinessCenterApi.baseUrl, BusinessCenterApi::class.java)
        .uploadFile(
            RequestParamsBuilder.create()
                .addFiles(files, filename = "image", fileType = "image/*")
        )
        .compose(RxUtils.handleResponse())
        .flatMap(UploadUrlMapper)
}

private object UploadUrlMapper : Function<ResponseResult<FileUrlBean>, ObservableSource<out List<String>>> {
    override fun apply(result: ResponseResult<FileUrlBean>): ObservableSource<out List<String>> {
        // An empty result or a null or empty URL list becomes an error.
        if (result.isEmpty || result.value!!.list.isNullOrEmpty()) {
            return Observable.error(ApiException4("file url no return"))
        }
        val uploadUrlList = result.value!!.list!!.map {
            // A null img_url becomes an empty string, so the list keeps one entry per returned
            // item.
            it.img_url ?: ""
        }
        return RxUtils.emitWithErrorCallback(uploadUrlList, null)
    }
}
