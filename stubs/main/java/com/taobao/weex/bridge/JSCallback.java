// Stand-in for the Weex bridge's callback into the JS page: the host hands one to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
