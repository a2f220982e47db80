package com.evvovia.games.communication.dlstream.packet;

import java.nio.ByteBuffer;

/**
 * GamepadState数据包实现类
 * 用于表示游戏手柄的详细状态信息，包括摇杆位置、扳机值等
 */
public class GamepadStatePacket extends Packet {
    
    /** 数据包类型 - 游戏手柄状态数据包类型 */
    private static final byte PACKET_TYPE = 0x6;
    
    /** 控制器ID - 标识是哪个游戏手柄 */
    private byte controllerId;
    
    /** 标志位 - 用于表示特殊状态或功能标志 */
    private byte flags;

    /** 左摇杆X轴位置值 */
    private short leftStickX;

    /** 左摇杆Y轴位置值 */
    private short leftStickY;
    
    /** 右摇杆X轴位置值 */
    private short rightStickX;
    
    /** 右摇杆Y轴位置值 */
    private short rightStickY;
    
    /** 左扳机值 */
    private byte leftTrigger;
    
    /** 右扳机值 */
    private byte rightTrigger;


    /**
     * 构造函数 - 初始化GamepadState数据包的所有字段
     * @param controllerId 控制器ID
     * @param flags 标志位
     * @param leftStickX 左摇杆X轴位置
     * @param leftStickY 左摇杆Y轴位置
     * @param rightStickX 右摇杆X轴位置
     * @param rightStickY 右摇杆Y轴位置
     * @param leftTrigger 左扳机值
     * @param rightTrigger 右扳机值
     */
    public GamepadStatePacket(byte controllerId, byte flags, short leftStickX, short leftStickY, short rightStickX, short rightStickY, byte leftTrigger, byte rightTrigger) {
        // Type 0x6 is defined here rather than among Packet's TYPE_ constants.
        super(PACKET_TYPE);
        this.controllerId = controllerId;
        this.flags = flags;
        this.leftStickX = leftStickX;
        this.leftStickY = leftStickY;
        this.rightStickX = rightStickX;
        this.rightStickY = rightStickY;
        this.leftTrigger = leftTrigger;
        this.rightTrigger = rightTrigger;
    }

    /**
     * 将GamepadState数据按顺序写入字节缓冲区
     * 数据格式：控制器ID(1字节) + 标志位(1字节) + 左摇杆X(2字节) + 左摇杆Y(2字节) + 右摇杆X(2字节) + 右摇杆Y(2字节) + 左扳机(1字节) + 右扳机(1字节)
     * @param byteBuf 目标字节缓冲区
     */
    @Override
    void writePayload(ByteBuffer byteBuf) {
        byteBuf.put(this.controllerId);
        byteBuf.put(this.flags);
        // Shorts use the buffer's byte order, which is big-endian unless the caller changed it.
        byteBuf.putShort(this.leftStickX);
        byteBuf.putShort(this.leftStickY);
        byteBuf.putShort(this.rightStickX);
        byteBuf.putShort(this.rightStickY);
        byteBuf.put(this.leftTrigger);
        byteBuf.put(this.rightTrigger);
    }

    /**
     * 获取数据包大小
     * @return 数据包大小（13字节：1字节类型标识 + 12字节数据）
     */
    @Override
    public short getPacketSize() {
        // 1 type + id + flags + four 2-byte stick values + two triggers = 13. Keep this in step
        // with writePayload.
        return 0xD;
    }
    
    /**
     * 设置右摇杆X轴位置
     * @param rightStickX 右摇杆X轴位置值
     */
    public void setRightStickX(short rightStickX) {
        // Only the right stick has setters; all other fields are fixed at construction.
        this.rightStickX = rightStickX;
    }
    
    /**
     * 获取右摇杆X轴位置
     * @return 右摇杆X轴位置值
     */
    public short getRightStickX() {
        return this.rightStickX;
    }
    
    /**
     * 设置右摇杆Y轴位置
     * @param rightStickY 右摇杆Y轴位置值
     */
    public void setRightStickY(short rightStickY) {
        this.rightStickY = rightStickY;
    }
    
    /**
     * 获取右摇杆Y轴位置
     * @return 右摇杆Y轴位置值
     */
    public short getRightStickY() {
        return this.rightStickY;
    }
}
