/*
 * A Gson TypeToken subclass that captures List<KeyConfig>, so its generic element type is kept for
 * deserialization.
 */
package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.google.gson.reflect.TypeToken

internal class KeyConfigListToken : TypeToken<List<KeyConfig>>()
