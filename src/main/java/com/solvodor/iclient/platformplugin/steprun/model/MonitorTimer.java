package com.solvodor.iclient.platformplugin.steprun.model;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.steprun.StepProtocal;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 监控定时器，用于监控其他插件的运行时间
 * 
 */
public class MonitorTimer implements Runnable {
	private LAAdapter laAdapter;
	//从配置文件里读
	private long timeout = -1;
	private String stepName;
	private boolean waiting = true;
	private boolean startError = false;
	//插件名称，需要定位读取的插件。
	private String pluginName;
	
	/**
	 * 监控定时器构造函数
	 * @param laap 当前的LAAdapter实例，便于调用监控跳转流程
	 * @param timeout 监控时间
	 * @param stepName 监控超时的跳转流程
	 * @param pluginName 监控的插件名称，便于日志记录
	 */
	public MonitorTimer(LAAdapter laap,long timeout,String stepName,String pluginName) {
				this.laAdapter = laap;
				this.timeout = timeout;
				this.stepName = stepName;
				this.pluginName = pluginName;
	}
	
	/**
	 * 监控线程执行的入口
	 * 等待配置的超时时间，超时后调用step插件的callstep执行超时处理流程
	 * 可以在pluginReturn中释放
	 */
	public void run() {
		try{
			// Returns either when the timeout passes or when pluginReturn notifies; waiting tells
			// the two apart.
			synchronized(this){
				myWait(timeout);
				// 标记超时,调用方据此返回"2". Set under the lock, so pluginReturn falls wholly
				// before or after it.
				startError = waiting;
			}
			if(startError){
				Logger.warn(StepProtocal.STEP_CATEGORY," Monitor plugin[" + pluginName +"] timeout!");
				// The timeout handler runs as a separate callstep flow through the "step" plugin,
				// with the configured step name as the node name.
				int ret = laAdapter.syncDoFunc("step",StepProtocal.F_CALLMETHODNAME,new SeprateVar("nodename:"+stepName),new SeprateVar(""));
				Logger.warn(StepProtocal.STEP_CATEGORY,"plugin monitor call step["+stepName+"] return="+ret);
			}
		}
		catch(Exception e){
			Logger.warn(StepProtocal.STEP_CATEGORY," Monitor plugin exception:"+e.getMessage()+"!");
		}
	}
	
	/**
	 * 监控器wait的方法，用于外界调用使其停顿
	 * @param timeout wait的时间
	 * @throws InterruptedException 中断异常
	 */
	public synchronized void myWait(long timeout) throws InterruptedException {
		wait(timeout);
	}
	
	/**
	 * 实际的plugin返回，打断正在wait的监控器线程,使其执行完成
	 */
	public synchronized void pluginReturn(){
		// If the timer has already expired this has no effect; the caller checks startError
		// after it.
		waiting = false;
		notifyAll();
	}
	/**
	 * 返回插件是否已超时
	 * @return boolean 超时返回true，否则返回false.
	 */
	public boolean startError(){
		return startError;
	}
}
