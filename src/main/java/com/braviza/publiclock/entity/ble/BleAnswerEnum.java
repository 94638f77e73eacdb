/*
 * Groups the reply codes of the Bluetooth lock into annotation types that serve only as constant
 * holders. They have source retention, so nothing of them remains at run time except the constant
 * values, which are compiled into the code that uses them. Lock state, command execution and
 * password adding use int codes. Member adding and deletion use short strings.
 */
package com.braviza.publiclock.entity.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Values overlap between groups: 0x02 is WAKE in LockState, NO_RIGHT_TO_VISIT in ExecuteState and
 * USER_NON_EXISTENT in PasswordAddState, and "success" and "fail" appear in both string groups, so
 * a value means something only within its own group.
 */
public class BleAnswerEnum {


    /**
     * 上电状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockState {

        //唤醒锁
        int WAKE = 0x02;

        //成功打开锁
        int LOCK_ON = 0x14;

        //成功关闭锁
        int LOCK_OFF = 0x13;


        //添加密码模式
        int ADD_PASSWORD = 0x0B;

        //添加密码失败
        int PASSWORD_CONFIG_FAIL = 0x19;

    }

    /**
     * 执行指令的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteState {

        //成功
        int SUCCESS = 0x00;

        //数据验证失败
        int DATA_VALIDATION_FAIL = 0x01;

        //无权访问
        int NO_RIGHT_TO_VISIT = 0x02;

        //缓冲区溢出
        int BUFFER_OVERFLOW = 0x03;

        //锁正忙
        int BUSY = 0x04;

        //超时
        int OVERTIME = 0x05;

        //失败
        int FAIL = 0x30;

        //未知命令
        int UNKNOWN_COMMAND = 0x80;
    }

    /**
     * 添加用户的执行状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberAddState {

        //成功
        String ADD_SUCCESS = "success";

        //用户已存在
        String ADD_FAIL_EXISTS = "exists";

        //名额已满
        String ADD_FAIL_FULL = "full";

        //失败
        String ADD_FAIL = "fail";


    }

    /**
     * 删除的执行状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeleteState {

        //成功
        String DELETE_SUCCESS = "success";

        //失败
        String DELETE_FAIL = "fail";
    }

    /**
     * 添加密码的执行状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PasswordAddState {

        //成功
        int SUCCESS = 0x00;

        //数据验证失败
        int DATA_VALIDATION_FAIL = 0x01;

        //用户不存在
        int USER_NON_EXISTENT = 0x02;

        //锁密码已满
        int PASSWORD_FULL = 0x03;

        //密码已存在
        int PASSWORD_EXISTENT = 0x04;

        //超时
        int OVERTIME = 0x05;

        //失败
        int FAIL = 0x30;
    }
}
