package com.evvovia.games.communication.dlstream.packet;

import java.nio.ByteBuffer;

/**
 * 双字节控制数据包
 * 用于传输双字节的控制命令
 * 继承自Packet基类，实现双字节数据的封装
 */
public class DualByteControlPacket extends Packet {

    /** 第一个字节值 - 存储控制命令或状态信息 */
    private byte firstValue;
    
    /** 第二个字节值 - 存储控制参数或状态标志 */
    private byte secondValue;


    /**
     * 构造函数
     * 调用父类构造函数，设置数据包类型为双字节数据包
     */
    public DualByteControlPacket() {
        // Both values default to 0 and keep their last value across writes, since nothing resets
        // them.
        super(TYPE_DUAL_BYTE);
    }

    /**
     * 设置第二个字节值
     * 用于设置控制参数或状态标志
     * 
     * @param value 要设置的第二个字节值
     */
    public void setSecondValue(byte value) {
        this.secondValue = value;
    }

    /**
     * 设置第一个字节值
     * 用于设置控制命令或状态信息
     * 
     * @param value 要设置的第一个字节值
     */
    public void setFirstValue(byte value) {
        this.firstValue = value;
    }

    /**
     * 写入数据包负载到字节缓冲区
     * 将第一个字节和第二个字节按顺序写入缓冲区
     * 
     * @param byteBuf 目标字节缓冲区
     */
    @Override
    void writePayload(ByteBuffer byteBuf) {
        byteBuf.put(this.firstValue);
        byteBuf.put(this.secondValue);
    }

    /**
     * 获取数据包大小
     * 双字节控制数据包固定大小为3字节（1字节类型+2字节数据）
     * 
     * @return 数据包大小（3字节）
     */
    @Override
    public short getPacketSize() {
        return 0x3;
    }
}
