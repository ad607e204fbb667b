/*
 * Sending side of the bridge, with or without a reply callback.
 */
package top.garvera.pk.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);

}
