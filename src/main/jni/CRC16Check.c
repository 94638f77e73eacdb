/*
 * Native side of com.braviza.publiclock.jni.CRC16Check: the frame checksum of the Bluetooth lock
 * protocol. CRC-16/MODBUS (reflected polynomial 0xA001, initial value 0xFFFF) over the first len
 * bytes of data.
 */
#include <jni.h>

JNIEXPORT jshort JNICALL
Java_com_braviza_publiclock_jni_CRC16Check_getCrcCheckNum(JNIEnv *env, jobject thiz, jbyteArray data, jint len)
{
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    unsigned int crc = 0xFFFF;
    jint i;
    int bit;

    for (i = 0; i < len; i++) {
        crc ^= (unsigned char) bytes[i];
        for (bit = 0; bit < 8; bit++) {
            crc = (crc & 1) ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return (jshort) crc;
}
