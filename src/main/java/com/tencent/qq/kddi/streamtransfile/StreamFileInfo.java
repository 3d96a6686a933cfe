/*
 * Holds the record for one transfer in the pool map: a file opened for writing at construction,
 * the list of StreamDataInfo segments, and counters for sequence, packet count, flow layer, key
 * and message id.
 */
package com.tencent.qq.kddi.streamtransfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StreamFileInfo {
	 public static final int TYPE_STREAM_SEND = 0;		
	 public static final int TYPE_STREAM_RECV = 1;		
	 
	 int type;
	 File file = null;
	 FileOutputStream outputStream = null;
	 private String filePath;
	 short    flowLayer=0;
	 short    packNum=0;
	 /**
	  * Starting at 1 makes send-side segment numbers 1-based, and a new receive entry expects
	  * packet 1 first.
	  */
	 short    curPackSeq=1;
	 long lKey;
	 int iMsgId;
	 /**
	  * Holds StreamDataInfo segments in arrival order. StreamDataManager reads and appends to this
	  * list directly through getStreamData.
	  */
	 List streamData = new ArrayList();				


    public StreamFileInfo(String filePath, int type) {
		super();
		this.filePath = filePath;
		this.type = type;
		// Any existing file at the path is deleted before a new stream opens. If opening fails,
		// the error is only printed and outputStream stays null.
		file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final int getType() {
        return type;
    }
    
    private void setType(int type) {
		this.type = type;
	}

    public final List getStreamData() {
        return streamData;
    }
    
    public final FileOutputStream getOutputStream() {
        return outputStream;
    }
    /**
     * Close errors are ignored and the field is set to null every time, so a second call does
     * nothing.
     */
    public final void closeOutputStream() {
    	try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
		}
    	outputStream = null;
    }
    public final File getFile() {
    	return file;
    }
    
    public final short getPackNum() {
		return packNum;
	}
    
    public final void setPackNum(short packNum) {
		this.packNum = packNum;
	}

      
    
    public final void setiMsgId(int iMsgId) {
		this.iMsgId = iMsgId;
	}

	public final int getiMsgId() {
		return iMsgId;
	}

	public final short getCurPackSeq() {
		return curPackSeq;
	}


    public final void setCurPackSeq(short curPackSeq) {
		this.curPackSeq = curPackSeq;
	}


    public final short getFlowLayer() {
		return flowLayer;
	}

    public final void setFlowLayer(short flowLayer) {
		this.flowLayer = flowLayer;
	}
    
    public final void clearFlowLayer () {
    	this.flowLayer = 0;
    }

    public final long getlKey() {
		return lKey;
	}

	public final void setlKey(long lKey) {
		this.lKey = lKey;
	}

	

	
}
