/*
 * Wraps a WebViewApp and forwards each call to it, inspecting sendEvent along the way. When a
 * REQUEST category event of type COMPLETE carries a String third argument, that string is parsed
 * as JSON. The parsed object goes to the integration's connector thread as a
 * ConfigParsingRunnable. The integration is held weakly, so once it is collected the proxy stops
 * inspecting events but still forwards them.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.LogUtils;
import com.unity3d.ads.configuration.Configuration;
import com.unity3d.ads.request.WebRequestEvent;
import com.unity3d.ads.webview.WebView;
import com.unity3d.ads.webview.WebViewApp;
import com.unity3d.ads.webview.WebViewEventCategory;
import com.unity3d.ads.webview.bridge.Invocation;
import com.unity3d.ads.webview.bridge.NativeCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

final class WebViewAppProxy extends WebViewApp {
    /**
     * Weak, so this proxy does not keep the integration reachable; once cleared, sendEvent only
     * forwards.
     */
    private WeakReference<UnityAdsIntegration> connectorRef;
    /**
     * The wrapped instance; every override ends in a call to it, and only sendEvent does extra
     * work first.
     */
    private WebViewApp delegate;

    WebViewAppProxy(UnityAdsIntegration connector, WebViewApp webViewApp) {
        this.connectorRef = new WeakReference<>(connector);
        this.delegate = webViewApp;
    }

    @Override
    public final void setWebAppLoaded(boolean loaded) {
        delegate.setWebAppLoaded(loaded);
    }

    @Override
    public final boolean isWebAppLoaded() {
        return delegate.isWebAppLoaded();
    }

    @Override
    public final void setWebAppInitialized(boolean initialized) {
        delegate.setWebAppInitialized(initialized);
    }

    @Override
    public final boolean isWebAppInitialized() {
        return delegate.isWebAppInitialized();
    }

    @Override
    public final WebView getWebView() {
        return delegate.getWebView();
    }

    @Override
    public final void setWebView(WebView webView) {
        delegate.setWebView(webView);
    }

    @Override
    public final Configuration getConfiguration() {
        return delegate.getConfiguration();
    }

    @Override
    public final void setConfiguration(Configuration configuration) {
        delegate.setConfiguration(configuration);
    }

    @Override
    public final boolean sendEvent(Enum anEnum, Enum anEnum1, Object... objects) {
        UnityAdsIntegration connector = connectorRef.get();
        if (connector != null) {
            if (anEnum == WebViewEventCategory.REQUEST) {
                if (anEnum1 == WebRequestEvent.COMPLETE) {
                    // Guards the length and type before casting: the payload is expected in the
                    // third vararg, and other shapes are ignored.
                    if (objects != null && objects.length > 2 && ((objects[2] instanceof String))) {
                        String json = (String) objects[2];
                        try {
                            // Parsing happens on the caller's thread, so malformed JSON is caught
                            // here; only the parsed object crosses to the connector thread.
                            connector.postOnConnectorThread(new ConfigParsingRunnable(connector, new JSONObject(json)));
                        } catch (JSONException e) {
                            // A parse failure is only logged, with the exception message appended;
                            // the event is still forwarded.
                            LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern() + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
        // Forwarded after inspection whatever the outcome, so the caller gets the delegate's own
        // result.
        return delegate.sendEvent(anEnum, anEnum1, objects);
    }

    @Override
    public final boolean invokeMethod(String s, String s2, Method method, Object... objects) {
        return delegate.invokeMethod(s, s2, method, objects);
    }

    @Override
    public final boolean invokeCallback(Invocation invocation) {
        return delegate.invokeCallback(invocation);
    }

    @Override
    public final void addCallback(NativeCallback nativeCallback) {
        delegate.addCallback(nativeCallback);
    }

    @Override
    public final void removeCallback(NativeCallback nativeCallback) {
        delegate.removeCallback(nativeCallback);
    }

    @Override
    public final NativeCallback getCallback(String s) {
        return delegate.getCallback(s);
    }

    private static long decodeKey = -4302311734959319351L;

    // Decodes an obfuscated string literal: the first char is the key, the rest are XOR-encoded.
    private static String decodeString(String input) {
        char[] encodedChars = (input == null) ? input.toCharArray() : input.toCharArray();
        char key = encodedChars[0];
        char[] decodedChars = new char[encodedChars.length - 1];
        // Index i is XORed with i times the key char and with decodeKey, whose char cast keeps
        // only the low 16 bits; at i = 2 with key 5, the mask includes 10.
        for (int i = 1; i < encodedChars.length; i++) {
            decodedChars[i - 1] = (char) (encodedChars[i] ^ (i * key) ^ decodeKey);
        }
        return new String(decodedChars);
    }
}
