/*
 * Writes a short type code and then the start of a payload into one reused 256-byte little-endian
 * buffer, and passes that buffer to an EnetConnection2.
 */
package com.lornelia.cloud.data.io.connection

import enet.connection.EnetConnection2
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class SendTestPacket(type: Short,paylen: Short,payload :ByteArray) {
    val serializationBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN)


    var type: Short = 0
    var paylen: Short = 0
    var payload: ByteArray

    init {
        this.type = type
        this.paylen = paylen
        this.payload = payload
    }

    @Throws(IOException::class)
    fun write(conn: EnetConnection2) {
        // The buffer is shared by every write on this instance, so the lock keeps writes from
        // mixing. The packet is 2 + paylen bytes, so paylen 10 sends 12 bytes. A paylen over 254,
        // or longer than payload, throws.
        synchronized(serializationBuffer) {
            serializationBuffer.rewind()
            serializationBuffer.limit(serializationBuffer.capacity())
            serializationBuffer.putShort(type)
            serializationBuffer.put(payload!!, 0, paylen.toInt())
            serializationBuffer.limit(serializationBuffer.position())
            conn.sendBuffer(serializationBuffer)
        }
    }

}
