/*
 * Holds one chunk of streamed data: a fixed 800-byte buffer, the number of valid bytes, a sequence
 * number, and flags marking it ready or as the end of the stream.
 */
package com.tencent.qq.kddi.streamtransfile;

public class StreamDataInfo {
    static public final int BUFFER_SIZE = 800 ;
	byte[] data ;
	int length ;
	short sequence;
	boolean ended ;
	boolean ready ;
	
	StreamDataInfo()
	{
		data = null ;
		length = 0 ;
		sequence = 0 ;
		ended = false ;
		ready = false ;
		// getData returns this array itself, so callers fill it in place and record the valid byte
		// count with setLength.
		data = new byte[BUFFER_SIZE] ;
	}
	
	public final byte[] getData()
	{
		return data ;
	}
	
	public final void setLength(int length)
	{
	    this.length  = length ;
	}
	
	public final int getLength()
	{
		return length ;
	}
	
	public final short getSequence()
	{
		return sequence ;
	}
	public final void setSequence(short sequence)
	{
		this.sequence = sequence ;
	}
	
	/**
	 * The ended and ready flags can only be set, never cleared.
	 */
	public final void markEnded()
	{
        this.ended = true ; 
	}
	
	public final boolean isEnded()
	{
		return this.ended ;
	}
	
	public final void markReady()
	{
		this.ready = true ;
	}
	public final boolean isReady()
	{
	    return this.ready ;
	}
	
}
