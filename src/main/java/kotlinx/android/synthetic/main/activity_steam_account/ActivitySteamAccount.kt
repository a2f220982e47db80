// View accessors of layout activity_steam_account, in the package the Kotlin Android Extensions
// plugin (kotlinx.android.synthetic, not available for this Kotlin version) generated them in.
package kotlinx.android.synthetic.main.activity_steam_account

import android.app.Activity
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.wiget.FixSvgaImageView

val Activity.steam_account_iv: FixSvgaImageView get() = findViewById(R.id.steam_account_iv)
val Activity.steam_account_tv_name: TextView get() = findViewById(R.id.steam_account_tv_name)
val Activity.steam_account_tv_btn: TextView get() = findViewById(R.id.steam_account_tv_btn)
