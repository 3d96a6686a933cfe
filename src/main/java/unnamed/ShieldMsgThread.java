/*
 * Thread whose run only calls the manager's _access$000 step, so that work happens off the
 * caller's thread once start is called.
 */
package unnamed;

import com.tencent.mobileqq.managers.ShieldMsgManger;

public class ShieldMsgThread extends Thread 
{
	final ShieldMsgManger manager;
	
	public ShieldMsgThread(ShieldMsgManger manager)
	{
		super();
		this.manager = manager;
	}

	public void run()
	{
		ShieldMsgManger._access$000(manager);
	}
}
