/*
 * Holds the data for one auto-play entry: file name and path, URL, timestamp, status, visibility
 * and its View. Values are set once in the constructor and exposed through getters. The fields are
 * package-private, so classes in this package can still change them directly.
 */
package com.tencent.qq.kddi.streamtransfile;

import android.view.View;

public class AutoPlayInfo {
     String filePath ;
     String fileName ;
     String url ;
     long timeStamp ;
     int status ;         // ptt status
     boolean visible ;
     View view ;
     
     /**
      * The argument order is fileName then filePath, the reverse of AutoPlayItem's constructor, so
      * callers must pass them in this order.
      */
     AutoPlayInfo(String fileName,String filePath, long timeStamp, String url, int status, View view, boolean visible)
     {
    	 this.fileName = fileName ;
         this.filePath = filePath ;
         this.timeStamp = timeStamp ;
         this.url = url ;
         this.status = status ;
         this.view = view ;
         this.visible = visible ;
     }
     
     public final String getFileName()
     {
         return fileName ;
     }
     
     public final String getFilePath()
     {
         return filePath;
     }
     
     public final long getTimeStamp()
     {
         return timeStamp ;
     }
     
     public final String getUrl()
     {
         return url ;
     }
     
     public final int getStatus()
     {
         return status ;
     }
     
     public final boolean isVisible()
     {
		return visible;
     }
     
     public final View getView()
     { 
         return view ;
     }
}
