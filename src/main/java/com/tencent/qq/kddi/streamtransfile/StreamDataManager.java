/*
 * Keeps the in-memory state of streamed voice transfers as static helpers, keyed by file path in
 * the shared map from StreamMemoryPool. A transfer starts with addStreamTaskToMemoryPool, which
 * creates a StreamFileInfo. Each recorded or received chunk then passes through
 * addByteArraryToMemoryPool, which writes it to the file and appends it to a list of numbered
 * segments. On the send side, SetSendStreamPackNum flags the last segment, StreamSend passes a
 * full or final segment to a BuddyTransfileProcessor, and getvData and getRecordedSize read
 * segments back by sequence. Separate helpers keep a list of duplicate paths and an auto-play
 * queue ordered by timestamp.
 */
package com.tencent.qq.kddi.streamtransfile;

import android.view.View;

import com.tencent.common.app.AbsAppInter;
import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;
import com.tencent.qq.kddi.transfile.TransFileController;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 管理流式传输的内存池：流数据、重复列表及自动播放队列。
 */

public class StreamDataManager {

    /**
     * 开始录音流式发送对文件初始化，
     *  
     */

	public static boolean addStreamTaskToMemoryPool(String filePath, int type, int iMsgId) {

        // Returns true only when the path had no entry yet. An existing entry is left untouched
        // and false is returned, so its segments and counters survive. A missing map also gives
        // false. Creating the StreamFileInfo deletes any file already at the path and opens a
        // fresh output stream on it.
        boolean isAddSuccess = false;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();

        if (StreamMemoryMap != null) {
            if (!StreamMemoryMap.containsKey(filePath)) {
                StreamFileInfo sfi = new StreamFileInfo(filePath, type);
                sfi.setiMsgId(iMsgId);
            	// Only the put runs under the map's monitor, the same lock that
            	// removeStreamTaskToMemoryPool takes around its remove.
            	synchronized (StreamMemoryMap) {
            		StreamMemoryMap.put(filePath, sfi);         	
                 }
                isAddSuccess = true;
            }
        }
        return isAddSuccess;
    }

