/*
 * Parsed login or register reply; Gson maps user_id to an int, so a non-numeric id fails the
 * parse.
 */
package com.braviza.publiclock.entity.user;

import com.google.gson.annotations.SerializedName;

/**
 * Returned by register and login: the user id and the token sent as "Access-Token".
 */
public class AccessToken {

    @SerializedName("user_id")
    private int userId;

    private String token;

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
