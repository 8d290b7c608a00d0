/*
 * Runs one flow: a table of StepAction objects keyed by step name, executed from firstStep and
 * routed by each StepReturn. Synchronous results are used at once. An asynchronous call registers
 * its return list in asynRetQueue under the call id, and execution moves on to the next step. Only
 * after the last step does the runner block, until onAsynReturn, called from another thread, picks
 * an entry that is not do-nothing and signals. Returns that arrive before their id is queued are
 * parked in earlyRetQueue and replayed when the id is queued.
 */
package com.solvodor.iclient.platformplugin.steprun.model;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.steprun.StepProtocal;
import com.solvodor.iclient.util.SeprateVar;

import java.util.Hashtable;

/**
 * 流程类
 * 保存流程所有运行环境，key为步骤名称，值为该步骤的StepAction<br>
 * 每个步骤可同步或异步执行，前一步的返回结果决定是跳转到某一步、返回节点还是返回错误<br>
 * 异步调用的返回通过onAsynReturn通知，等待中的execSteps线程被唤醒后继续处理<br>
 * 若流程调用或是等待出错，按照异常处理<br><br>
 *  
 * 
 */
public class StepTable extends Hashtable {
	private static final long serialVersionUID = 8108935100722507680L;
	
	private String firstStep;
	private String lastStep;
	
	/**
	 * Maps the async id, as a string, to that step's return list. It is also the lock shared by
	 * onAsynReturn and the queuing in execSteps.
	 */
	private Hashtable asynRetQueue; 
	//id尚未入队列时先到的异步返回，key为id，值为条件判断值
	private Hashtable earlyRetQueue;
	/**
	 * Set by onAsynReturn once a result is chosen. It releases awaitAsynReturn and stops later
	 * async returns and synchronous results from replacing currentRet until the runner clears it.
	 */
	private boolean asynReturned;
	private StepReturn currentRet;
	
	private String tableName;

	/**
	 * 构造函数	
	 * @param tableName 流程表名称
	 */
	public StepTable(String tableName) {
		asynRetQueue = new Hashtable();
		earlyRetQueue = new Hashtable();
		asynReturned = false;
		currentRet = null;
		this.tableName=tableName;
	}
	
	/**
	 * 异步返回的入口。
	 * 插件返回后，将对应项从异步返回队列中删除，并唤醒等待的线程
	 * @param id 异步调用时返回的id
	 * @param cond 条件判断值
	 */
	public void onAsynReturn(int id,String cond){				
		synchronized(asynRetQueue){
			// Each id is handled once, because its entry is removed here. A second return for the
			// same id therefore lands in earlyRetQueue instead.
			Hashtable asynRetTable = (Hashtable) asynRetQueue.get(id+"");
			if(asynRetTable != null){
				//收到返回通知，将此次异步调用从队列删除
				asynRetQueue.remove(id+"");
				
				StepReturn ret = (StepReturn) asynRetTable.get(cond);
				if (ret == null){
					Logger.warn(StepProtocal.STEP_CATEGORY,"ret:"+cond+"not found in "+tableName);
				}else if(ret.getType() != StepReturn.F_DO_NOTHING && !asynReturned){
					currentRet = ret;
					//对等待中的execSteps线程发出signal
					asynReturned = true;
					signalAsynReturn();
				}			
			}else{
				//插件先于execSteps入队列返回，保存此返回，待入队列时处理
				earlyRetQueue.put(id+"",cond);
			}
		}	
	}
	
