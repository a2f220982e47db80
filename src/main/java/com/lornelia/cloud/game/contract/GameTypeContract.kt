/*
 * Pairs a game-type presenter, which loads cached or fresh tags, with a view that receives the tag
 * list or a text message.
 */
package com.lornelia.cloud.game.contract

import com.lornelia.cloud.bean.GameTypeTagBean
import com.lornelia.cloud.base.BaseView

interface GameTypeContract {

    interface Presenter{

        fun loadCachedGameTypes()

        fun initRequest()
    }

    interface View2 : BaseView{

        fun showGameTypes(list: MutableList<GameTypeTagBean>)

        fun showMessage(txt : String)
    }
}
