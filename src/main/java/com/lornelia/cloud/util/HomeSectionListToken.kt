/*
 * Captures ArrayList<SectionBean<HomeSectionBean?>?>? for Gson so NetCache.getSections can decode
 * stored sections.
 */
package com.lornelia.cloud.util

import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.google.gson.reflect.TypeToken

class HomeSectionListToken : TypeToken<ArrayList<SectionBean<HomeSectionBean?>?>?>()
