/*
 * Decodes and encodes a protobuf message whose only field is a repeated list of ForwardBody
 * messages under field number 1. mergeFrom appends each field-1 entry via addModInfos, and writeTo
 * emits the entries in list order, so a round trip keeps their order. getSerializedSize sums the
 * entry sizes into cachedSize, which getCachedSize computes on demand.
 */
package tencent.im.s2c.msgtype0x210.submsgtype0x27;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SubMsgType0x27$MsgBody extends MessageMicro
{
  public static final int RPT_MSG_MOD_INFOS_FIELD_NUMBER = 1;
  /**
   * Minus one means no size has been computed yet.
   */
  private int cachedSize;
  private List<SubMsgType0x27$ForwardBody> modInfos = Collections.emptyList();
  
  public SubMsgType0x27$MsgBody()
  {
    this.cachedSize = -1;
  }
  
  public static SubMsgType0x27$MsgBody parseFrom(byte[] paramArrayOfByte)
  {
    return (SubMsgType0x27$MsgBody)new SubMsgType0x27$MsgBody().mergeFrom(paramArrayOfByte);
  }
  
  public static SubMsgType0x27$MsgBody parseFrom(CodedInputStreamMicro paramCodedInputStreamMicro)
  {
    return new SubMsgType0x27$MsgBody().mergeFrom(paramCodedInputStreamMicro);
  }
  
  public SubMsgType0x27$MsgBody addModInfos(SubMsgType0x27$ForwardBody paramForwardBody)
  {
    if (paramForwardBody == null) {
      throw new NullPointerException();
    }
    // The initial emptyList cannot be added to, so it is replaced by an ArrayList before the first
    // add.
    if (this.modInfos.isEmpty()) {
      this.modInfos = new ArrayList();
    }
    this.modInfos.add(paramForwardBody);
    return this;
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
  
  public List<SubMsgType0x27$ForwardBody> getModInfos()
  {
    return this.modInfos;
  }
  
  public SubMsgType0x27$ForwardBody getModInfos(int paramInt)
  {
    return this.modInfos.get(paramInt);
  }
  
  public int getModInfosCount()
  {
    return this.modInfos.size();
  }
  
  public int getSerializedSize()
  {
    int i = 0;
    Iterator localIterator = getModInfos().iterator();
    int j = 0;
    for (;;)
    {
      // i takes the running total j at the start of each pass, so when the iterator runs out i
      // holds the full sum; with no entries both stay 0 and the size is 0.
      i = j;
      if (!localIterator.hasNext()) {
        break;
      }
      int k = CodedOutputStreamMicro.computeMessageSize(1, (SubMsgType0x27$ForwardBody)localIterator.next());
      j += k;
    }
    this.cachedSize = i;
    return i;
  }
  
  public SubMsgType0x27$MsgBody mergeFrom(CodedInputStreamMicro paramCodedInputStreamMicro)
  {
    for (;;)
    {
      int i = paramCodedInputStreamMicro.readTag();
      if (i == 0) {
        return this;
      }
      // Tag 10 is field 1 with length-delimited wire type (1 << 3 | 2); each such entry is decoded
      // into a new ForwardBody.
      if (i == 10)
      {
        SubMsgType0x27$ForwardBody localForwardBody = new SubMsgType0x27$ForwardBody();
        paramCodedInputStreamMicro.readMessage(localForwardBody);
        addModInfos(localForwardBody);
      }
      else if (!super.parseUnknownField(paramCodedInputStreamMicro, i))
      {
        return this;
      }
    }
  }
  
  public SubMsgType0x27$MsgBody setModInfos(int paramInt, SubMsgType0x27$ForwardBody paramForwardBody)
  {
    if (paramForwardBody == null) {
      throw new NullPointerException();
    }
    // Only replaces an entry at an index that already exists.
    this.modInfos.set(paramInt, paramForwardBody);
    return this;
  }
  
  public void writeTo(CodedOutputStreamMicro paramCodedOutputStreamMicro)
  {
    Iterator localIterator = getModInfos().iterator();
    while (localIterator.hasNext()) {
      paramCodedOutputStreamMicro.writeMessage(1, (SubMsgType0x27$ForwardBody)localIterator.next());
    }
  }
}
