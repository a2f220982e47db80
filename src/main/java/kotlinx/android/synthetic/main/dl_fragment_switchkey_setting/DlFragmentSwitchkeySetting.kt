// Fragment accessors of layout dl_fragment_switchkey_setting, in the package the Kotlin Android
// Extensions plugin (kotlinx.android.synthetic, not available for this Kotlin version) generated
// them in. They look the views up in the fragment's view.
package kotlinx.android.synthetic.main.dl_fragment_switchkey_setting

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.gamestream.core.R

val Fragment.img_close: ImageView get() = requireView().findViewById(R.id.img_close)
val Fragment.tv_reduce: TextView get() = requireView().findViewById(R.id.tv_reduce)
val Fragment.tv_increase: TextView get() = requireView().findViewById(R.id.tv_increase)
val Fragment.tv_level_num: TextView get() = requireView().findViewById(R.id.tv_level_num)
val Fragment.llt_remove: LinearLayout get() = requireView().findViewById(R.id.llt_remove)
val Fragment.llt_save: LinearLayout get() = requireView().findViewById(R.id.llt_save)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
