/*
 * Declares an empty class with no members and no behavior.
 */
package com.lornelia.gamestream.core.ui.gamestream

class GameStreamEmpty
