// View accessors of layout dl_live_broadcast_view, in the package the Kotlin Android Extensions
// plugin (kotlinx.android.synthetic, not available for this Kotlin version) generated them in.
package kotlinx.android.synthetic.main.dl_live_broadcast_view.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lornelia.gamestream.core.R

val View.edt_msg: EditText get() = findViewById(R.id.edt_msg)
val View.tv_send: TextView get() = findViewById(R.id.tv_send)
