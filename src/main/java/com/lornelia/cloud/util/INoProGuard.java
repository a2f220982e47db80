package com.lornelia.cloud.util;

/**
 * Marker for classes whose members keep their names (Gson beans, API envelopes): a shrinker
 * keep rule names this interface.
 */
public interface INoProGuard {
}
