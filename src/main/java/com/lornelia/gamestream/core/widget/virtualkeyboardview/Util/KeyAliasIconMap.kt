/*
 * Maps alias strings for virtual-keyboard keys to Android resource IDs, using one drawable table
 * and two mipmap tables. The single shared instance is created the first time instance is read.
 * Each table stays null until the first lookup that needs it; that getter then allocates the
 * HashMap and calls the matching populate method. Every getter returns -1 for a null, empty,
 * whitespace-only or unmapped alias, so callers must treat -1 as meaning no icon. Only the key
 * constants in the companion are ever stored as keys.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util

import com.lornelia.gamestream.core.R
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * The private constructor means instance is the only way to get an object, so each table is built
 * at most once per process.
 */
class KeyAliasIconMap private constructor() {

    /**
     * All three tables start null and are filled on demand by their getters, so a table that is
     * never queried is never built.
     */
    private var mipmapIconsAlt: HashMap<String, Int>? = null
    private var drawableIcons: HashMap<String, Int>? = null
    /**
     * This table, like mipmapIconsAlt, has no OFFICIAL_KEY entry, so "official" gives -1 from both
     * mipmap getters but not from getDrawableResId.
     */
    private var mipmapIcons: HashMap<String, Int>? = null

    companion object {

        const val NO_SELECT_KEY = "no_select"

        /**
         * These values are the exact HashMap keys, and matching is case-sensitive, so "Run" or "
         * run" returns -1 even though "run" is mapped.
         */
        const val MAIN_WEAPON_KEY = "main_weapon"
        const val VICE_WEAPON_KEY = "vice_weapon"
        const val AIM_KEY = "aim"
        const val BAG_KEY = "bag"
        const val MISSION_KEY = "mission"
        const val RUN_KEY = "run"
        const val STAND_KEY = "stand"
        const val SQUAT_KEY = "squat"
        const val GRENADE_KEY = "grenade"
        const val C4_KEY = "c4"
        const val JUMP_KEY = "jump"
        const val PICKUP_KEY = "pickup"
        const val ATTACK_KEY = "attack"
        const val RELOAD_KEY = "reload"
        const val ITEM_KEY = "item"
        const val ULTIMATE_SKILL_KEY = "ultimate_skill"
        const val MAP_KEY = "map"
        const val PROPERTY_KEY = "property"
        const val SKILL_KEY = "skill"
        const val MARKET_KEY = "market"
        const val FRIEND_KEY = "friend"
        const val EXPRESSION_KEY = "expression"
        const val SELL_KEY = "sell"
        const val SYSTEM_KEY = "system"
        const val OFFICIAL_KEY = "official"

        /**
         * The SYNCHRONIZED lock covers only construction of the object; the tables are filled
         * later, inside the getters.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            KeyAliasIconMap()
        }

        val instance: KeyAliasIconMap
            get() = lazyInstance.value
    }

    /**
     * This needs drawableIcons to be non-null already, which getDrawableResId arranges by
     * assigning a new HashMap first; called on its own, the first !! would throw
     * NullPointerException. It stores 26 entries, one for each key constant.
     */
    private fun populateDrawableIcons() {
        drawableIcons!![KeyAliasIconMap.NO_SELECT_KEY] = R.mipmap.dl_alias_no_select
        drawableIcons!![KeyAliasIconMap.MAIN_WEAPON_KEY] = R.drawable.dl_alias_main_weapon
        drawableIcons!![KeyAliasIconMap.VICE_WEAPON_KEY] = R.drawable.dl_alias_vice_weapon
        drawableIcons!![KeyAliasIconMap.AIM_KEY] = R.drawable.dl_alias_aim
        drawableIcons!![KeyAliasIconMap.BAG_KEY] = R.drawable.dl_alias_bag
        drawableIcons!![KeyAliasIconMap.MISSION_KEY] = R.drawable.dl_alias_mission
        drawableIcons!![KeyAliasIconMap.RUN_KEY] = R.drawable.dl_alias_run
        drawableIcons!![KeyAliasIconMap.STAND_KEY] = R.drawable.dl_alias_stand
        drawableIcons!![KeyAliasIconMap.SQUAT_KEY] = R.drawable.dl_alias_squat
        drawableIcons!![KeyAliasIconMap.GRENADE_KEY] = R.drawable.dl_alias_grenade
        drawableIcons!![KeyAliasIconMap.C4_KEY] = R.drawable.dl_alias_c4
        drawableIcons!![KeyAliasIconMap.JUMP_KEY] = R.drawable.dl_alias_jump
        drawableIcons!![KeyAliasIconMap.PICKUP_KEY] = R.drawable.dl_alias_pickup
        drawableIcons!![KeyAliasIconMap.ATTACK_KEY] = R.drawable.dl_alias_attack
        drawableIcons!![KeyAliasIconMap.RELOAD_KEY] = R.drawable.dl_alias_reload
        drawableIcons!![KeyAliasIconMap.ITEM_KEY] = R.drawable.dl_alias_item
        drawableIcons!![KeyAliasIconMap.ULTIMATE_SKILL_KEY] = R.drawable.dl_alias_ultimate_skill
        drawableIcons!![KeyAliasIconMap.MAP_KEY] = R.drawable.dl_alias_map
        drawableIcons!![KeyAliasIconMap.PROPERTY_KEY] = R.drawable.dl_alias_property
        drawableIcons!![KeyAliasIconMap.SKILL_KEY] = R.drawable.dl_alias_skill
        drawableIcons!![KeyAliasIconMap.MARKET_KEY] = R.drawable.dl_alias_market
        drawableIcons!![KeyAliasIconMap.FRIEND_KEY] = R.drawable.dl_alias_friend
        drawableIcons!![KeyAliasIconMap.EXPRESSION_KEY] = R.drawable.dl_alias_expression
        drawableIcons!![KeyAliasIconMap.SELL_KEY] = R.drawable.dl_alias_sell
        drawableIcons!![KeyAliasIconMap.SYSTEM_KEY] = R.drawable.dl_alias_system
        drawableIcons!![KeyAliasIconMap.OFFICIAL_KEY] = 1
    }

    /**
     * This stores 25 entries, covering every key constant except OFFICIAL_KEY, and depends on
     * getMipmapResId having allocated mipmapIcons first.
     */
    private fun populateMipmapIcons() {
        mipmapIcons!![KeyAliasIconMap.NO_SELECT_KEY] = R.mipmap.dl_alias_no_select
        mipmapIcons!![KeyAliasIconMap.MAIN_WEAPON_KEY] = R.mipmap.dl_alias_main_weapon
        mipmapIcons!![KeyAliasIconMap.VICE_WEAPON_KEY] = R.mipmap.dl_alias_vice_weapon
        mipmapIcons!![KeyAliasIconMap.AIM_KEY] = R.mipmap.dl_alias_aim
        mipmapIcons!![KeyAliasIconMap.BAG_KEY] = R.mipmap.dl_alias_bag
        mipmapIcons!![KeyAliasIconMap.MISSION_KEY] = R.mipmap.dl_alias_mission
        mipmapIcons!![KeyAliasIconMap.RUN_KEY] = R.mipmap.dl_alias_run
        mipmapIcons!![KeyAliasIconMap.STAND_KEY] = R.mipmap.dl_alias_stand
        mipmapIcons!![KeyAliasIconMap.SQUAT_KEY] = R.mipmap.dl_alias_squat
        mipmapIcons!![KeyAliasIconMap.GRENADE_KEY] = R.mipmap.dl_alias_grenade
        mipmapIcons!![KeyAliasIconMap.C4_KEY] = R.mipmap.dl_alias_c4
        mipmapIcons!![KeyAliasIconMap.JUMP_KEY] = R.mipmap.dl_alias_jump
        mipmapIcons!![KeyAliasIconMap.PICKUP_KEY] = R.mipmap.dl_alias_pickup
        mipmapIcons!![KeyAliasIconMap.ATTACK_KEY] = R.mipmap.dl_alias_attack
        mipmapIcons!![KeyAliasIconMap.RELOAD_KEY] = R.mipmap.dl_alias_reload
        mipmapIcons!![KeyAliasIconMap.ITEM_KEY] = R.mipmap.dl_alias_item1
        mipmapIcons!![KeyAliasIconMap.ULTIMATE_SKILL_KEY] = R.mipmap.dl_alias_ultimate_skill
        mipmapIcons!![KeyAliasIconMap.MAP_KEY] = R.mipmap.dl_alias_map
        mipmapIcons!![KeyAliasIconMap.PROPERTY_KEY] = R.mipmap.dl_alias_property
        mipmapIcons!![KeyAliasIconMap.SKILL_KEY] = R.mipmap.dl_alias_skill
        mipmapIcons!![KeyAliasIconMap.MARKET_KEY] = R.mipmap.dl_alias_market
        mipmapIcons!![KeyAliasIconMap.FRIEND_KEY] = R.mipmap.dl_alias_friend
        mipmapIcons!![KeyAliasIconMap.EXPRESSION_KEY] = R.mipmap.dl_alias_expression
        mipmapIcons!![KeyAliasIconMap.SELL_KEY] = R.mipmap.dl_alias_sell
        mipmapIcons!![KeyAliasIconMap.SYSTEM_KEY] = R.mipmap.dl_alias_system
    }

    /**
     * This uses the same 25 keys as populateMipmapIcons but stores the resource IDs for the
     * alternative table, and depends on getAltMipmapResId having allocated mipmapIconsAlt first.
     */
    private fun populateAltMipmapIcons() {
        mipmapIconsAlt!![KeyAliasIconMap.NO_SELECT_KEY] = R.mipmap.dl_alias_no_select
        mipmapIconsAlt!![KeyAliasIconMap.MAIN_WEAPON_KEY] = R.mipmap.dl_alias_main_weapon1
        mipmapIconsAlt!![KeyAliasIconMap.VICE_WEAPON_KEY] = R.mipmap.dl_alias_vice_weapon1
        mipmapIconsAlt!![KeyAliasIconMap.AIM_KEY] = R.mipmap.dl_alias_aim1
        mipmapIconsAlt!![KeyAliasIconMap.BAG_KEY] = R.mipmap.dl_alias_bag1
        mipmapIconsAlt!![KeyAliasIconMap.MISSION_KEY] = R.mipmap.dl_alias_mission1
        mipmapIconsAlt!![KeyAliasIconMap.RUN_KEY] = R.mipmap.dl_alias_run1
        mipmapIconsAlt!![KeyAliasIconMap.STAND_KEY] = R.mipmap.dl_alias_stand1
        mipmapIconsAlt!![KeyAliasIconMap.SQUAT_KEY] = R.mipmap.dl_alias_squat1
        mipmapIconsAlt!![KeyAliasIconMap.GRENADE_KEY] = R.mipmap.dl_alias_grenade1
        mipmapIconsAlt!![KeyAliasIconMap.C4_KEY] = R.mipmap.dl_alias_c41
        mipmapIconsAlt!![KeyAliasIconMap.JUMP_KEY] = R.mipmap.dl_alias_jump1
        mipmapIconsAlt!![KeyAliasIconMap.PICKUP_KEY] = R.mipmap.dl_alias_pickup1
        mipmapIconsAlt!![KeyAliasIconMap.ATTACK_KEY] = R.mipmap.dl_alias_attack1
        mipmapIconsAlt!![KeyAliasIconMap.RELOAD_KEY] = R.mipmap.dl_alias_reload1
        mipmapIconsAlt!![KeyAliasIconMap.ITEM_KEY] = R.mipmap.dl_alias_item1
        mipmapIconsAlt!![KeyAliasIconMap.ULTIMATE_SKILL_KEY] = R.mipmap.dl_alias_ultimate_skill1
        mipmapIconsAlt!![KeyAliasIconMap.MAP_KEY] = R.mipmap.dl_alias_map1
        mipmapIconsAlt!![KeyAliasIconMap.PROPERTY_KEY] = R.mipmap.dl_alias_property1
        mipmapIconsAlt!![KeyAliasIconMap.SKILL_KEY] = R.mipmap.dl_alias_skill1
        mipmapIconsAlt!![KeyAliasIconMap.MARKET_KEY] = R.mipmap.dl_alias_market1
        mipmapIconsAlt!![KeyAliasIconMap.FRIEND_KEY] = R.mipmap.dl_alias_friend1
        mipmapIconsAlt!![KeyAliasIconMap.EXPRESSION_KEY] = R.mipmap.dl_alias_expression1
        mipmapIconsAlt!![KeyAliasIconMap.SELL_KEY] = R.mipmap.dl_alias_sell1
        mipmapIconsAlt!![KeyAliasIconMap.SYSTEM_KEY] = R.mipmap.dl_alias_system1
    }

    /**
     * This looks the alias up in the drawable table, building that table on the first call; for
     * example, "run" returns R.drawable.dl_alias_run and "foo" returns -1.
     */
    fun getDrawableResId(icon: String?): Int {
        var result = -1

        // A null or empty alias returns -1 at once, before the table is touched.
        val isEmpty = icon == null || icon.isEmpty()

        if (isEmpty) return result

        // This catches aliases made only of whitespace: "  " passes the empty check above but
        // fails here, so result stays -1 and the table is not built.
        val isBlank = icon.isNullOrBlank()
        if (!isBlank) {
            // Assigning the map before populating it is required, because populateDrawableIcons
            // dereferences drawableIcons with !!.
            if (drawableIcons == null) {
                drawableIcons = HashMap()
                populateDrawableIcons()
            }

            val optId = drawableIcons!![icon]
            // An alias that has no entry yields null from the map, which is turned into -1 here.
            result = optId ?: -1
        }

        return result
    }

    /**
     * This follows the same null, empty and blank checks as getDrawableResId, but reads
     * mipmapIconsAlt; for example, "aim" returns R.mipmap.dl_alias_aim1.
     */
    fun getAltMipmapResId(icon: String?): Int {
        // 先判断是否为null 然后判断是否为空
        var result = -1

        val isEmpty = icon == null || icon.isEmpty()

        if (isEmpty) return result

        val isBlank = icon.isNullOrBlank()
        if (!isBlank) {
            // The map must exist before populateAltMipmapIcons runs, because that method uses !!
            // on it.
            if (mipmapIconsAlt == null) {
                mipmapIconsAlt = HashMap()
                populateAltMipmapIcons()
            }

            val optId = mipmapIconsAlt!![icon]
            // Unmapped aliases, including "official", come back as -1.
            result = optId ?: -1
        }

        return result
    }

    /**
     * This follows the same flow as the other getters over mipmapIcons; for example, "aim" returns
     * R.mipmap.dl_alias_aim, while "  " returns -1 without building the table.
     */
    fun getMipmapResId(icon: String?): Int {
        // 先判断是否为null 然后判断是否为空
        var result = -1

        val isEmpty = icon == null || icon.isEmpty()

        if (isEmpty) return result

        val isBlank = icon.isNullOrBlank()
        if (!isBlank) {
            // The map is allocated before populateMipmapIcons runs so that its !! dereferences
            // succeed.
            if (mipmapIcons == null) {
                mipmapIcons = HashMap()
                populateMipmapIcons()
            }

            val optId = mipmapIcons!![icon]
            // A -1 here looks the same as the -1 returned for null or blank input, so callers
            // cannot tell those cases apart.
            result = optId ?: -1
        }

        return result
    }
}
