/*
 * Shows a grid of key alias choices and reports which one the user taps. newInstance packs a type
 * and an optional GameAccountInfo into the arguments Bundle. Once the view exists, onViewCreated
 * calls setupAdapter, which reads them back, fills an AliasAdapter with strings, picks a grid
 * layout and attaches the adapter to the RecyclerView. Type 0 shows short labels, taken from the
 * account's keyboard_txt when present and otherwise from string resources; type 1 shows fixed
 * identifiers. A tap marks the position as selected and, if a listener is registered, passes the
 * type, position and item text to it.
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
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.utils.ParseUtils

class KeyAliasFragment : Fragment() {

    /**
     * Assigned only by setOnItemSelectedListener and left uninitialized if that is never called,
     * so the click handler checks isInitialized before using it.
     */
    private lateinit var listener: OnItemSelectedListener
    /**
     * Stays null until setupAdapter runs from onViewCreated, and a new AliasAdapter replaces it
     * each time the view is created.
     */
    var adapter: AliasAdapter? = null
    private var gameInfo: GameAccountInfo? = null
    var changed = false


    private fun setupAdapter() {
        // getInt returns 0 when the key is missing but arguments exist, so type is null only when
        // the fragment has no arguments. In that case, and for any value other than 0 or 1,
        // neither branch runs: the list gets no items and no layout manager, and taps are not
        // reported.
        val type = arguments?.getInt("type")
        gameInfo = arguments?.getParcelable("game")
        adapter = AliasAdapter(type ?: 0)
        when (type) {
            0 -> {
                val items = ArrayList<String>()
                // Position 0 is always this fixed entry, so configured or default labels begin at
                // position 1.
                items.add("不选择")
                if (gameInfo != null && !gameInfo?.keyboard_txt.isNullOrEmpty()) {
                    // Each configured label is cut to its first 3 characters, so a 6-character
                    // label keeps 3 and a 2-character label stays whole; the listener later
                    // receives this shortened text.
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
                // 25 fixed identifiers with no_select at position 0; unlike the type 0 defaults,
                // this list includes skill.
                val items = ArrayList<String>()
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

        // The handler keeps the type read above, so later changes to the arguments do not affect
        // what is reported.
        adapter!!.setOnItemClickListener(
                BaseQuickAdapter2.OnItemClickListener { clickedAdapter, _, position ->
                    adapter!!.setSelectedPosition(position)
                    if (this::listener.isInitialized && type != null) {
                        listener.onItemSelected(
                                type,
                                position,
                                clickedAdapter.getItem(position) as String
                        )
                    }
                })
        // requireView throws if called before the view is created, which is why setupAdapter is
        // called only from onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    /**
     * Can be called before or after the view exists, because the listener is read only when an
     * item is tapped.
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
        // The layout must contain a RecyclerView with id recycler_view, since setupAdapter looks
        // it up three times.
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
        ): KeyAliasFragment {
            val bundle = Bundle()
            val fragment = KeyAliasFragment()
            bundle.putInt("type", type)
            // Without gameInfo the game key is left out, getParcelable then returns null, and type
            // 0 falls back to the resource labels.
            if (gameInfo != null) {
                bundle.putParcelable("game", gameInfo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
