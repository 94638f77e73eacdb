/*
 * String codes for app type, login command, verification-code command and verification-code type,
 * each held as constants inside a source-retention annotation that serves only as a namespace and
 * leaves nothing in the compiled class.
 */
package com.braviza.publiclock.entity.user;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserEnum {

    // App应用类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {
        // 公共锁
        String PUBLIC = "1";
        // 公寓锁
        String APARTMENT = "2";
        // 定制公共锁
        String PUBLIC_CUSTOM = "3";
        // 定制公寓锁
        String APARTMENT_CUSTOM = "4";
        // 工程锁
        String ENGINEERING = "5";
        // 工程锁定制
        String ENGINEERING_CUSTOM = "6";
    }

    // 登录指令
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginCmd {
        /**
         * UPDATE exists in both LoginCmd and VerifyCodeType with different values, so always
         * qualify it by its enclosing type.
         */
        String LOGIN = "login";
        String UPDATE = "update";
    }

    // 验证码指令
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyCodeCmd {
        String GET = "get";
        String VERIFY = "verify";
    }

    // 验证码类别
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyCodeType {
        String REGISTER = "1";
        String FORGET = "2";
        String UPDATE = "3";
    }

}
