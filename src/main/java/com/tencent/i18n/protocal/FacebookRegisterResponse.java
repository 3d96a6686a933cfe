/*
 * Turns the server's reply to a registration request into an account number string. The reply is
 * TEA-decrypted with the key returned by FacebookRegisterProtocal.getTeaKey, and its first 8 bytes
 * become the number. An empty reply, or a failed decryption, yields "0".
 */
package com.tencent.i18n.protocal;

import android.annotation.SuppressLint;

import com.tencent.mobileqq.utils.TEACryptor;
import com.tencent.qphone.base.util.QLog;

import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

public class FacebookRegisterResponse {
    public static final int SUCCESS = 0x00;
    public static final int FBKEY_INVALID = 0x01;
    public static final int EMAIL_ALREADY_EXIST = 0x02;
    public static final int SECURITY_LIMITED = 0x03;
    public static final int REGISTER_FAILED = 0x04;
    public static final int REGISTER_SUCCESS_BINDING_EMAIL_ERROR = 0x05;

    private String uin;

    private FacebookRegisterResponse(String uin) {
        this.uin = uin;
    }

    public String getUin() {
        return this.uin;
    }

    @SuppressLint("NewApi")
    public static FacebookRegisterResponse decode(byte[] value, byte[] teaKey) {

        IoBuffer ioBuffer = IoBuffer.wrap(value);
        byte[] decriptBytes = new byte[value.length];
        ioBuffer.get(decriptBytes);
        String uin;
        // An empty reply is never decrypted and yields "0".
        if (decriptBytes.length == 0) {
            uin = "0";
        } else {
            TEACryptor teaCryptor = new TEACryptor();
            decriptBytes = teaCryptor.decrypt(decriptBytes, teaKey);

            byte[] ddwUin = null;
            try {
                // If decrypt returns null, copyOfRange throws and the result is "0"; a result
                // shorter than 8 bytes is padded with zeros at the end instead.
                ddwUin = Arrays.copyOfRange(decriptBytes, 0, 8);
            } catch (Exception e) {
                return new FacebookRegisterResponse("0");
            }
            // The bytes are read as a big-endian 64-bit number and turned into its decimal text.
            uin = String.valueOf(IoBuffer.wrap(ddwUin).getLong());
            QLog.d("FacebookRegisterResponse", 2, "ddwUin = " + uin);
        }
        
        return new FacebookRegisterResponse(uin);
    }
}
