/*
 * Subclasses FileProvider unchanged, so it can be declared as its own content provider.
 */
package com.lornelia.cloud.util;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
