package com.solvodor.iclient.message.handle.extendmethod.methodinterface;

import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * Runs before packing to put values into the variable pool. done returns 0 on success and non-zero
 * on failure.
 */
public interface BeforePackFunctionInterface {

	/**
	 * 该方法实现了处理接口 done,用于处理,将不同设备的数据放置在变量池中
	 * 
	 * @return 返回是否成功的标示，0成功，非0失败
	 */
	public abstract int done();

	/**
	 * 赋值接口
	 * 
	 * @param adapter
	 *            设置LAAdapter对象
	 */
	public abstract void setHandler(LAAdapter adapter);

	/**
	 * param 的值赋值接口
	 * 
	 * @param param param的值
	 */
	public abstract void setParam(String param);
}
