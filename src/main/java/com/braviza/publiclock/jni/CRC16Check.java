/*
 * Bridges to a native library that returns a 16-bit CRC for a byte array and a length.
 */
package com.braviza.publiclock.jni;

/**
 * @description crc校验
 */
public class CRC16Check {

    static {
        System.loadLibrary("CRC16Check");
    }

    public native short getCrcCheckNum(byte[] data, int len);

}
