package com.braviza.publiclock.entity.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 蓝牙指令枚举类
 */
public class BleInstructionsEnum {

    /**
     * 读取锁系统值类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReadSystemDataType {

        //波特率
        int BAUD_RATE = 0x01;

        //地址信息
        int ADDRESS_INFO = 0x02;

        //MCU UID
        int MCU_UID = 0x03;

        //存储 UID
        int STORAGE_UID = 0x04;

        //系统版本号
        int SYSTEM_VERSION_CODE = 0x05;

        //子系统版本号
        int SUBSYSTEM_VERSION_CODE = 0x06;

        //资源文件版本号
        int RESOURCE_FILE_VERSION = 0x07;

        //指纹模块型号
        int FINGERPRINT_MODULE_MODEL = 0x08;

        //内核库版本
        int KERNEL_LIBRARY_VERSION = 0x09;

        //读取 AES 向量 ID
        int READ_AES_VECTORS_ID = 0x0A;

        //读取 NB-Iot 模块信息
        int READ_NB_INFO = 0x0C;

        //bootloader版本
        int BOOTLOADER_VERSION = 0x0E;

        //容量空间命令
        int CAPACITY_SPACE = 0x10;

        //支持的功能信息内容
        int SUPPORT_FUNCTION_INFO_CONTENT = 0x0F;

        //获取数据配置
        int CONFIGURE_INFO = 0x12;
    }

    /**
     * 读取数据类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReadDataType {

        //读取版本号
        int VERSION_NUMBER = 0x05;

        //读取锁的随机数
        int DEVICE_RANDOM_NUMBER = 0x20;
    }

    /**
     * 设置系统信息类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SetSystemDataType {
        //设置波特率
        int BAUD = 0x01;

        //设置 AES 加密信息
        int AES_ENCRYPTION_INFO = 0x0B;

        //防撬设置
        int ANTI_PRYING = 0x0D;
    }

    /**
     * 锁的初始化方式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface initializationLock {

        //返回出厂模式
        int RETURN_FACTORY = 0x00;

        //不改变当前模式
        int NOT_CHANGE_MODE = 0x01;

        //未设置密码
        int NOT_SET_PASSWORD = 0x02;
    }

    /**
     * 开关锁动作
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchLockAction {

        //开关锁
        int NORMAL_UNLOCK = 0x01;

        //长开
        int NORMALLY_OPEN = 0x02;

        //手动关闭
        int CLOSE_LOCK = 0x03;

        //限时开锁
        int LIMITED_TIME_SWITCH_LOCK = 0x11;
    }

    /**
     * 用户身份
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserIdentity {

        //不更新
        int NO_UPDATE = 0x00;

        //管理员
        int MASTER = 0x02;

        //子女
        int CHILD = 0x03;

        //查看者
        int GUEST = 0x04;

        //保姆
        int NANNY = 0x05;

        //钟点工
        int HOURLY_WORKERS = 0x06;

        //临时工
        int CASUAL_LABORER = 0x07;
    }

    /**
     * 密码类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PasswordType {

        //密码
        int PASSWORD = 0x01;

        //指纹
        int FINGERPRINT = 0x02;

        //卡片
        int CARD = 0x03;

        //所有
        int ALL = 0xFF;
    }
}
