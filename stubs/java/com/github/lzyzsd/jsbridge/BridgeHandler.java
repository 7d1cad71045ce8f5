// Stand-in for JsBridge's (com.github.lzyzsd.jsbridge) BridgeHandler, which no registry serves: a
// named native handler the page calls through BridgeWebView.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
