package com.solvodor.iclient.message.handle.extendmethod.methodinterface;

import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * Produces the bytes for one packed field from value. The setters supply the message, field names
 * and MAC data beforehand.
 */
public interface PackFunctionInterface {

	/**
	 * 该方法实现了处理接口 done,用于处理,将不同设备的数据放置在变量池中
	 * 
	 * @param value
	 *            参数值
	 * @return 返回多个参数作为报文的一部分mac字段等
	 */
	public abstract byte[] done(byte[] value);
	
	/** 对加调用对象赋值的接口
	 * 
	 * @param adapter
	 */
	public void setHandler(LAAdapter adapter);
	
	/**
	 * 设置用于产生mac的扩展数据
	 * @param data
	 */
	public void setMessage(byte[] data);
	
	/**
	 * 设置每个8583域的赋值对应的变量名
	 * @param fields
	 */
	public void setFields(String[] fields);
	
	
	/**
	 * 设置用于产生mac的扩展数据
	 * @param data
	 */
	public void setMacData(byte[] data);
}
