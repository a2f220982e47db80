/*
 * Wraps a list of ClassifyData, empty by default, as one object.
 */
package com.lornelia.gamestream.core.bean

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData

class MyClassifyListBean(val list: List<ClassifyData> = mutableListOf()) : INoProguard
