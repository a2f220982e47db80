/*
 * Adds nothing to StreamListener; AccountLauncher passes it to the stream connection.
 */
package com.lornelia.gamestream.core.binding.helper;

import com.lornelia.games.communication.dlstream.StreamListener;

public interface LaunchCallback extends StreamListener {

}
