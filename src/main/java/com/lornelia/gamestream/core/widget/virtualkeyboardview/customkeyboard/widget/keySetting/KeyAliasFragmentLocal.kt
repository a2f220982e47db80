/*
 * Builds a tappable list of alias strings for key settings, configured entirely through the
 * arguments set by newInstance. onViewCreated triggers setupAdapter, which reads the type and an
 * optional GameAccountInfo, builds the item list, chooses the grid width, attaches a new
 * AliasAdapter and installs a click handler. For type 0, labels come from keyboard_txt when it is
 * non-empty and otherwise from string resources. Each tap updates the adapter's selected position
 * and is forwarded to the registered OnItemSelectedListener along with the type and the tapped
 * string.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.KeySettingAdapters.AliasAdapter
import com.lornelia.gamestream.core.utils.ParseUtils
import com.lornelia.gamestream.core.bean.GameAccountInfo

/**
 * Same alias grid as KeyAliasFragment, but it reads GameAccountInfo from the evvovia bean
 * package. Type 0 gives labels in 2 columns, type 1 gives identifiers in 4 columns.
 */
class KeyAliasFragmentLocal : Fragment() {

    /**
     * lateinit with no default value: it stays unset unless setOnItemSelectedListener is called,
     * and taps are then silently not forwarded.
     */
    private lateinit var listener: OnItemSelectedListener
    /**
     * Public and nullable; it holds a value only after onViewCreated has run setupAdapter.
     */
    var adapter: AliasAdapter? = null
    private var gameInfo: GameAccountInfo? = null
    var changed = false


    private fun setupAdapter() {
        // A missing "type" key reads as 0 while arguments exist; type is null only with no
        // arguments at all. A null type, or any value besides 0 and 1, skips both branches,
        // leaving an empty list with no layout manager and no callbacks.
        val type = arguments?.getInt("type")
        gameInfo = arguments?.getParcelable("game")
        adapter = AliasAdapter(type ?: 0)
        when (type) {
            0 -> {
                val items = ArrayList<String>()
                // This entry always occupies position 0, so positions from 1 upward refer to
                // configured or default labels.
                items.add("不选择")
                if (gameInfo != null && !gameInfo?.keyboard_txt.isNullOrEmpty()) {
                    // ParseUtils.stringToList splits keyboard_txt into labels, and each label
                    // longer than 3 characters keeps only its first 3; a 5-character label becomes
                    // 3 characters, while one of 3 or fewer is kept unchanged.
                    ParseUtils.stringToList(gameInfo!!.keyboard_txt).mapTo(items) {
                        var str = it;
                        if (it.length > 3) {
                            str = it.substring(0, 3)
                        }
                        str
                    }
                } else {
                    //没有配置信息，使用默认有默认列表
                    items.add(getString(R.string.dl_alias_bag))
                    items.add(getString(R.string.dl_alias_aim))
                    items.add(getString(R.string.dl_alias_main_weapon))
                    items.add(getString(R.string.dl_alias_vice_weapon))
                    items.add(getString(R.string.dl_alias_system))
                    items.add(getString(R.string.dl_alias_attack))
                    items.add(getString(R.string.dl_alias_squat))
                    items.add(getString(R.string.dl_alias_run))
                    items.add(getString(R.string.dl_alias_stand))
                    items.add(getString(R.string.dl_alias_grenade))
                    items.add(getString(R.string.dl_alias_c4))
                    items.add(getString(R.string.dl_alias_reload))
                    items.add(getString(R.string.dl_alias_map))
                    items.add(getString(R.string.dl_alias_pickup))
                    items.add(getString(R.string.dl_alias_ultimate_skill))
                    items.add(getString(R.string.dl_alias_item))
                    items.add(getString(R.string.dl_alias_mission))
                    items.add(getString(R.string.dl_alias_property))
                    items.add(getString(R.string.dl_alias_expression))
                    items.add(getString(R.string.dl_alias_friend))
                    items.add(getString(R.string.dl_alias_jump))
                    items.add(getString(R.string.dl_alias_sell))
                    items.add(getString(R.string.dl_alias_market))
                }
                adapter!!.setNewData(items)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                    GridLayoutManager(
                        context,
                        2
                    )
            }
            1 -> {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                    GridLayoutManager(
                        context,
                        4
                    )
                val items = ArrayList<String>()
                // 25 identifiers, no_select first; skill appears here but has no counterpart among
                // the type 0 defaults.
                items.add("no_select")
                items.add("main_weapon")
                items.add("vice_weapon")
                items.add("aim")
                items.add("bag")
                items.add("mission")
                items.add("run")
                items.add("stand")
                items.add("squat")
                items.add("grenade")
                items.add("c4")
                items.add("jump")
                items.add("pickup")
                items.add("attack")
                items.add("reload")
                items.add("item")
                items.add("ultimate_skill")
                items.add("map")
                items.add("property")
                items.add("skill")
                items.add("market")
                items.add("friend")
                items.add("expression")
                items.add("sell")
                items.add("system")
                adapter!!.setNewData(items)
            }
        }

        // The handler runs on each tap and uses the type captured when setupAdapter ran.
        adapter!!.setOnItemClickListener(
                BaseQuickAdapter2.OnItemClickListener { clickedAdapter, _, position ->
                    adapter!!.setSelectedPosition(position)
                    // Both checks are needed: the listener may never have been set, and type is
                    // null when there were no arguments.
                    if (this::listener.isInitialized && type != null) {
                        listener.onItemSelected(
                                type,
                                position,
                                clickedAdapter.getItem(position) as String
                        )
                    }
                })
        // requireView fails before the view exists, so this method depends on being called from
        // onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    /**
     * The listener is read at tap time, so registering it after the view is built still takes
     * effect for later taps.
     */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    interface OnItemSelectedListener {
        fun onItemSelected(
            tapType: Int,
            position: Int,
            text: String
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setupAdapter expects this layout to hold a RecyclerView with id recycler_view.
        return inflater.inflate(R.layout.dl_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            type: Int,
            gameInfo: GameAccountInfo?
        ): KeyAliasFragmentLocal {
            val bundle = Bundle()
            val fragment = KeyAliasFragmentLocal()
            bundle.putInt("type", type)
            // If gameInfo is null, no "game" entry is stored; setupAdapter then reads null and
            // type 0 uses the resource labels.
            if (gameInfo != null) {
                bundle.putParcelable("game", gameInfo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
