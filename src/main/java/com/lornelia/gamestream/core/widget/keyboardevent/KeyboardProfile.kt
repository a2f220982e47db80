package com.lornelia.gamestream.core.widget.keyboardevent

/**
 *  描述：每个对象表示 一个键盘配置
 */

class KeyboardProfile(var profileId: Int = 0,
                      var uname: String="",
                      var authorname: String="",
                      var cateName: String="",
                      var cateId: String="",
                      var sortIndex: Int = 0,
                      var sortCount: Int=0,
                      var keyboardName: String="",
                      var keyConfigs: String="",    //按键描述器列表
                      var lineConfigs: String="",
                      var saveType: String="0",
                      var publishState: Int = 0,
                      var operateType :String="edit",
                      ) {

}
