/*
 * Constant groups for lock data, each held in a source-retention annotation type that exists only
 * at compile time. Role and OpenLockType use strings, so OpenLockType values are "0" to "3" rather
 * than ints. The other groups use ints, and most start at 0, while LockType and UserType start at
 * 1. UserState and UnlockModeState have the same three values. A PasswordType group also exists in
 * BleInstructionsEnum with other codes (0x01 is PASSWORD there, 1 is TIME_INTERVAL here), so an
 * import must pick the intended one.
 */
package com.braviza.publiclock.entity.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only a namespace for the nested groups; it has no fields or methods of its own.
 */
public class LockEnum {


    /**
     * 角色
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Role {

        /**
         * Role values are strings, the same type as the role field of LockInfo.
         */
        String ADMIN = "admin";

        String USER = "user";
    }

    /**
     * 锁的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockType {

        /**
         * The values satisfy BLUETOOTH | NB == BLUETOOTH_NB, since 1 | 2 = 3.
         */
        int BLUETOOTH = 1;

        int NB = 2;

        int BLUETOOTH_NB = 3;
    }

    /**
     * 锁的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockState {

        //正常
        int NORMAL = 0;

        //冻结
        int FREEZE = 1;

        //待冻结
        int WAITING_FREEZING = 2;

        //待解冻
        int WAITING_THAWING = 3;
    }

    /**
     * 订阅状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscribeState {

        //未订阅
        int UNSUBSCRIBED = 0;

        //已订阅
        int SUBSCRIBED = 1;

        //待取消订阅
        int WAITING_UNSUBSCRIBED = 2;
    }

    /**
     * 用户状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserState {

        //非法
        int INVALID = 0;

        //合法
        int VALID = 1;

        //删除
        int DELETE = 2;
    }

    /**
     * 用户类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserType {

        //永久
        int PERMANENT = 1;

        //有限次
        int LIMITED = 2;

        //循环可用
        int LOOP = 3;
    }

    /**
     * 开锁模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UnlockModeState {

        //非法
        int INVALID = 0;

        //合法
        int VALID = 1;

        //删除
        int DELETE = 2;
    }

    /**
     * 密码类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PasswordType {

        //临时密码
        int TEMPORARY = 0;

        //时间间隔密码
        int TIME_INTERVAL = 1;

        //永久密码
        int PERMANENT = 2;

        //防止他用密码
        int PREVENTION = 3;
    }


    /**
     * 开锁状态类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenLockState {

        //可以正常开锁
        int NORMAL_OPEN_LOCK = 0;

        //保持开锁
        int HOLD_OPEN_LOCK = 1;

        //锁定报警
        int UNLOCK_ALARM = 2;

        //破坏报警
        int BROKEN_ALARM = 3;

        //临时密码
        int TEMPORARY_PASSWORD = 4;
    }

    /**
     * 开锁类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenLockType {
        //蓝牙开锁
        String BLUETOOTH = "0";

        //密码开锁
        String PASSWORD = "1";

        //指纹开锁
        String FINGERPRINT = "2";

        //卡片开锁
        String CARD = "3";

    }

    /**
     * 电子锁开关状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockSwitchState {

        //打开
        int OPENED = 0;

        //关闭
        int CLOSED = 1;

        //待打开
        int TO_BE_OPEN = 2;

        //待关闭
        int TO_BE_CLOSE = 3;
    }

    /**
     * 临时密码状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemporaryPasswordState {
        //非法
        int INVALID = 0;

        //合法
        int VALID = 1;
    }

}
