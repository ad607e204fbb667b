/*
 * Single-method callback that receives a string reply from a bridge handler.
 */
package top.garvera.pk.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
