/*
 * Fallback handler that ignores incoming data and replies with a fixed string.
 */
package top.garvera.pk.jsbridge;

public class DefaultHandler implements BridgeHandler {
    String TAG = "DefaultHandler";

    public void handler(String data, CallBackFunction function) {
        // A null callback makes the call a no-op.
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
