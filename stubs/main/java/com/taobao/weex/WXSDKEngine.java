// Stand-in for the Weex bridge's engine (part of the uni-app host, not served by any registry):
// only the module base class that the app's modules extend.
package com.taobao.weex;

public class WXSDKEngine {

    public abstract static class DestroyableModule {
        public abstract void destroy();
    }
}
