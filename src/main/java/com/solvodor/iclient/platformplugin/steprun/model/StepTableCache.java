/*
 * Maps a step file path to the StepTable built from it, so repeated calls reuse one table and its
 * state.
 */
package com.solvodor.iclient.platformplugin.steprun.model;

import java.util.Hashtable;

/**
 * 对以前运行过的node文件建立的stepTable对象进行缓存，重复使用。
 */
public class StepTableCache extends Hashtable{
	/**
	 * 序列化自动生成的UID
	 */
	private static final long serialVersionUID = 8056108611754462455L;
	public StepTable getNode(String node){
		return (StepTable) this.get(node);
	}
	public void putNode(String node, StepTable stepTable){
		this.put(node,stepTable);
	}
}
