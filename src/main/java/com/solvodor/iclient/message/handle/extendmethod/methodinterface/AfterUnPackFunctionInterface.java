package com.solvodor.iclient.message.handle.extendmethod.methodinterface;

import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * 
 * 无参数后处理接口 抽象出done值，生成后发的终端报文。
 * 
 */
public interface AfterUnPackFunctionInterface {

	/**
	 * 该方法实现了处理接口 done,用于后处理，对值进行处理化，发送不同的设备
	 * 
	 * @return 处理结果
	 */
	public abstract int done();

	/**
	 * 赋值接口
	 * 
	 * @param adapter
	 *            设置LAAdapter对象
	 */
	public abstract void setHandler(LAAdapter adapter);

}
