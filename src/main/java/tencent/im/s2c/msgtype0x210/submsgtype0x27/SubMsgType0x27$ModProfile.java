/*
 * Decodes and encodes a protobuf message holding an optional 64-bit uin as field 1 and a repeated
 * list of ProfileInfo messages as field 2. mergeFrom reads tags until end of input, storing the
 * uin through setUin and appending each decoded ProfileInfo through addProfileInfos. writeTo emits
 * the same fields in field order. getSerializedSize totals the encoded length and stores it in
 * cachedSize, which getCachedSize reads back after computing it while it is still negative.
 */
package tencent.im.s2c.msgtype0x210.submsgtype0x27;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SubMsgType0x27$ModProfile extends MessageMicro
{
  public static final int RPT_MSG_PROFILE_INFOS_FIELD_NUMBER = 2;
  public static final int UINT64_UIN_FIELD_NUMBER = 1;
  /**
   * Minus one until getSerializedSize first runs, then the byte length from the latest run.
   */
  private int cachedSize;
  /**
   * Presence flag raised only by setUin, so a uin explicitly set to 0 is still written while an
   * unset one is skipped.
   */
  private boolean hasUin;
  private List<SubMsgType0x27$ProfileInfo> profileInfos = Collections.emptyList();
  private long uin = 0L;
  
  public SubMsgType0x27$ModProfile()
  {
    cachedSize = -1;
  }
  
  public static SubMsgType0x27$ModProfile parseFrom(byte[] paramArrayOfByte)
  {
    return (SubMsgType0x27$ModProfile)new SubMsgType0x27$ModProfile().mergeFrom(paramArrayOfByte);
  }
  
  public static SubMsgType0x27$ModProfile parseFrom(CodedInputStreamMicro paramCodedInputStreamMicro)
  {
    return new SubMsgType0x27$ModProfile().mergeFrom(paramCodedInputStreamMicro);
  }
  
  public SubMsgType0x27$ModProfile addProfileInfos(SubMsgType0x27$ProfileInfo paramProfileInfo)
  {
    if (paramProfileInfo == null) {
      throw new NullPointerException();
    }
    // The initial list is the immutable Collections.emptyList, so an ArrayList is swapped in
    // before the first add.
    if (this.profileInfos.isEmpty()) {
      this.profileInfos = new ArrayList();
    }
    this.profileInfos.add(paramProfileInfo);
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
  
  public List<SubMsgType0x27$ProfileInfo> getProfileInfos()
  {
    return this.profileInfos;
  }
  
  public SubMsgType0x27$ProfileInfo getProfileInfos(int paramInt)
  {
    return this.profileInfos.get(paramInt);
  }
  
  public int getProfileInfosCount()
  {
    return this.profileInfos.size();
  }
  
  public int getSerializedSize()
  {
    int i;
    if (hasUin()) {
      // A tag byte plus the value's varint, e.g. uin 300 costs 1 + 2 = 3 bytes.
      i = 0 + CodedOutputStreamMicro.computeUInt64Size(1, getUin());
    } else {
      i = 0;
    }
    Iterator localIterator = getProfileInfos().iterator();
    while (localIterator.hasNext()) {
      // Each entry costs a tag byte, a varint length and the nested size, so a 7-byte ProfileInfo
      // adds 1 + 1 + 7 = 9.
      i = CodedOutputStreamMicro.computeMessageSize(2, (SubMsgType0x27$ProfileInfo)localIterator.next()) + i;
    }
    this.cachedSize = i;
    return i;
  }
  
  public long getUin()
  {
    return this.uin;
  }
  
  public boolean hasUin()
  {
    return this.hasUin;
  }
  
  public SubMsgType0x27$ModProfile mergeFrom(CodedInputStreamMicro paramCodedInputStreamMicro)
  {
    for (;;)
    {
      int i = paramCodedInputStreamMicro.readTag();
      if (i == 0) {
        return this;
      }
      // Tag 8 is field 1 with varint wire type (1 << 3 | 0); tag 18 below is field 2
      // length-delimited (2 << 3 | 2), and each one appends a new entry.
      if (i == 8)
      {
        setUin(paramCodedInputStreamMicro.readUInt64());
      }
      else if (i == 18)
      {
        SubMsgType0x27$ProfileInfo localProfileInfo = new SubMsgType0x27$ProfileInfo();
        paramCodedInputStreamMicro.readMessage(localProfileInfo);
        addProfileInfos(localProfileInfo);
      }
      else if (!super.parseUnknownField(paramCodedInputStreamMicro, i))
      {
        return this;
      }
    }
  }
  
  public SubMsgType0x27$ModProfile setProfileInfos(int paramInt, SubMsgType0x27$ProfileInfo paramProfileInfo)
  {
    if (paramProfileInfo == null) {
      throw new NullPointerException();
    }
    // Replaces an existing entry only, so the index must lie below getProfileInfosCount().
    this.profileInfos.set(paramInt, paramProfileInfo);
    return this;
  }
  
  public SubMsgType0x27$ModProfile setUin(long paramLong)
  {
    this.hasUin = true;
    this.uin = paramLong;
    return this;
  }
  
  public void writeTo(CodedOutputStreamMicro paramCodedOutputStreamMicro)
  {
    if (hasUin()) {
      paramCodedOutputStreamMicro.writeUInt64(1, getUin());
    }
    Iterator localIterator = getProfileInfos().iterator();
    while (localIterator.hasNext()) {
      paramCodedOutputStreamMicro.writeMessage(2, (SubMsgType0x27$ProfileInfo)localIterator.next());
    }
  }
}
