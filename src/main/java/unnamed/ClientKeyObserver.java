/*
 * Passes the key from the account manager's key-update callback, or null, straight to the
 * ClientInfoCommand that asked for it, so its sendClientKey sends the waiting reply.
 */
package unnamed;

import com.tencent.mobileqq.jsp.PushBannerJavaInterface;

import mqq.observer.AccountObserver;

public class ClientKeyObserver extends AccountObserver
{
	final PushBannerJavaInterface javaInterface;
	private ClientInfoCommand owner;

	public ClientKeyObserver(PushBannerJavaInterface javaInterface, ClientInfoCommand owner) 
	{
		super();
		this.javaInterface = javaInterface;
		this.owner = owner;
	}

	@Override
	public void onUpdateSTwxWeb(String key)
	{
		owner.sendClientKey(key);
	}
}
