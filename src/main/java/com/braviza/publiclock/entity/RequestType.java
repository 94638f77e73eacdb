/*
 * Ten request kinds: login, registration, verify codes, gestures, phone, device id, language and
 * software.
 */
package com.braviza.publiclock.entity;

public enum RequestType {
    LOGIN,
    REGISTER,
    GET_VERIFY_CODE,
    VERIFY_VERIFY_CODE,
    UPDATE_GESTURE,
    VERIFY_GESTURE,
    UPDATE_PHONE,
    UPDATE_DEVICE_ID,
    SETTING_LANGUAGE,
    UP_SOFTWARE
}
