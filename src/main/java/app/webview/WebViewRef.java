/*
 * Holds a WebView weakly, so it can still be collected.
 */
package app.webview;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewRef extends WeakReference<WebView> {
    public WebViewRef(WebView r) { super(r); }
}
