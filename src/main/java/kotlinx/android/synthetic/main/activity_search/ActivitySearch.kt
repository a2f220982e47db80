// View accessors of layout activity_search, in the package the Kotlin Android Extensions plugin
// (kotlinx.android.synthetic, not available for this Kotlin version) generated them in.
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lornelia.cloud.R

val Activity.et_search: EditText get() = findViewById(R.id.et_search)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_search: TextView get() = findViewById(R.id.tv_search)
val Activity.iv_search_delete: ImageView get() = findViewById(R.id.iv_search_delete)
