package com.lornelia.cloud.bean

/**
 * One section of the game list built from a home module: its module id and name, the section type
 * (the module's web_service_type mapped to a layout), the position inside the module, and either
 * one game or the module's whole game list with its background picture.
 */
data class HomeSectionBean(
    val id: Int = 0,
    val type: Int = 0,
    val index: Int = 0,
    val game: HomeGameBean? = null,
    val module_name: String? = null,
    val gameList: List<HomeGameBean>? = null,
    val bg_img: String? = null
)
