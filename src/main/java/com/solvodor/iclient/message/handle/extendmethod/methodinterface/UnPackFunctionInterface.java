package com.solvodor.iclient.message.handle.extendmethod.methodinterface;

import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * 
 * 无参数后处理接口 抽象出done值，生成后发的终端报文。
 * 
 */
public interface UnPackFunctionInterface {

	/**
	 * 该方法实现了处理接口 done,用于后处理，对值进行处理化，发送不同的设备
	 * 
	 * @param body
	 *            参数值
	 * @return 返回多个参数
	 */
	public byte[] done(byte[] body);

	/**
	 * 赋值接口
	 * 
	 * @param str
	 *            参数值 设置应用路径
	 */
	public void setAppPath(String str);

	/**
	 * 赋值接口
	 * 
	 * @param str
	 *            参数值 设置参数
	 */
	public void setParam(String str); 
	
	/**
	 * 赋值接口
	 * 
	 * @param adapter
	 *            参数值 设置LAadapter对象
	 */
	public void setHandler(LAAdapter adapter);
}
