package com.evvovia.games.communication.dlstream.packet;

import java.nio.ByteBuffer;

/**
 * 四字节数据包实现类
 * 负责将四个字节值按顺序写入数据包
 */
public class FourByteDataPacket extends Packet {
    
    /** 数据包类型标识符 - 标识这是一个四字节数据包 */
    private static final byte PACKET_TYPE = 0x5;
    
    /** 第一个字节值 */
    private byte byteA;
    
    /** 第二个字节值 */
    private byte byteB;
    
    /** 第三个字节值 */
    private byte byteC;
    
    /** 第四个字节值 */
    private byte byteD;

    /**
     * 构造函数 - 初始化四个字节值
     * @param byteA 第一个字节
     * @param byteB 第二个字节
     * @param byteC 第三个字节
     * @param byteD 第四个字节
     */
    public FourByteDataPacket(byte byteA, byte byteB, byte byteC, byte byteD) {
        // Type 0x5 is defined locally, not among Packet's TYPE_ constants.
        super(PACKET_TYPE);
        this.byteA = byteA;
        this.byteB = byteB;
        this.byteC = byteC;
        this.byteD = byteD;
    }

    /**
     * 将四个字节数据按顺序写入字节缓冲区
     * @param byteBuf 目标字节缓冲区
     */
    @Override
    void writePayload(ByteBuffer byteBuf) {
        byteBuf.put(this.byteA);
        byteBuf.put(this.byteB);
        byteBuf.put(this.byteC);
        byteBuf.put(this.byteD);
    }

    /**
     * 获取数据包大小
     * @return 固定的数据包大小（5字节：1字节类型标识 + 4字节数据）
     */
    @Override
    public short getPacketSize() {
        // 1 type byte plus 4 payload bytes = 5. Keep this in step with writePayload.
        return 0x5;
    }
}
