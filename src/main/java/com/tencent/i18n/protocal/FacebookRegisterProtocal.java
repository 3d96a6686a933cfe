/*
 * Builds the binary body of a registration request. An 8-byte random value, preceded by the
 * version byte, is RSA-encrypted with the key from RSAEncrypt. The MD5 of the same 8 bytes is the
 * TEA key that encrypts a body of length-prefixed autokey and email, a type byte and an optional
 * nickname. create is the only way to build one; encodeWithBuffer and toBytes both lay out
 * version, RSA length, RSA block, body length and body. getTeaKey hands the key to
 * FacebookRegisterResponse.decode for the reply.
 */
package com.tencent.i18n.protocal;

import com.tencent.i18n.protocal.util.RSAEncrypt;
import com.tencent.i18n.protocal.util.UInt16;
import com.tencent.i18n.protocal.util.UInt8;
import com.tencent.mobileqq.utils.TEACryptor;
import com.tencent.qphone.base.util.QLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.apache.mina.core.buffer.IoBuffer;

public class FacebookRegisterProtocal {
    /**
     * Version 1 is written both inside the RSA plaintext and as the first byte of the frame.
     */
    private UInt8 version = new UInt8((short)1);

    private UInt16 rsaEncryptedLength;

    private byte[] rsaEncrypted;

    private UInt16 encryptedBodyLength;

    private byte[] encryptedBody;

    private byte[] teaKey;

    private static final short TYPE_FACEBOOK = 1;

    private static final String CHAR_SET = "utf-8";

    /**
     * If either encryption throws, the exception is only printed and the related fields stay null,
     * so encoding then fails on them.
     */
    private FacebookRegisterProtocal(Long random, String autokey, String email, String nickname) {

        // ByteBuffer writes big-endian by default, so a random value of 1 becomes seven zero bytes
        // followed by 01.
        byte[] ddwRandom = ByteBuffer.allocate(8).putLong(random).array();

        RSAEncrypt rsaEncrypt = new RSAEncrypt();
        // 9-byte plaintext: the version at index 0 and the 8 random bytes at indexes 1 to 8.
        byte[] framelTmp = new byte[9];
        framelTmp[0] = version.byteValue();
        System.arraycopy(ddwRandom, 0, framelTmp, 1, ddwRandom.length);
        try {
            rsaEncrypted = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), framelTmp);
            rsaEncryptedLength = new UInt16(rsaEncrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BodyData bodyData = new BodyData(autokey, email, nickname);
        TEACryptor teaCryptor = new TEACryptor();
        try {
            // 以随机数的 MD5 作为 TEA 密钥
            teaKey = md5(ddwRandom);
            // The TEA key is kept in a field because the server's reply is encrypted with it too.
            encryptedBody = teaCryptor.encrypt(bodyData.encode(), teaKey);
            encryptedBodyLength = new UInt16(encryptedBody.length);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public byte[] getTeaKey() {
        return teaKey;
    }

    /**
     * Reads the first four elements as decimal octets; fewer than four elements or a non-number
     * throws. Values above 127 wrap to negative bytes, so 192 is stored as -64.
     */
    public byte[] parseIpBytes(String[] ip) {
        byte[] ipByte = new byte[4];
        for (int i = 0; i < 4; i++) {
            int pos = Integer.parseInt(ip[i]);
            byte posByte;
            if (pos > 127) {
                posByte = (byte)pos;
            } else {
                posByte = (byte)pos;
            }
            ipByte[i] = posByte;
        }
        return ipByte;
    }

    /**
     * Starts at 16 bytes; auto-expand grows the buffer as puts pass its capacity.
     */
    private IoBuffer newIoBuffer() {
        IoBuffer buffer = IoBuffer.allocate(16);
        buffer.setAutoExpand(true);
        return buffer;
    }

    /**
     * 获取本机IP
     */
    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address found on any interface, which may be IPv6, or
            // null when none exists or listing fails.
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            QLog.e("WifiPreference IpAddress", 2, ex.toString());
        }
        return null;
    }

    public static FacebookRegisterProtocal create(long ddwRandom, String autoKey, String email, String nickName) {

        QLog.d("FacebookRegister", 2, "create, email = " + email);
        return new FacebookRegisterProtocal(ddwRandom, autoKey, email, nickName);
    }

