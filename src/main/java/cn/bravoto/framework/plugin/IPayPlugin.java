package cn.bravoto.framework.plugin;

import cn.bravoto.framework.bean.DWPayParam;

/**
 * The channel's pay plugin, named by the PAYJAR setting and made by DWFactory.
 */
public interface IPayPlugin {
    void pay(DWPayParam payParam);
}
