/*
 * Sends the built feedback URL as an HTTP GET on a background thread and reports the outcome by
 * posting either the _access$600 or the _access$800 runnable through _access$700. The body is
 * parsed as JSON, and only a "code" of "0" takes the _access$600 path. Any other code, a JSON or
 * parse error, or a network failure takes _access$800. Nothing is handed to onPostExecute, so all
 * UI work goes through the posted runnables.
 */
package unnamed;

import android.os.AsyncTask;

import com.tencent.mobileqq.international.activity.FeedbackActivity;
import com.tencent.qphone.base.util.QLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPostTask extends AsyncTask
{
	final FeedbackActivity activity;
	
	FeedbackPostTask(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// AsyncTask delivers the execute arguments as an array, and the cast holds because the
		// caller passes a String[].
		return requestFeedback((String[])args);
	}

	protected Void requestFeedback(String... args) {
		// With no URL nothing is sent and no runnable is posted, so the activity gets no outcome
		// at all.
		if ((args == null) || (args.length < 1)) {
			return null;
		}
		else {
			HttpResponse resp;
			String response;
			try {
				HttpClient client = new DefaultHttpClient();
				// A new DefaultHttpClient is made for each request, and the GET blocks this worker
				// thread until the response arrives.
				resp = client.execute(new HttpGet(args[0]));
				response = EntityUtils.toString(resp.getEntity());
				QLog.w("FeedBackActivity", 2, "response-->" + response);
				JSONObject json = new JSONObject(response);
				// getString throws JSONException when "code" is absent, which lands in the failure
				// branch below. Android's getString turns a numeric 0 into "0", so it still
				// matches.
				String result = json.getString("code");
				
				if (result.equals("0")) {
					FeedbackActivity._access$700(activity).post(FeedbackActivity._access$600(activity));
				}
				else {
					FeedbackActivity._access$700(activity).post(FeedbackActivity._access$800(activity));
				}
			}
			catch (ParseException e) {
				FeedbackActivity._access$700(activity).post(FeedbackActivity._access$800(activity));
				QLog.e("FeedBackActivity", 2, "error " + e.toString());
			}
			catch (JSONException e1) {
				FeedbackActivity._access$700(activity).post(FeedbackActivity._access$800(activity));
				QLog.e("FeedBackActivity", 2, "error " + e1.toString());
			}
			catch (ClientProtocolException e2) {
				FeedbackActivity._access$700(activity).post(FeedbackActivity._access$800(activity));
				QLog.e("FeedBackActivity", 2, "error " + e2.toString());
			}
			catch (IOException e3) {
				FeedbackActivity._access$700(activity).post(FeedbackActivity._access$800(activity));
				QLog.e("FeedBackActivity", 2, "error " + e3.toString());
			}
			
			return null;
		}
	}
}