    private byte[] md5(byte[] ddwRandom) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(ddwRandom);
        return md.digest();
    }

    /**
     * With a 128-byte RSA block and a 40-byte body, the length is 1 + 2 + 128 + 2 + 40 = 173.
     */
    public int getPayloadLength() {

        int length = 0;
        length += 1; // version
        length += 2; // rsaEncryptedLength
        length += this.rsaEncrypted.length;
        length += 2; // encryptedBodyLength
        length += this.encryptedBody.length;

        return length;
    }

    @Deprecated
    public byte[] toBytes() {
        // Same layout as encodeWithBuffer, written at hand-tracked offsets, with each part also
        // logged in hex.
        byte[] payload = new byte[getPayloadLength()];
        payload[0] = this.version.toByte();

        int offset = 1;
        logHex("wRSAEncLen", new UInt16(rsaEncrypted.length).toBytes());
        byte[] rsaBytes = new UInt16(rsaEncrypted.length).toBytes();
        System.arraycopy(rsaBytes, 0, payload, offset, 2);

        offset += 2;
        logHex("RSA_Pub(ddwRandom)", rsaEncrypted);
        System.arraycopy(this.rsaEncrypted, 0, payload, offset, rsaEncrypted.length);

        offset += rsaEncrypted.length;
        logHex("wEncLen", new UInt16(encryptedBody.length).toBytes());
        byte[] encBodydBtyes = new UInt16(encryptedBody.length).toBytes();
        System.arraycopy(encBodydBtyes, 0, payload, offset, 2);

        offset += 2;
        logHex("encry_body", encryptedBody);
        System.arraycopy(encryptedBody, 0, payload, offset, encryptedBody.length);

        offset += encryptedBody.length;
        return payload;
    }

    public byte[] encodeWithBuffer() {
        IoBuffer ioBuffer = newIoBuffer();
        ioBuffer.put(this.version.byteValue());
        ioBuffer.put(this.rsaEncryptedLength.toBytes());
        ioBuffer.put(this.rsaEncrypted);
        ioBuffer.put(this.encryptedBodyLength.toBytes());
        ioBuffer.put(this.encryptedBody);
        // flip sets the limit to the bytes written, so remaining() is exactly the encoded length.
        ioBuffer.flip();
        byte[] encoded = new byte[ioBuffer.remaining()];
        ioBuffer.get(encoded);
        return encoded;
    }

    /**
     * Non-static so that encode can use the outer newIoBuffer.
     */
    private class BodyData {
        public BodyData(String autokey, String email, String nickName) {
            this.autokey = autokey;
            this.email = email;
            this.nickName = nickName;
        }

        private String autokey;
        private String email;
        private String nickName;

        public byte[] encode() {
            Charset charset = Charset.forName(CHAR_SET);
            // autokey and email must be non-null; only the nickname is optional.
            byte[] autokeyBytes = autokey.getBytes(charset);
            byte[] emailBytes = email.getBytes(charset);

            IoBuffer buffer = newIoBuffer();
            buffer.put(new UInt16(autokeyBytes.length).toBytes());
            buffer.put(autokeyBytes);
            buffer.put(new UInt16(emailBytes.length).toBytes());
            buffer.put(emailBytes);
            buffer.put(new UInt8(TYPE_FACEBOOK).byteValue());
            // A null nickname leaves out both its length and its bytes, so the body then ends at
            // the type byte.
            if (nickName != null) {
                byte[] nickNameBytes = nickName.getBytes(charset);
                buffer.put(new UInt16(nickNameBytes.length).toBytes());
                buffer.put(nickNameBytes);
            }

            buffer.flip();
            byte[] encoded = new byte[buffer.remaining()];
            buffer.get(encoded);
            return encoded;
        }
    }

    private void logHex(String name, byte[] values) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            // Masking with 0xFF makes negative bytes print as two digits: -1 becomes "FF " and 10
            // becomes "0A ".
            String hex = Integer.toHexString(0xFF & values[i]);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buff.append(hex.toUpperCase() + " ");
        }
        QLog.d("FacebookRegisterProtocal", 2, name + ": " + buff.toString());
    }
}
