/*
 * Base for commands a web page calls through the script bridge. It keeps the command name, raw
 * argument JSON and callback id, and subclasses do their work in execute. sendResult turns a
 * result code and data into result JSON and dispatches it back through the bridge. Replies go out
 * only while hasCallback is true, which a subclass may override to stop them.
 */
package unnamed;

import com.tencent.mobileqq.jsp.PushBannerJavaInterface;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsCommand 
{
	private static final String TYPE_KEY = "type";
	private static final String EVENT_KEY = "event";
	private static final String CALLBACK_KEY = "callback";
	private static final String CMD_KEY = "cmd";
	private static final String RESULT_KEY = "result";
	private static final String EC_KEY = "ec";
	private static final String DATA_KEY = "data";
	final PushBannerJavaInterface javaInterface;
	private String commandName;
	private String argsJson;
	private String callbackId;
	
	public JsCommand(PushBannerJavaInterface javaInterface, String commandName, String argsJson, String callbackId)
	{
		this.javaInterface = javaInterface;
		this.commandName = commandName;
		this.argsJson = argsJson;
		this.callbackId = callbackId;
	}

	public abstract int execute();

	/**
	 * A null or empty callback id means no reply is ever dispatched.
	 */
	public boolean hasCallback()
	{
		boolean result;
		if ((callbackId != null) && (callbackId.length() > 0))
			result = true;
		else {
			result = false;
		}

		return result;
	}

	public final String getCallbackId() {
		return callbackId;
	}

	protected final void sendResult(int result, JSONObject data) 
	{
		String json;
		
		if (hasCallback())
		{
			try
			{
				// buildResultJson gets true, the command name, the code and the data. A
				// JSONException while building or dispatching means no reply reaches the page.
				json = PushBannerJavaInterface.buildResultJson(true, commandName, result, data);
				PushBannerJavaInterface.dispatchResult(javaInterface, this, json);
			} 
			catch (JSONException localJSONException)
			{
			}
		}
	}
}
