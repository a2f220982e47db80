/*
 * Plays one video. start puts the URL in the v_url extra, and initViews reads it back, routes it
 * through the client's proxy URL and starts playback in a 16:9 player.
 */
package com.lornelia.cloud.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jzvd.JZVideoPlayer
import com.lornelia.cloud.R
import com.lornelia.cloud.components.AppComponents
import com.lornelia.cloud.core.base.BaseAppCompatActivity
import com.lornelia.cloud.wiget.view.CustomJZVideoPlayer

class VideoAc : BaseAppCompatActivity() {

    override fun initViews(savedInstanceState: Bundle?) {

        // A missing extra becomes an empty string passed to getProxyUrl.
        val vUrl = intent?.getStringExtra("v_url") ?: ""
        val videoGame: JZVideoPlayer = findViewById<CustomJZVideoPlayer>(R.id.video_game)
        videoGame.setUp(AppComponents.client.getProxyUrl(vUrl), 0)
        videoGame.widthRatio = 16
        videoGame.heightRatio = 9
        // This is set on the class, not on videoGame, so it applies to every JZVideoPlayer in the
        // process.
        JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE = 0
        videoGame.startVideo()
    }


    override fun getLayoutId(): Int {
        // This layout must contain the video_game view that initViews looks up.
        return R.layout.activity_wb
    }

    companion object VideoLauncher{
        fun start(ctx: Context,videoUrl:String){
            val starter = Intent(ctx, VideoAc::class.java)
            starter.putExtra("v_url",videoUrl)
            ctx.startActivity(starter)
        }
    }

}
