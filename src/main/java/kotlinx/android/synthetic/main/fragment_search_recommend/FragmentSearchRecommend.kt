// Fragment accessors of layout fragment_search_recommend, in the package the Kotlin Android
// Extensions plugin (kotlinx.android.synthetic, not available for this Kotlin version) generated
// them in. They look the views up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_search_recommend

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.lornelia.cloud.R
import com.lornelia.cloud.wiget.view.FlowLayout

val Fragment.rl_history_search: View get() = requireView().findViewById(R.id.rl_history_search)
val Fragment.flow_layout_history_search: FlowLayout get() = requireView().findViewById(R.id.flow_layout_history_search)
val Fragment.iv_search_clear: ImageView get() = requireView().findViewById(R.id.iv_search_clear)
val Fragment.rl_search_find: View get() = requireView().findViewById(R.id.rl_search_find)
val Fragment.flow_layout__search_find: FlowLayout get() = requireView().findViewById(R.id.flow_layout__search_find)
