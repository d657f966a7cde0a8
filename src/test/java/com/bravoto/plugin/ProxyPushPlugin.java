package com.bravoto.plugin;

import cn.bravoto.framework.plugin.IPublicPlugin;
import cn.bravoto.openapi.DWSDKTest;

/** Test plugin under the default name DWPublicPlugin.initPlugin always adds; it records what it gets. */
public class ProxyPushPlugin extends IPublicPlugin {
    @Override
    public void ExtendedFunctions(String function, String params) {
        DWSDKTest.EVENTS.add("Push:" + function + "," + params);
    }
}
