package com.evvovia.games.communication.dlstream.packet;

import java.nio.ByteBuffer;

/**
 * Short阵列预设包类，用于处理短整型数组的数据传输
 * 该类封装了短整型数组的写入功能，包括数量字段、数据内容和结束标记
 */
public class ShortArrayPacket extends Packet {

    /** 数据包类型标识符，固定值7表示短整型数组包 */
    private static final byte PACKET_TYPE = 0x7;
    /** 短整型数组内容 */
    private short[] values;
    /** 数量字段 */
    private byte count;
    /** 结束标记字节，用于标识数据包的结束 */
    private byte trailer;

    /**
     * 构造函数，创建短整型数组数据包
     * 
     * @param count 数量字段
     * @param shortArray 要发送的短整型数组
     * @param trailer 结束标记字节
     */
    public ShortArrayPacket(byte count, short[] shortArray, byte trailer) {
        super(PACKET_TYPE);
        this.count = count;
        this.values = shortArray;
        this.trailer = trailer;
    }

    /**
     * 获取数据包总大小
     * 计算方式：数量 × 4 + 3
     * 
     * @return 数据包总字节数
     */
    @Override
    public short getPacketSize() {
        // Derived from count, not from values.length; for example, count 2 gives 2*4+3 = 11.
        return (short) (this.getCount() * 4 + 3);
    }

    /**
     * 获取数量字段
     * 
     * @return 数量字段的值
     */
    public byte getCount() {
        return this.count;
    }

    /**
     * 将数据包内容写入字节缓冲区
     * 写入顺序：数量字段 -> 数组内容 -> 结束标记
     * 
     * @param byteBuf 目标字节缓冲区
     */
    @Override
    void writePayload(ByteBuffer byteBuf) {
        byteBuf.put(this.count);

        // Writes every element of values whatever count says; a null array throws
        // NullPointerException here.
        for (int i = 0; i < this.values.length; ++i) {
            byteBuf.putShort(this.values[i]);
        }

        byteBuf.put(this.trailer);
    }
}
