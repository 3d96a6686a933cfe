/*
 * Wraps an InputStream taken from a byte array, from a file id handled by FileSystemTool, or from
 * any other stream, and tracks its total length and a count of remaining bytes. mode selects how
 * each method below behaves: byte-array and file modes report length and remaining, and other
 * streams report -1. Repositioning also depends on mode. Byte-array streams and other streams use
 * the stream's own mark and reset. File mode remembers markPos, reopens the file by id and skips
 * that many bytes. closeStream and deleteFile release a file id and set it to -1.
 */
package com.tencent.qq.kddi.utils;

import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QQInputStream {
    private int mode = 0;
    public final static int TYPE_BYTEARRAY = 1;
    public final static int TYPE_FILE = 2;
    public final static int TYPE_NET = 3;
    public final static int TYPE_OTHER = 4;
    public InputStream stream = null;
    private byte[] buffer;
    /**
     * Byte offset that resetStream skips to after reopening a file; a negative value is treated as
     * 0.
     */
    public long markPos = 0;
    private int fileId = -1;
    /**
     * Total byte count; it stays -1 unless a non-null array or a positive file id sets it.
     */
    private long length = -1;
    /**
     * Bytes not yet consumed. readPart and skip lower it and mark sets it; only byte-array and
     * file modes report it.
     */
    private long remaining = 0;

    private QQInputStream(byte[] b) {
        mode = TYPE_BYTEARRAY;
        // A null array leaves stream null and length -1.
        if (b != null) {
            buffer = b;
            stream = new ByteArrayInputStream(b);
            length = buffer.length;
            remaining = length;
        }
    }

    private QQInputStream(InputStream s) {
        mode = TYPE_OTHER;
        stream = s;
    }

    private QQInputStream(int id) {
        fileId = id;
        mode = TYPE_FILE;
        // An id of 0 or below opens nothing, so stream stays null.
        if (id > 0) {
            stream = FileSystemTool.getInputStreamByID(id);
            length = FileSystemTool.getFileSizeByID(id);
            remaining = length;
        }
        
    }
    
    private synchronized void closeStream(){
        QLog.v("QQInputStream be close()...");
        try {
            if(stream != null){
            	stream.close();
            }
            // The file id is closed through FileSystemTool even when stream was null; exceptions
            // are swallowed, so this method never throws.
            if (mode == TYPE_FILE) {
            	FileSystemTool.closeOpenedFileConnByID(fileId);
            	fileId = -1;
            }
        } catch (Exception e) {
        
        }
    }
    
    private byte[] readAllBytes() {
        byte[] res = null;
        if (mode == TYPE_BYTEARRAY) {
            return buffer;
        } else {
            // When length is -1, new byte[-1] throws NegativeArraySizeException, and the catch
            // turns that into a null result.
            res = new byte[(int) length];
            try {
                // The stream is rewound first, so the read starts from the mark, which for files
                // is markPos.
                resetStream();
                //读取了文件的全部的数据
                stream.read(res);
            } catch (Exception e) {
                res = null;
            }
        }
        return res;
    }
    
    private synchronized boolean resetStream() {
        boolean okFlag = false;
        if (mode == TYPE_BYTEARRAY) {
            if (stream.markSupported()) {
                try {
                    stream.reset();
                    okFlag = true;
                } catch (Exception e) {
                }
            }
        } else if (mode == TYPE_FILE) {
        	QLog.v("QQ input Stream markPos is " + markPos);
        	if(markPos < 0){
        		markPos = 0;
        	}
        	// Replaces stream with a fresh one for the same id and then skips markPos bytes to get
        	// back to the mark.
        	stream = FileSystemTool.getInputStreamByID(fileId);
        	
            try {
                stream.skip(markPos);
                okFlag = true; 
            } catch (Exception e) {
            }
            
        } else {
            if (stream.markSupported()) {
                try {
                    stream.reset();
                    okFlag = true;
                } catch (Exception e) {
                }
            }
        }
        return okFlag;
    }
    
    private int getMode() {
        return mode;
    }
    
    private String getFilePath() {
        String res = null;
        if (mode == TYPE_FILE) {
        	res = FileSystemTool.getFilePathByID(fileId);
        }
        return res;
    }
    
    private long getLength(){
    	if(mode == TYPE_BYTEARRAY || mode == TYPE_FILE){
    		return length;
    	}else{
    		return -1;
    	}
    }
    
    private boolean isMarkSupported(){
    	if(mode == TYPE_BYTEARRAY || mode == TYPE_FILE){
    		return true;
    	}else{
    		return stream.markSupported();
    	}
    }
    
    private boolean mark(int readlimit){
    	boolean result = false;
    	if(mode == TYPE_BYTEARRAY){
    		if(stream != null && stream.markSupported()){
    			stream.mark(readlimit);
    			// readlimit is used as the marked offset when remaining is computed; for example,
    			// a length of 100 with a readlimit of 30 gives a remaining of 70.
    			remaining = length - readlimit;
    			result = true;
    		}
    	}else if(mode == TYPE_FILE){
    		boolean isAvailable = FileSystemTool.isIDActive(fileId);
    		if(isAvailable){
    		    // File mode stores readlimit as markPos, which resetStream later skips; this
    		    // happens only while FileSystemTool reports the id as active.
    		    markPos = readlimit;
    			remaining = length - readlimit;
    			result = true;
    		}	
    	} else{
    	    if(stream.markSupported()){
    	        stream.mark(readlimit);
    	        result = true;
    	    }
    	}
    	return result;
    }
    
    /**
     * @param fileSize
     *            读取的文件大小，对应的字节数
     *            
     */
    private byte[] readPart(int fileSize){
    	byte[] buf = new byte[fileSize];
    	try {
    		QLog.v("--QQInputStream readPart fileSize is : " + fileSize);
    	    // remaining is lowered by fileSize after the read; on an exception the buffer is
    	    // discarded and null is returned.
    	    stream.read(buf, 0, fileSize);
			remaining -= fileSize;
		} catch (Exception e) {
			buf = null;
		}
		
		return buf;
    }

    private void deleteFile() {
    	if (mode == TYPE_FILE) {
    		// The stream reference is dropped before FileSystemTool deletes the file, and the id
    		// becomes -1.
    		this.stream = null;
    		FileSystemTool.deleteFileByID(fileId);
    		fileId = -1;
    	}
    }
    
    private long getRemaining(){
    	if(mode == TYPE_BYTEARRAY || mode == TYPE_FILE){
    		return remaining;
    	}
    	return -1;
    }
    
    private long skip(long rest) throws IOException{
    	// remaining is lowered by the requested count before skipping; the return value is the
    	// count the stream reports as skipped.
    	remaining -= rest;
    	return stream.skip(rest);
    }
}
