/*
 * Callback type for the assistant stream, adding nothing to StreamCallback.
 */
package com.evvovia.gamestream.core.binding.helper;

import com.evvovia.games.communication.dlstream.StreamCallback;

public interface AssistantCallback extends StreamCallback {
}
