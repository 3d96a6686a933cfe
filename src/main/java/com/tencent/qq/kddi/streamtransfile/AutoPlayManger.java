/*
 * Keeps auto-play items in a table keyed by id and updates them as their path and status change.
 * Once an item is marked played, updates no longer change it. findNextItem returns only the item
 * whose id is exactly one higher. canAutoPlay compares a message with its file and with
 * lastMsgTime, which callers set through setLastMsgTime.
 */
package com.tencent.qq.kddi.streamtransfile;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQMessageFacade.Message;
import com.tencent.qq.kddi.transfile.FileMsg;

import java.util.Hashtable;

public class AutoPlayManger  {

    /**
     * Keys are long ids autoboxed to Long, so lookups must use a long: an int key would box to
     * Integer and never match.
     */
    public Hashtable items ;
    public long lastPlayedId ;
    public long lastMsgTime ;
    public String tag;
    
    public AutoPlayManger()
    {
    	tag   = "AutoPalyManger" ;
        items = new Hashtable() ;
    }
    
    private Hashtable getItems()
    {
    	return this.items ;
    }
    
    /**
     * A duplicate id returns false and leaves the existing item in place.
     */
    public synchronized boolean addItem(String filePath, int fileStatus, long id, String path, int status) {
        boolean ret = false ;
        if(!items.containsKey(id))
        {
        	AutoPlayItem item = new AutoPlayItem(filePath, fileStatus, id, path, status) ;
        	ret = true ;
        	QLog.v(tag, "addItem: " + id + "path:"+path+" status: "+status);
        	items.put(id,item);
        }
        return ret ;
    }
    
    public boolean addItemWithoutPath(String filePath, int fileStatus, long id)
    {
    	// Adds with a null path and status 0, which equals STATUS_NONE.
    	return addItem(filePath, fileStatus, id, null, 0);
    }
    
    /**
     * Returns true only when an existing, not yet played item was changed; an unknown id is added
     * but still yields false.
     */
    public boolean updateItem(String filePath, int fileStatus, long id, String path, int status)
    {
    	boolean ret = false ;
    	if(this.items.containsKey(id))
    	{
    		AutoPlayItem item = (AutoPlayItem)this.items.get(id) ;
    		if(item != null)
    		{
    			if(item.status == AutoPlayItem.STATUS_PLAYED)
    				return ret ;
    			
    			item.path = path ;
    			item.status = status ;
    			ret = true ;
    			QLog.v(tag, "updateItem: " + id + " path: " + path + " status: " + status) ;
    		}
    	}else
    	{
    		addItem(filePath, fileStatus, id, path, status) ;
    	}
    	return ret ;
    }
    
    public AutoPlayItem findNextItem(long id)
    {
        if(id < 0) return null ;
        AutoPlayItem item = null ;
    	items.keySet() ;
    
        long nextId = id + 1 ;
        QLog.v(tag, "findNextAutoPalyItem: " + id + " nextId: " + nextId) ;
       
        // The nextId > id check covers overflow: for id Long.MAX_VALUE, id + 1 wraps to
        // Long.MIN_VALUE, which is not greater, so null is returned.
        if(nextId > id && items.containsKey(nextId))
        {
            item = (AutoPlayItem)items.get(nextId);
        } 
                 
    	return item ;
    
    }
    
    public synchronized void removeAllItems()
    {
    	if(!items.isEmpty())
    	{
    		QLog.v(tag, "removeAllItem !!");
    		items.clear();
    	}
    }
    
    /**
     * Returns false when the id is not present.
     */
    private synchronized boolean removeItem(long id)
    {
    	boolean ret = false ;
        if(items.containsKey(id)){
            items.remove(id) ;
            ret = true ;
        }
    	return ret ;
    }
    
    public void setLastPlayedId(long id)
    {
        this.lastPlayedId = id ;
    }
    public long getLastPlayedId()
    {
        return this.lastPlayedId ;
    }
    
    public void setLastMsgTime(long time)
    {
        this.lastMsgTime = time ;
    }
    private long getLastMsgTime()
    {
        return this.lastMsgTime ;
    }
    // 判断是否是 新消息
    public boolean canAutoPlay(Message msg, FileMsg file){
        //判断 1 消息的url与文件路径是否一致 2目标消息是否比上一条新 3文件status = 2003
    	boolean ret = false ;
    	// msg and file are dereferenced here, so neither may be null; msg.url may be null and
    	// simply yields false below.
    	QLog.v(tag, "canAutoPlay: ptt url:" + msg.url +
                                 " file.filePath: " + file.filePath + 
                                 " lastMsg time: " + msg.time +
                                 " file status: " + file.status
                );
        // The time test is strict: with lastMsgTime 100, a message at time 100 fails and one at
        // 101 passes; while lastMsgTime is still 0, any positive time passes.
        if(msg.url != null && msg.url.equals(file.filePath) && msg.time > lastMsgTime && file.status == 2003){
              ret = true ;
        }
    	return ret ;
    }

}