	/**
	 * 此函数为本对象使用的核心，按照流程控制表，顺序执行此流程<br>
	 * 返回值分三种情况：
	 * <br>0：流程返回到节点；
	 * <br>1：流程返回错误；
	 * <br>2：执行出错。
	 * @param sVar 用于存放流程返回的retcode
	 * @return 执行结果
	 */
	public int execSteps(SeprateVar sVar){
		//插件的异步返回队列初始为空
		asynReturned = false;
		// Cleared on every run because the table is cached and reused across calls.
		asynRetQueue.clear();
		earlyRetQueue.clear();
		currentRet = null;
		String stepName = firstStep; 
		
		StepAction step = getStep(stepName);
		while(true)
		{
			if(step == null) 
			{
				//表示无此名称的流程
				Logger.error(StepProtocal.STEP_CATEGORY,stepName+" not found in "+tableName);
				return 2; 
			}
			StepReturn result = new StepReturn();
			int ret = step.execMethod(result);
			Logger.debug(StepProtocal.STEP_CATEGORY,"["+tableName+"] "+step.getName()+" executed!");			
			//正常执行，若无异步调用，则直接执行下一条
			if(ret == 0){		
				// A pending async result takes priority over this synchronous one.
				if(!asynReturned){
					//没有异步返回时，使用本次同步调用的返回
					currentRet = result;
					}
			}else if(ret == 1){
				//添加异步调用ID和返回队列
				int asynId = step.getID();				
				Hashtable asynRet = step.getRetList();				
				// Queuing and the early-return check happen under the same lock as onAsynReturn,
				// so a return cannot slip between them. The nested onAsynReturn call re-enters
				// that lock.
				synchronized(asynRetQueue){
					asynRetQueue.put(asynId+"",asynRet);					
					String early = (String) earlyRetQueue.remove(asynId+"");
					if(early != null){
						onAsynReturn(asynId,early);
					}
				}
				if(!step.getName().equalsIgnoreCase(lastStep)){
					//若非最后一个步骤，异步执行下一条
					stepName = step.getNextStep();
					step = getStep(stepName);
					continue;
				}else{
					//如果是最后一个步骤，且异步调用，等待异步步骤返回。
					awaitAsynReturn();				
				}
			}else{
				//处理异常调用。程序出错，无返回值。
				return 2;
			}
			
			//处理异步的等待返回
			while (true){
				// Cleared before reading currentRet, so the next async return can set it again.
				asynReturned = false;
				synchronized(currentRet){				
					if (currentRet.getType() == StepReturn.F_GOTO_STEP){
						//取当前返回的下一步执行名
						stepName = currentRet.getDest();
						Logger.info(StepProtocal.STEP_CATEGORY,"["+tableName+"] "+currentRet.getStepName()+" return goto "+stepName);		
						break;
					}else if(currentRet.getType() == StepReturn.F_GOTO_NODE){
						//返回到上一个节点。程序终结返回
						String varName = currentRet.getDest();
						sVar.setField("retcode", varName);
						Logger.info(StepProtocal.STEP_CATEGORY,"["+tableName+"] "+currentRet.getStepName()+" return "+varName+" to node");						
						return 0;											
					}else if(currentRet.getType() == StepReturn.F_GOTO_ERROR){
						//返回错误。程序终结返回
						String varName = currentRet.getDest();
						sVar.setField("retcode", varName);
						Logger.info(StepProtocal.STEP_CATEGORY,"["+tableName+"] "+currentRet.getStepName()+" return gotoerror "+varName);						
						return 1;											
					}else if(currentRet.getType() == StepReturn.F_DO_NOTHING){
						//插件当前返回时，不做任何事情，继续等待异步返回.
						Logger.info(StepProtocal.STEP_CATEGORY,"["+tableName+"] "+currentRet.getStepName()+" return do nothing ");
						// A do-nothing result waits for another async return, which replaces
						// currentRet before the loop reads it again.
						awaitAsynReturn();
						continue;
					}
				}//end sync
			}//end while

			step = getStep(stepName);
		}
	}
	
	/**
	 * 取当前的返回项
	 * @return 当前的返回项
	 */
	public StepReturn getCurrentRet(){
		return currentRet;
	}
	
	/**
	 * 设置异步返回队列
	 * @param asynRet 异步返回队列
	 */
	public void setAsynRetQueue(Hashtable asynRet){
		this.asynRetQueue = asynRet;
	}
	
	/**
	 * 获取异步返回队列 
	 * @return 将异步返回队列队列返回
	 */
	public Hashtable getAsynRetQueue(){
		return asynRetQueue;
	}
	
	/**
	 * 是否已收到异步返回
	 * @return 已收到异步返回则为true
	 */
	public boolean getAsynReturned(){
		return asynReturned;
	}
	
	/**
	 * 设置一个流程表项，将名字name和信息step压入hash中
	 * @param name 此流程名称
	 * @param step 流程信息  
	 */
	public void putStep(String name, StepAction step){
		super.put(name,step);
	}
	
	/**
	 * 获取一个流程表项，取得此流程名称所对应的信息
	 * @param name 流程表名称
	 * @return 此流程名称所对应的流程信息
	 */
	public StepAction getStep(String name){
		return (StepAction)super.get(name);
	}
	
	/**设置FirstStep信息,便于从这个地方开始调用
	 * @param first 首条流程信息
	 */	
	public void setFirstStep(String first){
		firstStep = first;
	}
	
	/**
	 * 获取流程中的第一条信息
	 * @return String类型，获取到的第一条流程的标识名
	 */
	public String getFirstStep(){
		return firstStep;
	}
	
	/**
	 * 设置标识最后一个流程
	 * @param last 最后一个流程标识
	 */
	public void setLastStep(String last){
		this.lastStep = last;
	}
	
	/**
	 * 获取流程中的最后一条信息
	 * @return String类型，获取流程中的最后一条信息
	 */
	public String getLastStep(){
		return lastStep;
	}
	
	/**
	 * 等待异步返回，已收到异步返回时立即结束
	 */
	private synchronized void awaitAsynReturn(){
		try{
			// Looping on the flag guards against spurious wakeups, and returns at once if the
			// signal came earlier.
			while(!asynReturned){
				super.wait();
			}
		}
		catch(Exception e){
			Logger.error(StepProtocal.STEP_CATEGORY,"runtime exception:"+e.getMessage());
		}
	}
	
	/**
	 * 唤醒所有等待
	 */
	private synchronized void signalAsynReturn(){
		super.notifyAll();
	}
}
