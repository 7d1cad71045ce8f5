// Stand-in for JsBridge's (com.github.lzyzsd.jsbridge) DefaultHandler, which no registry serves:
// answers calls to handler names nobody registered with an empty answer.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
