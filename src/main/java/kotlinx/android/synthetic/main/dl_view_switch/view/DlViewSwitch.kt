// View accessors of layout dl_view_switch, in the package the Kotlin Android Extensions plugin
// (kotlinx.android.synthetic, not available for this Kotlin version) generated them in.
package kotlinx.android.synthetic.main.dl_view_switch.view

import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.lornelia.gamestream.core.R

val View.tv_left: TextView get() = findViewById(R.id.tv_left)
val View.tv_right: TextView get() = findViewById(R.id.tv_right)
val View.dl_switch: Switch get() = findViewById(R.id.dl_switch)
