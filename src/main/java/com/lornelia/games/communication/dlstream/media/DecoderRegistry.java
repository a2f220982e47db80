/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.lornelia.games.communication.dlstream.media;

public class DecoderRegistry {
}
