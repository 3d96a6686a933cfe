/*
 * Contract for a runnable task that reports an integer status and notifies one listener handler.
 */
package com.tencent.mobileqq.emoticon;

public interface TaskInterface {
	
	void execute();
	
	int getStatus();
	
	void setListener(EmoticonListenersHandler l);
}
