/*
 * Decodes and encodes a protobuf message with two optional fields: an int read and written as a
 * uint32 varint under field 1, and a byte string under field 2. Each field has a presence flag
 * that only its setter raises, and both getSerializedSize and writeTo include a field only when
 * its flag is set. mergeFrom fills the fields through the setters, so any field read from input is
 * marked present, and a repeated tag overwrites the earlier value.
 */
package tencent.im.s2c.msgtype0x210.submsgtype0x27;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

public final class SubMsgType0x27$ProfileInfo extends MessageMicro
{
  public static final int BYTES_VALUE_FIELD_NUMBER = 2;
  public static final int UINT32_FIELD_FIELD_NUMBER = 1;
  private int cachedSize;
  /**
   * Flags are kept apart from the values so that a 0 or an empty byte string set explicitly is
   * still encoded.
   */
  private boolean hasBytesValue;
  private boolean hasUint32Field;
  private ByteStringMicro bytesValue = ByteStringMicro.EMPTY;
  private int uint32Field = 0;
  
  public SubMsgType0x27$ProfileInfo()
  {
    this.cachedSize = -1;
  }
  
  public static SubMsgType0x27$ProfileInfo parseFrom(byte[] paramArrayOfByte)
  {
    return (SubMsgType0x27$ProfileInfo)new SubMsgType0x27$ProfileInfo().mergeFrom(paramArrayOfByte);
  }
  
  public static SubMsgType0x27$ProfileInfo parseFrom(CodedInputStreamMicro paramCodedInputStreamMicro)
  {
    return new SubMsgType0x27$ProfileInfo().mergeFrom(paramCodedInputStreamMicro);
  }
  
  public final boolean isInitialized()
  {
    return true;
  }
  
  public int getCachedSize()
  {
    if (this.cachedSize < 0) {
      getSerializedSize();
    }
    return this.cachedSize;
  }
  
  public ByteStringMicro getBytesValue()
  {
    return this.bytesValue;
  }
  
  public boolean hasBytesValue()
  {
    return this.hasBytesValue;
  }
  
  public int getSerializedSize()
  {
    // Sums the present fields; e.g. uint32Field 5 and a 3-byte bytesValue give (1 + 1) + (1 + 1 +
    // 3) = 7, and neither set gives 0.
    int i = 0 + 0;
    int j = i;
    if (hasUint32Field()) {
      j = i + CodedOutputStreamMicro.computeUInt32Size(1, getUint32Field());
    }
    i = j;
    if (hasBytesValue()) {
      i = j + CodedOutputStreamMicro.computeBytesSize(2, getBytesValue());
    }
    this.cachedSize = i;
    return i;
  }
  
  public int getUint32Field()
  {
    return this.uint32Field;
  }
  
  public boolean hasUint32Field()
  {
    return this.hasUint32Field;
  }
  
  public SubMsgType0x27$ProfileInfo mergeFrom(CodedInputStreamMicro paramCodedInputStreamMicro)
  {
    for (;;)
    {
      int i = paramCodedInputStreamMicro.readTag();
      if (i == 0) {
        return this;
      }
      // Tag 8 is field 1 as a varint; tag 18 is field 2 length-delimited.
      if (i == 8)
      {
        setUint32Field(paramCodedInputStreamMicro.readUInt32());
      }
      else if (i == 18)
      {
        setBytesValue(paramCodedInputStreamMicro.readBytes());
      }
      else if (!super.parseUnknownField(paramCodedInputStreamMicro, i))
      {
        return this;
      }
    }
  }
  
  public SubMsgType0x27$ProfileInfo setBytesValue(ByteStringMicro paramByteStringMicro)
  {
    this.hasBytesValue = true;
    this.bytesValue = paramByteStringMicro;
    return this;
  }
  
  public SubMsgType0x27$ProfileInfo setUint32Field(int paramInt)
  {
    this.hasUint32Field = true;
    this.uint32Field = paramInt;
    return this;
  }
  
  public void writeTo(CodedOutputStreamMicro paramCodedOutputStreamMicro)
  {
    if (hasUint32Field()) {
      paramCodedOutputStreamMicro.writeUInt32(1, getUint32Field());
    }
    if (hasBytesValue()) {
      paramCodedOutputStreamMicro.writeBytes(2, getBytesValue());
    }
  }
}
