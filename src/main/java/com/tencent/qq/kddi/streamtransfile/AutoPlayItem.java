/*
 * Mutable entry kept by AutoPlayManger under its id. It carries a play status, one of the three
 * STATUS constants, apart from the file state given at construction.
 */
package com.tencent.qq.kddi.streamtransfile;

public class AutoPlayItem {
    public static final int STATUS_NONE = 0 ;
    /**
     * AutoPlayManger.updateItem leaves an item unchanged once its status is STATUS_PLAYED.
     */
    public static final int STATUS_READY = 1000 ;
    public static final int STATUS_PLAYED = 2000 ;
    private String filePath ;
    public  String path ;
    public  int status ;         // ptt item status  None Ready Played
    private int state ;          // ptt file status
    public  long id ;

    /**
     * fileStatus is stored in state and status in status, two separate values; filePath and state
     * have no getters here.
     */
    AutoPlayItem(String filePath, int fileStatus, long id, String path, int status)
    {
        this.filePath = filePath ;
        this.id = id ;
        this.path = path ;
        this.state = fileStatus ;
        this.status = status ;       
    }
    
    public final void setStatus(int status)
    {
        this.status = status ;

    }
    
    public final int getStatus()
    {
    	return this.status ;
    }
    
    public final void setPath(String path)
    {
        this.path = path ;
    }
    
    public final String getPath()
    {
        return this.path ;
    }
    
    public final long getId()
    {
    	return this.id ;
    }
}
