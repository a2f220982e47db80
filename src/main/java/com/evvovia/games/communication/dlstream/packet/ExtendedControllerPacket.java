/*
 * Encodes one gamepad's buttons, triggers and stick positions as a fixed 15-byte packet. The
 * caller sets fields in any order through the setters, then Packet.write emits the type byte 3
 * followed by writePayload's fixed field order. Fields keep their values between writes, so one
 * instance can be reused and only changed fields need to be set again. Any field that is never set
 * is sent as 0.
 */
package com.evvovia.games.communication.dlstream.packet;

import java.nio.ByteBuffer;

/**
 * 扩展控制器数据包类
 * 用于处理支持十字键、模拟摇杆和模拟板机的游戏控制器
 */
public class ExtendedControllerPacket extends Packet {

    /** 控制器ID，用于标识不同的控制器设备 */
    private byte controllerIndex;
    /** 按钮状态位掩码，使用GamepadButtons中定义的BUTTON_和DPAD_位标志 */
    private short buttons;
    /** 左板机模拟值 */
    private byte leftTrigger;
    /** 右板机模拟值 */
    private byte rightTrigger;
    /** 左摇杆X轴位置，16位有符号数 */
    private short leftStickX;
    /** 左摇杆Y轴位置，16位有符号数 */
    private short leftStickY;
    /** 右摇杆X轴位置，16位有符号数 */
    private short rightStickX;
    /** 右摇杆Y轴位置，16位有符号数 */
    private short rightStickY;

    /**
     * This is the final payload byte, and it stays 0 unless setReserved is called.
     */
    private byte reserved;

    /**
     * 构造函数
     * 调用父类构造函数，设置数据包类型为扩展控制器类型
     */
    public ExtendedControllerPacket() {
        super(TYPE_EXTENDED_CONTROLLER);
    }

    /**
     * 获取数据包大小
     * 扩展控制器数据包的总大小为15字节
     * 
     * @return 数据包大小（字节）
     */
    @Override
    public short getPacketSize() {
        // The size is the type byte plus the payload: 1 index + 2 buttons + 1 + 1 triggers + 4 × 2
        // stick axes + 1 reserved = 1 + 14 = 15.
        return 0xF;
    }

    /**
     * 设置控制器索引
     * 
     * @param controllerIndex 控制器ID，用于标识设备
     */
    public void setControllerIndex(byte controllerIndex) {
        this.controllerIndex = controllerIndex;
    }

    /**
     * 设置左板机值
     * 
     * @param leftTrigger 左板机模拟值
     */
    public void setLeftTrigger(byte leftTrigger) {
        this.leftTrigger = leftTrigger;
    }

    /**
     * 设置左摇杆Y轴位置
     * 
     * @param leftStickY 左摇杆Y轴位置值
     */
    public void setLeftStickY(short leftStickY) {
        this.leftStickY = leftStickY;
    }

    /**
     * 设置右板机值
     * 
     * @param rightTrigger 右板机模拟值
     */
    public void setRightTrigger(byte rightTrigger) {
        this.rightTrigger = rightTrigger;
    }

    /**
     * 设置右摇杆Y轴位置
     * 
     * @param rightStickY 右摇杆Y轴位置值
     */
    public void setRightStickY(short rightStickY) {
        this.rightStickY = rightStickY;
    }

    /**
     * 设置按钮状态
     * 
     * @param buttons 按钮状态位掩码
     */
    public void setButtons(short buttons) {
        this.buttons = buttons;
    }

    /**
     * 设置左摇杆X轴位置
     * 
     * @param leftStickX 左摇杆X轴位置值
     */
    public void setLeftStickX(short leftStickX) {
        this.leftStickX = leftStickX;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    /**
     * 设置右摇杆X轴位置
     * 
     * @param rightStickX 右摇杆X轴位置值
     */
    public void setRightStickX(short rightStickX) {
        this.rightStickX = rightStickX;
    }

    /**
     * 将数据包负载写入字节缓冲区
     * 按照固定格式依次写入所有控制器数据
     * 
     * @param byteBuf 目标字节缓冲区
     */
    @Override
    void writePayload(ByteBuffer byteBuf) {
        // Receivers parse by position, so this order fixes the wire layout. Each putShort writes
        // in the buffer's current byte order, which is big-endian unless the caller changed it.
        byteBuf.put(this.controllerIndex);
        byteBuf.putShort(this.buttons);
        byteBuf.put(this.leftTrigger);
        byteBuf.put(this.rightTrigger);
        byteBuf.putShort(this.leftStickX);
        byteBuf.putShort(this.leftStickY);
        byteBuf.putShort(this.rightStickX);
        byteBuf.putShort(this.rightStickY);
        byteBuf.put(this.reserved);
    }
}
