/*
 * String constants for position and section codes, each holding its own number as text. They are
 * passed as the position argument of onPositionExposed and onPositionClicked.
 */
package com.lornelia.cloud.util.tools

const val POSITION_CODE_1 = "1"
const val POSITION_CODE_2 = "2"
const val POSITION_CODE_3 = "3"
const val POSITION_CODE_4 = "4"
const val POSITION_CODE_5 = "5"
const val POSITION_CODE_6 = "6"
const val POSITION_CODE_7 = "7"

/**
 * Section codes skip numbers, such as 7 and 9 to 11, so those numbers have no constant.
 */
const val SECTION_CODE_1 = "1"
const val SECTION_CODE_2 = "2"
const val SECTION_CODE_3 = "3"
const val SECTION_CODE_4 = "4"
const val SECTION_CODE_5 = "5"
const val SECTION_CODE_6 = "6"
const val SECTION_CODE_8 = "8"
const val SECTION_CODE_12 = "12"
const val SECTION_CODE_16 = "16"
const val SECTION_CODE_17 = "17"
const val SECTION_CODE_18 = "18"
const val SECTION_CODE_20 = "20"
const val SECTION_CODE_21 = "21"
const val SECTION_CODE_23 = "23"

/**
 * @param position: 资位位置 Code，例如：SECTION_CODE_1
 */
fun onPositionExposed(position: String) {

}

/**
 * @param position: 资位位置 Code，例如：SECTION_CODE_1
 */
fun onPositionClicked(position: String) {

}
