/*
 * Int values for building device commands: one marker constant plus command codes, grouped as
 * basic, upgrade and unlock commands. Every value fits in one unsigned byte, from 0x0B up to 0xF5.
 * A cast to byte turns values from 0x80 up negative, for example 0xB1, 0xE2 and 0xF5.
 */
package com.braviza.publiclock.constant;

/**
 * @describe 指令构造器相关常量
 */
public class InstructionsConstant {
    /**
     * Kept as an int so it equals 245. (byte) 0xF5 is -11, so a signed byte read from data matches
     * this value only after masking with 0xFF.
     */
    public static final int INSTRUCTIONS_STX = 0xF5;

    //基础指令
    public static final int INSTRUCTIONS_CMD_READ_SYSTEM_DATA = 0x0B;//系统数据读取
    /**
     * Each command code in this class is distinct. A new code must not reuse an existing one, or
     * two commands could no longer be told apart by their code.
     */
    public static final int INSTRUCTIONS_CMD_SET_SYSTEM_DATA = 0x10;//系统数据设置
    public static final int INSTRUCTIONS_CMD_READ_DATA = 0x11;//读取数据
    public static final int INSTRUCTIONS_CMD_DEVICE_VERIFY = 0x12;//设备认证
    public static final int INSTRUCTIONS_CMD_CALIBRATE_TIME = 0x18;//校准时间
    public static final int INSTRUCTIONS_CMD_ADD_USER = 0x19;//添加用户
    public static final int INSTRUCTIONS_CMD_ADD_PASSWORD = 0x1A;//添加密码
    public static final int INSTRUCTIONS_CMD_DELETE_USER = 0x1B;//删除用户
    public static final int INSTRUCTIONS_CMD_DELETE_PASSWORD = 0x1C;//删除密码
    public static final int INSTRUCTIONS_CMD_INITIALIZATION = 0x1F;//初始化密钥
    public static final int INSTRUCTIONS_CMD_REGISTER=0x20;//注册
    public static final int INSTRUCTIONS_CMD_STATE_QUERY=0x23;//状态查询
    public static final int INSTRUCTIONS_CMD_UPDATE_USER_INFO=0x25;//更新用户信息
    public static final int INSTRUCTIONS_CMD_UPDATE_SECRET_KEY_INFO=0x26;//更新密钥信息
    public static final int INSTRUCTIONS_CMD_REMOTE_ADD_PASSWORD=0x27;//远程增加密码
    public static final int INSTRUCTIONS_CMD_DATA_TRANSMISSION=0x91;//数据传输
    public static final int INSTRUCTIONS_CMD_WRITE_DATA_INFORMATION=0x51;//写数据信息

    //升级指令
    public static final int INSTRUCTIONS_CMD_UPGRADE_ACTIVATION =0x70;//升级激活指令

    //开锁指令
    public static final int INSTRUCTIONS_CMD_SWITCH_LOCK = 0xB1;//开锁指令

    /**
     * Sits outside the groups above. Like 0xB1 and 0x91, it is above 0x7F, so a comparison against
     * a signed byte needs the 0xFF mask.
     */
    public static final int INSTRUCTIONS_CMD_LOCK_STATE =0xE2;//查询设备开/关锁状态
}
