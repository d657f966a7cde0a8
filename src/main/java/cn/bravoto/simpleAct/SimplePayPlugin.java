package cn.bravoto.simpleAct;

import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.plugin.IPayPlugin;

/**
 * Pay plugin of the simple test channel (PAYJAR): hands the payment to simpleLoginAct.
 */
public class SimplePayPlugin implements IPayPlugin {

	@Override
	public void pay(DWPayParam dwPayParam) {
		simpleLoginAct.getInstance().pay(dwPayParam);
	}
}
