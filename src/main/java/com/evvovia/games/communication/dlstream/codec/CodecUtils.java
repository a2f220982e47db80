/*
 * An empty class with no fields or methods.
 */
package com.evvovia.games.communication.dlstream.codec;

public class CodecUtils {
}
