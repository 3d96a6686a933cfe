/*
 * Answers a script request for client details (account uin, app version name and a client key),
 * choosing which to fetch from boolean flags in the argument JSON. execute stores the uin and
 * version, then either asks the account manager for a fresh key, with ClientKeyObserver calling
 * sendClientKey when it arrives, or calls sendClientKey(null) at once. The reply is sent only from
 * sendClientKey and is built from the fields execute stored before it.
 */
package unnamed;

import android.content.Context;

import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.jsp.PushBannerJavaInterface;

import mqq.manager.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoCommand extends JsCommand
{
	private static final String KEY_CLIENT_KEY = "ClientKey";
	private static final String KEY_VERSION = "Version";
	private static final String KEY_CLIENT_UIN = "ClientUin";
	private String clientUin;
	private String version;
	private String clientKey;
	final PushBannerJavaInterface hostInterface;
	
	public boolean needClientKey;
	public boolean needVersion;
	public boolean needClientUin;

	public ClientInfoCommand(PushBannerJavaInterface javaInterface, String commandName, String argsJson, String callbackId)
	{
		super(javaInterface, commandName, argsJson, callbackId);
		
		this.hostInterface = javaInterface;
		
		// With no arguments every field is requested.
		if ((argsJson == null) || (argsJson.length() == 0))
		{
			needClientKey = true;
			needVersion = true;
			needClientUin = true;
		}
		else
		{
			// getBoolean throws on a missing or non-boolean key, and the catch ends parsing there.
			// Flags read before it keep their values and later ones stay false: {"ClientKey":true}
			// requests only the key.
			try 
			{
				JSONObject obj = new JSONObject(argsJson);
				needClientKey = obj.getBoolean(KEY_CLIENT_KEY);
				needVersion = obj.getBoolean(KEY_VERSION);
				needClientUin = obj.getBoolean(KEY_CLIENT_UIN);
			} 
			catch (Exception e) 
			{
			}
		}
	}

	public void sendClientKey(String key)
	{
		clientKey = key;
		// Code 0 means a key arrived and -1 means none. sendResult dispatches only when the
		// command has a callback id.
		int result = key != null ? 0 : -1;
		try
		{
			sendResult(result, buildClientInfo());
		} 
		catch (JSONException localJSONException)
		{
		}
	}

	@Override
	public int execute()
	{
		int result = -1;
		try 
		{
			// Either reference may be cleared. A null context or app throws where it is used, and
			// the catch turns that into -1 with no reply sent.
			Context context = (Context) hostInterface.activityRef.get();
			AppInterface app = (AppInterface) hostInterface.appRef.get();
			
			if (needClientUin) {
				clientUin = app.getCurrentAccountUin();
			}
			
			if (needVersion) {
				// versionName of this app's own package, read through the package manager.
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}

			if (needClientKey) {
				AccountManager accountManager = (AccountManager)app.getManager("account.manager");
				// The observer holds this command and calls sendClientKey later, from the account
				// manager's callback.
				ClientKeyObserver keyObserver = new ClientKeyObserver(hostInterface, this);
				accountManager.updateSTwxWeb(keyObserver);
			}
			else {
				sendClientKey(null);
			}			
		}
		catch (Exception e)
		{
			result = -1;
		}
		return result;
	}

	public JSONObject buildClientInfo() throws JSONException
	{
		JSONObject json = new JSONObject();
		// org.json's put removes a key whose value is null, so fields that were not requested or
		// not obtained are missing from the reply.
		json.put(KEY_CLIENT_KEY, this.clientKey);
		json.put(KEY_CLIENT_UIN, this.clientUin);
		json.put(KEY_VERSION, this.version);
		return json;
	}
}
