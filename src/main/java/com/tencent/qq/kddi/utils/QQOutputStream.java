/*
 * Wraps an OutputStream tagged by mode: a file opened through FileSystemTool by directory and name
 * or by id, a ByteArrayOutputStream, or any other stream. File mode keeps the id so that
 * resetStream can fetch a new stream for it and closeStream and deleteFile can release it.
 * Byte-array mode can be emptied and read back with toByteArray2.
 */
package com.tencent.qq.kddi.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class QQOutputStream {
    private int mode = 0;
    public final static int TYPE_BYTEARRAY = 1;
    public final static int TYPE_FILE = 2;
    public final static int TYPE_NET = 3;
    public final static int TYPE_OTHER = 4;
    
    public OutputStream stream = null;
    private int fileId = -1;
    
    private QQOutputStream(String dirPath, String fileName, boolean append, boolean needPubDir) {
        mode = TYPE_FILE;
        // append picks openFileConnectionEx over openFileConnection; both calls get the same 4 and
        // needPubDir arguments.
        if (append) {
            fileId = FileSystemTool.openFileConnectionEx(dirPath, fileName, 4, needPubDir);    
        } else {
            fileId = FileSystemTool.openFileConnection(dirPath, fileName, 4, needPubDir);
        }
        
        // An id of 0 or below leaves stream null, so stream must be checked before writing.
        if (fileId > 0) {
            stream = FileSystemTool.getOutputStreamByID(fileId);
        } else {
            stream = null;
        }
    }
    
    private QQOutputStream(OutputStream s) {
        mode = TYPE_OTHER;
        stream = s;
    }
    
    private QQOutputStream(ByteArrayOutputStream s) {
        stream = s;
        mode = TYPE_BYTEARRAY;
    }
    
    private QQOutputStream(int id) {
        mode = TYPE_FILE;
        fileId = id;
        if (id > 0) {
            stream = FileSystemTool.getOutputStreamByID(fileId);
        } else {
            stream = null;
        }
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
    
    private synchronized void resetStream() {
        if (mode == TYPE_FILE) {
            // File mode replaces stream with a new one for the same id instead of rewinding it;
            // byte-array mode empties the buffer in place.
            stream =FileSystemTool.getOutputStreamByID(fileId);
        } else if (mode == TYPE_BYTEARRAY) {
            ((ByteArrayOutputStream)stream).reset();
        }
    }
    
    private synchronized void closeStream() {
        try {
        	if (stream != null) {
        		stream.close();
        	}
            // The file id is released too and marked -1; any exception is swallowed.
            if (mode == TYPE_FILE) {
            	FileSystemTool.closeOpenedFileConnByID(fileId);
            	fileId = -1;
            } 
        } catch (Exception e) {
            
        }
    }
    
    private byte[] toByteArray2() {
        byte[] res = null;
        // Returns null for every mode except byte-array.
        if (mode == TYPE_BYTEARRAY) {
            res = ((ByteArrayOutputStream)stream).toByteArray();
        } 
        return res;
    }
    
    private void deleteFile() {
    	if (mode == TYPE_FILE) {
    		this.stream = null;
    		FileSystemTool.deleteFileByID(fileId);
    		fileId = -1;
    	}
    }
}
