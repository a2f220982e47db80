/*
 * Caches network results in app preferences as JSON text and reads them back as typed beans. Each
 * save serializes its value with JsonUtil.toJson and writes it through AppPrefs.putPrefApp under a
 * fixed or caller-given key. Each typed getter reads that key with AppPrefs.getPref, decodes it
 * with JsonUtils.gson and a TypeToken subclass, and returns null when decoding throws. A save and
 * a get only work together when they share a key and the saved value has the shape the getter's
 * token expects.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.BannerBean
import com.lornelia.cloud.bean.CheckLoginBean
import com.lornelia.cloud.bean.GameCategoryBean
import com.lornelia.cloud.bean.GameRankBeanNew
import com.lornelia.cloud.bean.GameTypeTagBean
import com.lornelia.cloud.bean.HomeModuleBean
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.ListBean
import com.lornelia.cloud.bean.MineInfoBean
import com.lornelia.cloud.bean.MineModuleBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.dlbaselib.util.JsonUtil

object NetCache {

    /**
     * Writes under "net_game_category", the key getGameCategories reads; the value is untyped, so
     * it must serialize as a list of GameCategoryBean to read back.
     */
    fun saveGameCategories(value: Any?) {
        AppPrefs.putPrefApp("net_game_category", JsonUtil.toJson(value))
    }

    /**
     * Does the same as saveValue; such keys are read back through getValueForKey or getSections,
     * whichever matches the stored shape.
     */
    fun saveValueForKey(key: String, value: Any?) {
        AppPrefs.putPrefApp(key, JsonUtil.toJson(value))
    }

    fun saveHomeBanners(value: Any?) {
        AppPrefs.putPrefApp("net_home_banner", JsonUtil.toJson(value))
    }

    fun saveHomeBean(value: Any?) {
        AppPrefs.putPrefApp("home_bean", JsonUtil.toJson(value))
    }

    fun saveHomeModules(value: Any?) {
        AppPrefs.putPrefApp("net_home_module", JsonUtil.toJson(value))
    }

    fun saveLoginInfo(value: Any?) {
        AppPrefs.putPrefApp("net_login_info", JsonUtil.toJson(value))
    }

    fun saveSingleMineModule(value: Any?) {
        AppPrefs.putPrefApp("single_mine_module", JsonUtil.toJson(value))
    }

    fun saveMineModule(value: Any?) {
        AppPrefs.putPrefApp("net_mine_module", JsonUtil.toJson(value))
    }

    fun saveCookies(value: Any?) {
        AppPrefs.putPrefApp("net_cookies", JsonUtil.toJson(value))
    }

    fun getGameCategories(): List<GameCategoryBean>? {
        val stringPref = AppPrefs.getPref("net_game_category", "")
        return try {
            JsonUtils.gson.fromJson(stringPref, GameCategoryListToken().type)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Decodes whatever sits under key as a list of GameRankBeanNew.GameInfo, whatever was written
     * there.
     */
    fun getValueForKey(key: String): List<GameRankBeanNew.GameInfo>? {
        val stringPref = AppPrefs.getPref(key, "")
        return try {
            JsonUtils.gson.fromJson(stringPref, GameRankListToken().type)
        } catch (t: Throwable) {
            null
        }
    }

    fun getHomeBanners(): List<BannerBean?>? {
        val stringPref = AppPrefs.getPref<String>("net_home_banner", "")
        return try {
            JsonUtils.gson.fromJson(stringPref, BannerListToken().type)
        } catch (t: Throwable) {
            null
        }
    }


    /**
     * Reads the single bean that saveHomeBean stores under "home_bean", kept apart from the list
     * that saveHomeModules stores.
     */
    fun getHomeBean(): HomeModuleBean? {
        val stringPref = AppPrefs.getPref<String>("home_bean", "")
        return try {
            JsonUtils.gson.fromJson(stringPref, HomeModuleToken().type)
        } catch (t: Throwable) {
            null
        }
    }

    fun getHomeModules(): List<HomeModuleBean?>? {
        val stringPref = AppPrefs.getPref<String>("net_home_module", "")
        return try {
            JsonUtils.gson.fromJson(stringPref, HomeModuleListToken().type)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Falls back to AppCache.getLoginInfo() only when the stored text is blank. Once non-blank
     * text exists, its decoded value wins, and a decoding failure returns null instead of the
     * AppCache value.
     */
    fun getLoginInfo(): CheckLoginBean? {
        val stringPref: String = AppPrefs.getPref("net_login_info", "")
        var loginInfo: CheckLoginBean? = AppCache.getLoginInfo()
        if (!stringPref.isNullOrBlank()) {
            loginInfo = try {
                JsonUtils.gson.fromJson(stringPref, CheckLoginToken().type)
            } catch (t: Throwable) {
                null
            }
        }
        return loginInfo
    }

    fun getSingleMineModule(): ResponseResult<ListBean<MineModuleBean>>? {
        val stringPref = AppPrefs.getPref("single_mine_module", "")
        return try {
            JsonUtils.gson.fromJson(stringPref, MineModuleResponseToken().type)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Reads the "net_mine_module" key that saveMineModule writes and decodes it as MineInfoBean;
     * "single_mine_module" is a separate key with a different shape.
     */
    fun getMineInfo(): MineInfoBean? {
        val stringPref = AppPrefs.getPref("net_mine_module", "")
        return try {
            JsonUtils.gson.fromJson(stringPref, MineInfoToken().type)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Returns the stored text as it is, in the JSON form saveCookies wrote, and does not decode it
     * the way the other getters do.
     */
    fun getCookies(): String? {
        return AppPrefs.getPref("net_cookies", "")
    }

    fun saveValue(key: String, value: Any?) {
        AppPrefs.putPrefApp(key, JsonUtil.toJson(value))
    }

    fun saveGameTabs(value: Any?) {
        AppPrefs.putPrefApp("net_game_tab", JsonUtil.toJson(value))
    }

    fun getSections(key: String): List<SectionBean<HomeSectionBean?>?>? {
        val stringPref = AppPrefs.getPref(key, "")
        return try {
            JsonUtils.gson.fromJson(stringPref, HomeSectionListToken().type)
        } catch (t: Throwable) {
            null
        }
    }

    fun getGameTabs(): List<GameTypeTagBean>? {
        val stringPref = AppPrefs.getPref("net_game_tab", "")
        return try {
            JsonUtils.gson.fromJson(stringPref, GameTypeTagListToken().type)
        } catch (t: Throwable) {
            null
        }
    }
}
