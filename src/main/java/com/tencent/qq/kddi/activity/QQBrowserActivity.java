/*
 * Hosts one WebView that the activity creates itself and destroys in onDestroy. Every URL goes
 * through resolveUrl before it loads: the first one and each link the page follows.
 */
package com.tencent.qq.kddi.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

/**
 * The built-in browser: shows the page of the "url" extra under the title of the "name" extra
 * (profiles' spaces and details, the web plugins, the more tab). Links open in it too; back goes
 * back through the pages it showed, then closes it.
 *
 * The hosts the code names are placeholders (*.example, 203.0.113.x): with hostSetting set
 * ("host" or "host:port"), a page on such a host is asked from that host instead, e.g.
 * 127.0.0.1:8080 for this machine. It is read from the system property "kddi.browser.host" and
 * else follows the file transfers' setting (HttpCommunicator.proxyAddress).
 */
public class QQBrowserActivity extends IphoneTitleBarActivity
{
  /**
   * Read once when the class loads; since it is public and static, a later assignment changes
   * where the following pages go.
   */
  public static String hostSetting = System.getProperty("kddi.browser.host");
  public WebView webView;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String url = getIntent().getStringExtra("url");
    // With no url there is nothing to show, so the activity closes at once.
    if (TextUtils.isEmpty(url))
    {
      finish();
      return;
    }
    this.webView = new WebView(this);
    this.webView.setWebViewClient(new BrowserClient());
    setContentView(this.webView);
    String name = getIntent().getStringExtra("name");
    // A missing name gives an empty title.
    setTitle(name != null ? name : "");
    this.webView.loadUrl(resolveUrl(url));
  }

  protected boolean onBackEvent()
  {
    // Returns false when there is no earlier page, leaving back unhandled here.
    if ((this.webView != null) && (this.webView.canGoBack()))
    {
      this.webView.goBack();
      return true;
    }
    return false;
  }

  protected void onDestroy()
  {
    super.onDestroy();
    if (this.webView != null) {
      this.webView.destroy();
    }
  }

  /**
   * The url to load: one on a placeholder host goes to the host of the setting (same path and
   * query); any other is kept.
   */
  public static String resolveUrl(String url)
  {
    // hostSetting wins whenever it is non-null; proxyAddress is used only when it is null. So an
    // empty hostSetting turns the redirect off instead of falling back.
    String target = hostSetting != null ? hostSetting : HttpCommunicator.proxyAddress;
    if ((TextUtils.isEmpty(target)) || (url == null)) {
      return url;
    }
    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    // Only a host ending in ".example" or starting with "203.0.113." is redirected; a uri without
    // a host passes unchanged.
    if ((host == null) || ((!host.endsWith(".example")) && (!host.startsWith("203.0.113.")))) {
      return url;
    }
    // Only the authority is replaced. With the setting "host:8080", the scheme, path and query
    // stay and host and port become host:8080.
    return uri.buildUpon().encodedAuthority(target).build().toString();
  }

  /** Keeps the pages in this browser. */
  private static final class BrowserClient extends WebViewClient
  {
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Every link is loaded here after resolveUrl; returning true tells the WebView that this
      // client handled it.
      view.loadUrl(resolveUrl(url));
      return true;
    }
  }
}
