/*
 * Translates a batch of strings through a remote translation service over a Retrofit client,
 * reporting results or errors to a TranslateWithTimeCallback. A single shared instance holds both
 * clients and a cached bearer token with its expiry time. execute either uses the cached token or
 * first requests a new one with client credentials, then calls _execute. _execute builds an XML
 * request body, posts it, and converts the XML response into parallel lists of source languages
 * and translated texts. All outcomes arrive asynchronously through the callbacks.
 */
package com.tencent.i18n.translate.MicroSoft;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Xml;

import com.tencent.i18n.translate.TranslateWithTimeCallback;
import com.tencent.i18n.translate.type.Language;
import com.tencent.i18n.translate.type.TranslateError;
import com.tencent.i18n.translate.type.TypedStringXML;
import com.tencent.qphone.base.util.QLog;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MSTranslator
{
  private static final String TAG = "Translator";
  /**
   * Lazily created by getInstance.
   */
  private static MSTranslator translator = null;
  /**
   * Read only in the constructor, so enableLog must run before the first getInstance call to
   * affect the clients.
   */
  private static boolean debug_flag = false;
  private MSTranslateClient.TranslateOp translate_client;
  private MSAccessTokenClient.AccessTokenOp access_token_client;
  private MSInfo info;
  /**
   * Shared token cache: execute reads it, and the token request's success callback writes it.
   */
  final AccessToken accessToken = new AccessToken();
  
  private MSTranslator()
  {
    if (translate_client == null) {
      translate_client = MSTranslateClient.build_v2_client(debug_flag);
    }
    if (access_token_client == null) {
      access_token_client = MSAccessTokenClient.buildAccessTokenClient(debug_flag);
    }
    info = new MSInfo();
  }
  
  public static void enableLog()
  {
    debug_flag = true;
  }
  
  /**
   * The class lock keeps concurrent first calls from building two instances.
   */
  public static MSTranslator getInstance()
  {
    synchronized (MSTranslator.class)
    {
      if (translator == null) {
        translator = new MSTranslator();
      }
    }
    return translator;
  }
  
  public void execute(final List<String> paramList, final Language paramLanguage, final Long paramLong, final TranslateWithTimeCallback paramTranslateWithTimeCallback)
  {
    // Reuse the cached token while it is still valid
    if (System.currentTimeMillis() < accessToken.expired_time)
    {
      _execute(paramList, paramLanguage, accessToken.access_token, paramLong, paramTranslateWithTimeCallback);
      return;
    }
    // Cache is empty or expired, so fetch a fresh token first, then translate with it.
    get_access_token(info.getClientId(), info.getClientSecret(), paramLong, new TokenCallback()
    {
      @Override
      public void onFailed(TranslateError paramAnonymousTranslateError, Long paramAnonymousLong)
      {
        // Reports the failure time, not the paramLong passed into execute.
        paramTranslateWithTimeCallback.onFailed(paramAnonymousTranslateError, System.currentTimeMillis());
      }
      
      @Override
      public void onSuccess(String paramAnonymousString1, String paramAnonymousString2, Long paramAnonymousLong)
      {
        // The time after the token arrives is passed on, so the final callback gets this value
        // instead of the original paramLong.
        Long localLong = Long.valueOf(System.currentTimeMillis());
        QLog.d("Translator", 2, "get access token onSuccess request time:" + (localLong.longValue() - paramAnonymousLong.longValue()));
        _execute(paramList, paramLanguage, paramAnonymousString1, localLong, paramTranslateWithTimeCallback);
      }
    });
  }
  
  /**
   * paramString is the raw token; "Bearer " is prefixed here before it is sent in the
   * authorization header.
   */
  final void _execute(List<String> paramList, Language paramLanguage, String paramString, final Long paramLong, final TranslateWithTimeCallback paramTranslateWithTimeCallback)
  {
    String destLanguage;
    // A null language, or one whose string form is null or empty, defaults to "en".
    if (paramLanguage == null) {
      destLanguage = "en";
    } else {
      destLanguage = paramLanguage.toString();
      if (destLanguage == null || destLanguage.length() == 0) {
        destLanguage = "en";
      }
    }
    String authorization = "Bearer " + paramString;
    String requestBody = buildRequestBody(paramList, destLanguage);
    // On a serialization failure nothing is sent, and the callback is never invoked.
    if (requestBody == null) {
      return;
    }
    translate_client.getTranslation(authorization, new TypedStringXML(requestBody), new Callback<ArrayOfTranslateArrayResponse>()
    {
      @Override
      public void failure(RetrofitError paramAnonymousRetrofitError)
      {
        paramTranslateWithTimeCallback.onFailed(new TranslateError(paramAnonymousRetrofitError), paramLong);
      }
      
      @Override
      public void success(ArrayOfTranslateArrayResponse paramAnonymousArrayOfTranslateArrayResponse, Response paramAnonymousResponse)
      {
        // Builds two parallel lists in response order, so index i of each list describes the same
        // result.
        List<String> localArrayList1 = new ArrayList<String>();
        List<Language> localArrayList2 = new ArrayList<Language>();
        for (TranslateArrayResponse localResponse : paramAnonymousArrayOfTranslateArrayResponse.getTransResultList())
        {
          localArrayList1.add(localResponse.get_translated_text());
          localArrayList2.add(Language.fromString(localResponse.get_source_language()));
        }
        // Languages are passed first, then texts, then the time carried through from the caller.
        paramTranslateWithTimeCallback.onSuccess(localArrayList2, localArrayList1, paramLong);
      }
    });
  }
  
  /**
   * Produces a TranslateArrayRequest document with an empty AppId, one namespaced string element
   * per input text inside Texts, and the target language in To. For example, ["hi","bye"] to "fr"
   * gives two string elements and To containing fr. An empty list gives an empty Texts element. A
   * null list throws inside the loop, and the catch returns null.
   */
  private String buildRequestBody(List<String> paramList, String paramString)
  {
    try
    {
      XmlSerializer localXmlSerializer = Xml.newSerializer();
      StringWriter localStringWriter = new StringWriter();
      localXmlSerializer.setOutput(localStringWriter);
      // Writes an XML declaration with UTF-8 encoding and standalone set to true.
      localXmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
      localXmlSerializer.startTag("", "TranslateArrayRequest");
      localXmlSerializer.startTag("", "AppId");
      localXmlSerializer.endTag("", "AppId");
      localXmlSerializer.startTag("", "Texts");
      for (String str : paramList)
      {
        localXmlSerializer.startTag("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string");
        localXmlSerializer.text(str);
        localXmlSerializer.endTag("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string");
      }
      localXmlSerializer.endTag("", "Texts");
      localXmlSerializer.startTag("", "To");
      localXmlSerializer.text(paramString);
      localXmlSerializer.endTag("", "To");
      localXmlSerializer.endTag("", "TranslateArrayRequest");
      localXmlSerializer.endDocument();
      return localStringWriter.toString();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    }
  }
  
  /**
   * Serializes a DOM document to a string without an XML declaration. Any transformer error is
   * rethrown as a RuntimeException.
   */
  @SuppressLint({"NewApi"})
  @TargetApi(8)
  private String docToString(Document paramDocument)
  {
    try
    {
      StringWriter localStringWriter = new StringWriter();
      Transformer localTransformer = TransformerFactory.newInstance().newTransformer();
      if (Build.VERSION.SDK_INT >= 8)
      {
        localTransformer.setOutputProperty("omit-xml-declaration", "yes");
        localTransformer.setOutputProperty("encoding", "UTF-8");
      }
      localTransformer.transform(new DOMSource(paramDocument), new StreamResult(localStringWriter));
      return localStringWriter.toString();
    }
    catch (Exception localException)
    {
      throw new RuntimeException("Error converting to String", localException);
    }
  }
  
  /**
   * Requests a token with the client_credentials grant and the service scope. Results are passed
   * to paramTokenCallback along with the unchanged paramLong.
   */
  private void get_access_token(String paramString1, String paramString2, final Long paramLong, final TokenCallback paramTokenCallback)
  {
    access_token_client.getAccessToken(paramString1, paramString2, "http://api.microsofttranslator.com", "client_credentials", new Callback<MSAccessTokenClient.AccessTokenResult>()
    {
      @Override
      public void failure(RetrofitError paramAnonymousRetrofitError)
      {
        paramTokenCallback.onFailed(new TranslateError(paramAnonymousRetrofitError), paramLong);
      }
      
      @Override
      public void success(MSAccessTokenClient.AccessTokenResult paramAnonymousAccessTokenResult, Response paramAnonymousResponse)
      {
        // The caller callback runs before the cache is updated, so the cached token and expiry are
        // set only after that callback returns.
        paramTokenCallback.onSuccess(paramAnonymousAccessTokenResult.access_token, paramAnonymousAccessTokenResult.expires_in, paramLong);
        accessToken.access_token = paramAnonymousAccessTokenResult.access_token;
        AccessToken localAccessToken = accessToken;
        long l = System.currentTimeMillis();
        // expires_in is given in seconds
        localAccessToken.expired_time = (Integer.valueOf(paramAnonymousAccessTokenResult.expires_in).intValue() * 1000 + l);
      }
    });
  }
  
  class AccessToken
  {
    public String access_token;
    /**
     * Zero means no token is cached, so the first execute call always fetches a token.
     */
    public long expired_time = 0L;
    
    AccessToken() {}
  }
  
  public static abstract interface TokenCallback
  {
    public abstract void onFailed(TranslateError paramTranslateError, Long paramLong);
    
    /**
     * Receives the token, the expires_in string and the caller's time value, in that order.
     */
    public abstract void onSuccess(String paramString1, String paramString2, Long paramLong);
  }
}