    /*
     * 同时录音及存文件（半流半文件）
     *  
     */
	public static boolean addByteArraryToMemoryPool(String filePath,
			byte[] AmrData, int AmrDataLen, short shPackSeq) {

        // Returns false when the path has no entry, or on the receive side when the chunk is
        // larger than a segment buffer. Otherwise it returns true, even when the file write throws
        // IOException, which is only printed. shPackSeq is read only on the receive side; the send
        // side numbers segments itself from curPackSeq.
        boolean isAddSuccess = false;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();

        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
                isAddSuccess = true;
                StreamFileInfo sfi = (StreamFileInfo) StreamMemoryMap
                        .get(filePath);

                try {
                	// On the send side only the first AmrDataLen bytes are written to the file, the
                	// same bytes kept in the segments; the receive side keeps the whole array.
                	sfi.getOutputStream().write(AmrData, 0,
                			sfi.getType() == StreamFileInfo.TYPE_STREAM_SEND ? AmrDataLen : AmrData.length);
                } catch (IOException e) {
                	e.printStackTrace();
                }
                List streamData = sfi.getStreamData();
                if (sfi.getType() == StreamFileInfo.TYPE_STREAM_SEND) {
                    // The first chunk of a send opens segment number curPackSeq, which is 1 for a
                    // new StreamFileInfo, and the counter moves on. Segments are therefore
                    // numbered 1, 2, 3 in list order, which lets getvData find sequence n at index
                    // n-1.
                    if (streamData.size() == 0) {
                        StreamDataInfo sdi = new StreamDataInfo();
                        System.arraycopy(AmrData, 0, sdi.data, 0,
                        		AmrDataLen);
                        sdi.length = AmrDataLen;
                        sdi.sequence = sfi.getCurPackSeq();
                        streamData.add(sdi);
                        sfi.setCurPackSeq((short)(sfi.getCurPackSeq() + 1));
                    } else {
                        StreamDataInfo sdi = (StreamDataInfo) streamData
                                .get(streamData.size() - 1);
                        // Example: the last segment holds 700 bytes and a 250-byte chunk arrives.
                        // remain is 100, so 100 bytes fill it to 800 and the other 150 bytes start
                        // a new segment with the next sequence number.
                        if (sdi.length < 800) {
                            // 每段最多800字节，放不下的部分写入新的一段
                            int remain = 800 - sdi.length;
                            if (remain >= AmrDataLen) {
                                System.arraycopy(AmrData, 0,
                                        sdi.data, sdi.length,AmrDataLen);
                                sdi.length = sdi.length + AmrDataLen;
                            } else {
                                System.arraycopy(
                                        AmrData,
                                        0,
                                        sdi.data,
                                        sdi.length,
                                        remain);
                                sdi.length = 800;
                                StreamDataInfo sdi2 = new StreamDataInfo();
                                System.arraycopy(
                                        AmrData,
                                        remain, sdi2.data, 0,
                                        AmrDataLen - remain);
                                sdi2.length = AmrDataLen - remain;
                                sdi2.sequence = sfi.getCurPackSeq();
                                streamData.add(sdi2);
                                sfi.setCurPackSeq((short) (sfi.getCurPackSeq() + 1));
                            }
                        } else {
                            // The last segment is already full at 800 bytes, so the whole chunk
                            // starts a new segment and takes the next sequence number.
                            StreamDataInfo sdi2 = new StreamDataInfo();
                            System.arraycopy(AmrData, 0, sdi2.data,
                                    0, AmrDataLen);
                            sdi2.length = AmrDataLen;
                            sdi2.sequence = sfi.getCurPackSeq();
                            streamData.add(sdi2);      
                            sfi.setCurPackSeq((short) (sfi.getCurPackSeq() + 1));
                        }
                    }
                } else if(sfi.getType() == StreamFileInfo.TYPE_STREAM_RECV) {
                	// On the receive side each chunk becomes its own segment, tagged with the
                	// sender's shPackSeq, and nothing is merged. curPackSeq becomes shPackSeq + 1,
                	// so JudgeReceiveError expects the following number next.
                	StreamDataInfo sdi = new StreamDataInfo();
                	
                	QLog.v("streamR","AmrData.length="+AmrData.length+"----shPackSeq = " + shPackSeq);
                	// A chunk too big for the segment buffer is neither stored nor numbered,
                	// although it was already written to the file above.
                	if (AmrData.length > sdi.data.length) {
                		isAddSuccess = false;
                	} else {
                		System.arraycopy(AmrData, 0, sdi.data, 0,
                				AmrData.length);

                		sdi.length = AmrData.length;
                		sdi.sequence = shPackSeq;
                		streamData.add(sdi);
                		sfi.setCurPackSeq((short) (shPackSeq + 1));
                	}
                	
                }
            } else {
                isAddSuccess = false;
            }
        }
        return isAddSuccess;
    }


    /**
     * Removes the entry without closing its output stream and returns false when the path is
     * absent. closeOutputStream looks the entry up in this same map, so it has no effect once the
     * entry is gone.
     */
    public static boolean removeStreamTaskToMemoryPool(String filePath) {
        boolean isRemoveSuccess = false;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        QLog.d("streamS","1");
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	synchronized (StreamMemoryMap) {
            		 QLog.d("streamS","2");
            		StreamMemoryMap.remove(filePath);
            		isRemoveSuccess = true;
           		}
            }
        }
        return isRemoveSuccess;
    }

    /**
     * Closes only the file stream and keeps the entry in the map, so segments, counters and the
     * File stay readable afterwards.
     */
    public static void closeOutputStream(String filePath) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
                StreamFileInfo sfi = (StreamFileInfo) StreamMemoryMap
                        .get(filePath);
                if (sfi != null) {
                	sfi.closeOutputStream();	
                }
            }
        }
    }

    /**
     * Runs once recording has finished. It stores the segment count as packNum and sets ended on
     * the last segment, which lets StreamSend send that segment even though it is shorter than 800
     * bytes. It reads index size-1, so at least one segment must exist. The per-segment sequence
     * log runs only in debug builds.
     */
    public static void SetSendStreamPackNum(String filePath) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
                StreamFileInfo sfi = (StreamFileInfo) StreamMemoryMap
                        .get(filePath);
                
                if (sfi != null) {
                	if (AppSetting.isDebugVersion) {
                        for (int i =0; i < sfi.getStreamData().size(); i++) {
                        	StreamDataInfo sdi = (StreamDataInfo)sfi.getStreamData().get(i);
                        	QLog.v("stream", "StreamData() "+"PackSeq= " + sdi.sequence);
                        }
                	}
                	QLog.v("stream", "sfi.getStreamData().size() = " + sfi.getStreamData().size());
                	// The count is narrowed to short, so packNum holds it correctly only up to
                	// 32767 segments.
                	sfi.setPackNum((short)sfi.getStreamData().size());
                	StreamDataInfo sdi = (StreamDataInfo)sfi.getStreamData().get((sfi.getStreamData().size()-1));
                	//整个录音结束，设置最后一段为结束包
                	sdi.ended = true;    
                }
            }
        }
    }
    
    public static File getFile(String filePath) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        File file = null;
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	file = sfi.getFile();
                }
        		
        	}
        }
        return file;
    }
    
    /**
     * Returns the first segment's length only; no other segment is examined. Gives -1 when the
     * path is unknown or no segment exists yet.
     */
    public static int getStreamMinLen(String filePath) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        int len = -1;
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	List streamData = sfi.getStreamData();
                    if (streamData != null && streamData.size() > 0) {
            			StreamDataInfo sdi = (StreamDataInfo) streamData.get(0);
            			len = sdi.length;
            		}
                }
        		
        	}
        }
        return len;
    }

    /**
     * Returns 0 both for an unknown path and for an entry that has no segments yet.
     */
    public static int getStreamDataNum(String filePath) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        int num = 0;
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	num = sfi.getStreamData().size();
                }
        		
        	}
        }
        return num;
    }
    
    /**
     * Works only for send entries. It scans every segment and marks ready each one that is not yet
     * ready and is either full at 800 bytes or flagged ended. Only the sequence of the last such
     * segment is sent. Example: segments 1 and 2 are full and unsent, and segment 3 holds 400
     * bytes and is not ended. Both 1 and 2 become ready, but only 2 goes to sendStreamPack. If
     * nothing qualifies, shPackNo stays -1 and no send happens.
     */
    public static void StreamSend(String filePath, QQAppInterface app, String peerUin,long lFileId) {
    	HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        short shPackNo = -1;    
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	if (sfi.getType() == StreamFileInfo.TYPE_STREAM_SEND) {
                		List streamData = sfi.getStreamData();
                        if (streamData != null && streamData.size() > 0) {
                        	int i = 0;
                        	for (i=0; i<streamData.size();i++) {
        				        StreamDataInfo sdi = (StreamDataInfo)streamData.get(i);
        				        if ((sdi.length == 800) && (sdi.ready == false)) {
        				        	QLog.v("stream", "getStreamBuffer(1)"+sdi.sequence+"--getRecordedSize() = "+sdi.length);        		    			
        				        	shPackNo = sdi.sequence;
        				        	sdi.ready = true;		       				        			
        				        } else if((sdi.ready == false) && (sdi.ended == true)) { //最后一段      				        		
        				        	QLog.v("stream", "getStreamBuffer(2)"+sdi.sequence);
        				        	shPackNo = sdi.sequence;
        				        	sdi.ready = true;     				        	
        				        }
                        	}			    				 		 				    			 
        		    		//调用coreservice接口发送分段录音数据   
        		    		if (shPackNo != -1) {
        						// Processors are keyed by peerUin joined with lFileId. The first
        						// send for a transfer creates a BuddyTransfileProcessor, gives it
        						// the file id and status 2, prepares it and registers it. Later
        						// sends reuse the processor returned by findProcessor.
        						TransFileController transFileController = app.getTransFileController();
        						if (!transFileController.processors.containsKey(peerUin
        								+ lFileId)) {
        							BuddyTransfileProcessor buddyTransfileProcessor = new BuddyTransfileProcessor(
        									peerUin, filePath, true);
        							buddyTransfileProcessor.setFileId(lFileId);
        							buddyTransfileProcessor.setStatus(2);
        							buddyTransfileProcessor.prepare();
        							transFileController.processors.put(peerUin
        									+ lFileId, buddyTransfileProcessor);
        							((BuddyTransfileProcessor) buddyTransfileProcessor)
        									.sendStreamPack(shPackNo,false);
        						} else {
        							((BuddyTransfileProcessor) transFileController
        									.findProcessor(peerUin, lFileId)).sendStreamPack(
        									shPackNo, false);
        						}
        				    }			           
                        }
                	}
                }
        		
        	}
        }
    }

    public static void StreamReceive(String filePath, AbsAppInter app, String peerUin,long lFileId) {
    }
    
    /**
     * Returns -1 when the path is unknown.
     */
    public static int getiMsgId(String filePath) {
        int iMsgId = -1;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	iMsgId = sfi.getiMsgId();
                }
        		
        	}

        }
        return iMsgId;
    }
    

    
    /**
     * Returns -1 for an unknown path. A new entry holds 0, and clearFlowLayer sets it back to 0.
     */
    public static short  getFlowLayer (String filePath) {
        short  tagNum = -1;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	tagNum = sfi.getFlowLayer();
                }       		
        	}
        }
        return tagNum;
    }
    
    
    public static void setFlowLayer(String filePath, short tag) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	sfi.setFlowLayer(tag);
                }       		
        	}
        }
    }
    
    public static void clearFlowLayer(String filePath) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	sfi.clearFlowLayer();
                }       		
        	}	
        }
    }
    
    /**
     * Does nothing when the path has no entry.
     */
    public static void setlKey(String filePath, long lKey) {
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	sfi.setlKey(lKey);
                }       		
        	}	
        }
    }
    
    /**
     * Returns -1 for an unknown path; an entry whose key was never set returns 0.
     */
    public static long getlKey (String filePath) {
        long lKey = -1;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	lKey = sfi.getlKey();
                }       		
        	}
        }
        return lKey;
    }
    
    /**
     * Returns 0 both for an unknown path and before SetSendStreamPackNum has run for the entry.
     */
    public static short getPackNum (String filePath) {
        short  shPackNum = 0;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	shPackNum = sfi.getPackNum();
                }       		
        	}
        }
        return shPackNum;
    }
    
    /**
     * Sequences are 1-based: shPackSeq 3 reads list index 2. It returns null for an unknown path
     * or when the sequence is out of range. A full 800-byte segment is returned as its own data
     * array, not a copy, so writes by the caller change the stored segment. A shorter segment is
     * copied into an array of exactly its length.
     */
    public static byte[] getvData(String filePath,short shPackSeq) {        
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        int recordedSize = -1;
        if (StreamMemoryMap != null) {
        	byte[] vData = null;
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null && shPackSeq >= 1 && shPackSeq <= sfi.getStreamData().size()) {
                	recordedSize = ((StreamDataInfo)(sfi.getStreamData().get((shPackSeq-1)))).length;

                	if (recordedSize != 800) {
                		vData = new byte[recordedSize];
                		System.arraycopy(((StreamDataInfo)(sfi.getStreamData().get((shPackSeq-1)))).data, 0, vData, 0,recordedSize);
                	} else {
                		vData = ((StreamDataInfo)(sfi.getStreamData().get((shPackSeq-1)))).data;
                	}             					
                }
                
        	}
            return vData;
        }
        return null;
    }
    

    /**
     * Walks the map's keys and returns the first path whose entry has this iMsgId, or null when
     * none matches. If several entries share the id, HashMap iteration order decides which path is
     * returned.
     */
    public static String getKeyFromiMsgId(int iMsgId) {
    	HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        if (StreamMemoryMap != null && StreamMemoryMap.size() > 0) {

        		Set set = StreamMemoryMap.keySet();
        		Iterator it = set.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					StreamFileInfo sfi = (StreamFileInfo) StreamMemoryMap
							.get(key);
					if (sfi.getiMsgId() == iMsgId) {
						return key;
					}
				}
        } 
        return null;
    }
    
    /**
     * Returns false only when shPackSeq equals the sequence the entry expects next; an unknown
     * path counts as an error. Example: after packet 4 is stored, curPackSeq is 5, so 5 passes and
     * 6 is reported as an error. A new entry expects 1.
     */
    public static boolean JudgeReceiveError(String filePath,short shPackSeq) {

    	boolean isReceiveError = true;
        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();

        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
            	QLog.v("streamR","sfi.getshCurPackSeq()="+sfi.getCurPackSeq()+"-----shPackSeq"+shPackSeq);

            	if (sfi.getCurPackSeq() == shPackSeq) {
            		isReceiveError = false;
            	}
        	}
        }
        return isReceiveError;
    }
    
    /**
     * Uses the same 1-based lookup as getvData, but returns 0 for an unknown path or an
     * out-of-range sequence.
     */
    public static int getRecordedSize(String filePath,short shPackSeq) {

        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        int recordedSize = 0;
        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null && shPackSeq >= 1 && shPackSeq <= sfi.getStreamData().size()) {
                	recordedSize = ((StreamDataInfo)(sfi.getStreamData().get((shPackSeq-1)))).length;
                }
        		
        	}

        }
        return recordedSize;
    }
    
    /**
     * On the send side this is the number the next new segment will take; on the receive side it
     * is the sequence expected next. Returns 0 for an unknown path.
     */
    public static short getshPackSeq(String filePath) {

        HashMap StreamMemoryMap = StreamMemoryPool.getStreamMemoryMap();
        short shPackSeq = 0;

        if (StreamMemoryMap != null) {
            if (StreamMemoryMap.containsKey(filePath)) {
            	StreamFileInfo sfi = (StreamFileInfo)StreamMemoryMap.get(filePath);
                
                if (sfi != null) {
                	shPackSeq = sfi.getCurPackSeq();
                }
        	}
        }
        return shPackSeq;
    }
    
    
    /**
     * 添加及删除重复列表中的文件路径
     *  
     */

	public static boolean addDuplicateInfoToList(String filePath) {
		// Adds the path only if an equal string is not already listed, so each path appears at
		// most once.
		boolean isAddSuccess = false;
		List StreamDuplicateList = StreamMemoryPool.getStreamDuplicateList();

		if (StreamDuplicateList != null) {
			if (!StreamDuplicateList.contains(filePath)) {
				StreamDuplicateList.add(filePath);
				isAddSuccess = true;
			}
		}

		return isAddSuccess;
	}

    /**
     * Returns true only when the path was present. List.remove(Object) drops its single
     * occurrence.
     */
    public static boolean removeDuplicateInfoFromList(String filePath) {

        boolean isRemoveSuccess = false;
        List StreamDuplicateList = StreamMemoryPool.getStreamDuplicateList();

        if (StreamDuplicateList != null) {
            if (StreamDuplicateList.contains(filePath)) {
            	StreamDuplicateList.remove(filePath);
            	isRemoveSuccess = true;
           }
        }
        return isRemoveSuccess;
    }
    
    /**
     * Returns false when the list is missing.
     */
    public static boolean containInDuplicateList(String name) {
        List StreamDuplicateList = StreamMemoryPool.getStreamDuplicateList();
        boolean isContained = false;
        if (StreamDuplicateList != null) {
            isContained = StreamDuplicateList.contains(name);
        }
        return isContained;
    }
    
    
    
    
    //自动播放任务(获取自动播放任务相应信息)

    private static boolean hasThisStreamAutoPlayTask(long id) {
    	// Scans the whole list without stopping early and returns true if any task has this
    	// timestamp.
    	List StreamAutoPlayList = StreamMemoryPool.getStreamAutoPlayList();
        boolean isContains = false;
        if (StreamAutoPlayList != null) {
            for (Iterator<AutoPlayInfo> iterator = StreamAutoPlayList.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                if (taskInfo.timeStamp == id) {
                    isContains = true;
                }
            }
        }
        return isContains;
    }
	/**
	 * 按时间戳顺序插入自动播放任务，已有相同时间戳的任务时不添加
	 * @param peerUin 消息对方QQ
	 * @param timeStamp 消息ID
	 * @param status 消息类型
	 */

    public static boolean addStreamAutoPlayTask(String peerUin, String content, long timeStamp, int status, View view, boolean visible){
    	
    	boolean isAddSuccess = true;

    	List StreamAutoPlayList = StreamMemoryPool.getStreamAutoPlayList();
    	if (hasThisStreamAutoPlayTask(timeStamp)) {
    		isAddSuccess = false;
    	} else {

           if (StreamAutoPlayList != null ) {
        	   // fileName is content, peerUin and timeStamp joined together. The lookups below
        	   // that match fileName by suffix depend on this layout.
        	   String fileName = content + peerUin + timeStamp;
        	   AutoPlayInfo newTaskInfo = new AutoPlayInfo(fileName, content, timeStamp, peerUin, status, view, visible);
                    
                // Inserts before the first task with a later timestamp, which keeps the list in
                // ascending order. Example: with timestamps 10 and 30, a new 20 gets j = 1 and the
                // list becomes 10, 20, 30. A new 40 finds no later task and goes at the end.
                int j = StreamAutoPlayList.size();
                for (int i = 0; i < StreamAutoPlayList.size(); i++) {
                    if (((AutoPlayInfo) StreamAutoPlayList.get(i)).timeStamp > timeStamp) {
                        j = i;
                        break;
                    }
                }
                StreamAutoPlayList.add(j, newTaskInfo);
          }
    	}

        return isAddSuccess;
    }
      
    /**
     * Returns true whenever the list exists, even if it was already empty.
     */
    public static boolean removeAllStreamAutoPlayTask() {
    	List StreamAutoPlayList = StreamMemoryPool.getStreamAutoPlayList();

        boolean isRemoveSuccess = false;
        if (StreamAutoPlayList != null ) {
        	StreamAutoPlayList.clear();
            isRemoveSuccess = true;
        }
        return isRemoveSuccess;
    }
      
    /**
     * Removes only the first task with this timestamp. addStreamAutoPlayTask already refuses
     * duplicate timestamps.
     */
    public static boolean removeOneStreamAutoPlayTask(long timestamp) {
    	List StreamAutoPlayList = StreamMemoryPool.getStreamAutoPlayList();
        
        boolean isRemoveSuccess = false;
        if (StreamAutoPlayList != null) {
            AutoPlayInfo toRemoveTaskInfo = null;
            for (Iterator<AutoPlayInfo> iterator = StreamAutoPlayList.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                if (taskInfo.timeStamp == timestamp) {
                    toRemoveTaskInfo = taskInfo;
                    break;
                }
            }
            if (toRemoveTaskInfo != null) {
            	StreamAutoPlayList.remove(toRemoveTaskInfo);
                isRemoveSuccess = true;
            }

        }
        return isRemoveSuccess;
    }

    /**
     * Matches on a filePath suffix, not on fileName. The earliest matching task in timestamp order
     * is removed.
     */
    public static boolean removeOneStreamAutoPlayTask(String key) {
    	List StreamAutoPlayList = StreamMemoryPool.getStreamAutoPlayList();

        boolean isRemoveSuccess = false;
        if (StreamAutoPlayList != null) {
            AutoPlayInfo toRemoveTaskInfo = null;
            for (Iterator<AutoPlayInfo> iterator = StreamAutoPlayList.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                if (taskInfo.filePath.endsWith(key)) {
                    toRemoveTaskInfo = taskInfo;
                    break;
                }
            }
            if (toRemoveTaskInfo != null) {
            	StreamAutoPlayList.remove(toRemoveTaskInfo);
                isRemoveSuccess = true;
            }
  
        }
        return isRemoveSuccess;
    }

    /**
     * Finds the first task whose filePath ends with key, then returns the fileName of the task
     * just after it in timestamp order. Returns null when nothing matches or the match is the last
     * task. Example: with tasks A, B and C where B matches, C's fileName is returned.
     */
    public static String getNextStreamAutoPlayTaskKey(String key) {
    	List StreamAutoPlayList = StreamMemoryPool.getStreamAutoPlayList();
        
        String nextKey = null;
        boolean haveMetKey = false;
        if (StreamAutoPlayList != null) {            
            for (Iterator<AutoPlayInfo> iterator = StreamAutoPlayList.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                if (haveMetKey) {       
                	nextKey = taskInfo.fileName;
                    break;
                }
                if (taskInfo.filePath.endsWith(key)) {
                    haveMetKey = true;
                }
            }
        }
        return nextKey;
    }

    /**
     * Returns the fileName of the first task whose filePath ends with key, or null if none
     * matches.
     */
    public static String getCurStreamAutoPlayTaskKey(String key) {
    	List mListDownloadingTasks = StreamMemoryPool.getStreamAutoPlayList();
        String nextCanplay = null;
        if (mListDownloadingTasks != null) {
            for (Iterator<AutoPlayInfo> iterator = mListDownloadingTasks.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                if (taskInfo.filePath.endsWith(key)) {
                	nextCanplay = taskInfo.fileName;
                	break;
                }
            }
        }
        return nextCanplay;
    }
    
    /**
     * This lookup and the ones after it match on a fileName suffix and stop at the first hit in
     * timestamp order. Each returns a default value when nothing matches.
     */
    public static String getStreamAutoPlayValue(String key) {
    	List mListDownloadingTasks = StreamMemoryPool.getStreamAutoPlayList();

        String nextCanplay = null;
        if (mListDownloadingTasks != null) {
            for (Iterator<AutoPlayInfo> iterator = mListDownloadingTasks.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                if (taskInfo.fileName.endsWith(key)) {
                	nextCanplay = taskInfo.filePath;
                	break;
                }
            }
        }
        return nextCanplay;
    }
    
    /**
     * Returns -1 when no task matches.
     */
    public static long getStreamAutoPlayId(String key) {
        List mListDownloadingTasks = StreamMemoryPool.getStreamAutoPlayList();
 
         long id = -1;
         if (mListDownloadingTasks != null) {
             for (Iterator<AutoPlayInfo> iterator = mListDownloadingTasks.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                 if (taskInfo.fileName.endsWith(key)) {
                 	id = taskInfo.timeStamp;
                 	break;
                 }
             }
         }
         return id;
     }
 
     /**
      * Returns the task's url field, or null when no task matches.
      */
     public static String getStreamAutoPlayUin(String key) {
    	List mListDownloadingTasks = StreamMemoryPool.getStreamAutoPlayList();

        String uin = null;
        if (mListDownloadingTasks != null) {
            for (Iterator<AutoPlayInfo> iterator = mListDownloadingTasks.iterator(); iterator.hasNext();) {
            	AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                if (taskInfo.fileName.endsWith(key)) {
                	uin = taskInfo.url;
                	break;
                }
            }
        }
        return uin;
    }
    
    /**
     * Returns 0 when no task matches, the same value a task could store as its status.
     */
    public static int getStreamAutoPlayType(String key) {
        List mListDownloadingTasks = StreamMemoryPool.getStreamAutoPlayList();
 
         int type = 0;
         if (mListDownloadingTasks != null) {
             for (Iterator<AutoPlayInfo> iterator = mListDownloadingTasks.iterator(); iterator.hasNext();) {
            	 AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
                 if (taskInfo.fileName.endsWith(key)) {
                	 type = taskInfo.status;
                	 break;
                 }
             }
         }
         return type;
     }

    /**
     * Returns the task's visible flag, or false when no task matches.
     */
    public static boolean getStreamAutoPlayIsSend(String key) {
		 List mListDownloadingTasks = StreamMemoryPool.getStreamAutoPlayList();

 		 boolean isSend = false;
 		 if (mListDownloadingTasks != null) {
 			 for (Iterator<AutoPlayInfo> iterator = mListDownloadingTasks.iterator(); iterator.hasNext();) {
 				 AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
 				 if (taskInfo.fileName.endsWith(key)) {
 					 isSend = taskInfo.visible;
 					 break;
 				 }
 			 }
 		 }
 		return isSend;
 	}
	
	 
	 /**
	  * Returns the View stored with the task, or null.
	  */
	 public static View getStreamAutoPlayView(String key) {
		 List mListDownloadingTasks = StreamMemoryPool.getStreamAutoPlayList();

		 View view = null;
		 if (mListDownloadingTasks != null) {
			 for (Iterator<AutoPlayInfo> iterator = mListDownloadingTasks.iterator(); iterator.hasNext();) {
				 AutoPlayInfo taskInfo = (AutoPlayInfo) iterator.next();
				 if (taskInfo.fileName.endsWith(key)) {
					 view = taskInfo.view;
					 break;
				 }
			 }
		 }
		return view;
	}
    
    
    
  
}
