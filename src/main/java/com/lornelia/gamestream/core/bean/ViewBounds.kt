package com.lornelia.gamestream.core.bean

/**
 * Positional order is left, bottom, right, top, not the usual left, top, right, bottom.
 */
class ViewBounds(//left
    var left: Int,
    //bottom
    var bottom: Int,
    //right
    var right: Int,
    //top
    var top: Int,
    var visible:Boolean=false)
