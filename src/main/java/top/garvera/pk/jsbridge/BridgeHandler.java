/*
 * Contract for handling a bridge message and replying through a callback.
 */
package top.garvera.pk.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
