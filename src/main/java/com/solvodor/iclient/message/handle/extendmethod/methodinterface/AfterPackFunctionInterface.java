package com.solvodor.iclient.message.handle.extendmethod.methodinterface;

import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * 
 * 无参数后处理接口 抽象出done值，生成后发的终端报文。
 * 
 */
public interface AfterPackFunctionInterface {

	/**
	 * 该方法实现了处理接口 done,用于后处理，对值进行处理化，发送不同的设备
	 * 
	 * @param value
	 *            参数值
	 * @return 返回多个参数
	 */
	public abstract byte[] done(String value);

	/**
	 * 赋值接口
	 * 
	 * @param adapter
	 *            设置LAAdapter对象
	 */
	public abstract void setHandler(LAAdapter adapter);

	/**
	 * 赋值接口
	 * 
	 * @param byts
	 *            报文数据
	 */
	public abstract void setMessage(byte[] byts);

}
