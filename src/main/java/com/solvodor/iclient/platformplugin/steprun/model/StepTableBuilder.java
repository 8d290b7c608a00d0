/*
 * Builds a StepTable from a step XML file. Every child of the root element becomes a StepAction
 * keyed by its tag name, in document order, linked to the following element as its next step. The
 * first element becomes the first step, and the element with no successor becomes the last step.
 * Each step's asyn attribute, its devicename, methodname and parameter children, and its return
 * children are read. Any missing piece, bad name or parse error is logged and raised as
 * StepBuildException. The builder keeps the adapter, path and table in fields during a build, so
 * one instance builds one table at a time.
 */
package com.solvodor.iclient.platformplugin.steprun.model;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.steprun.StepProtocal;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 本类根据流程的XML文件，组装成相应的数据结构，之后执行<br>
 * 读取节点文件，解析后，根据结构建立HASH表，准备执行流程<br>
 * 
 * 
 */
public class StepTableBuilder {
	private LAAdapter laAdapter;
	private String stepTablePath;
	private StepTable stepTable;
	
	/**
	 * 构造方法
	 */
	public StepTableBuilder(){
		
	}
	
	/**
	 * 根据XML的节点文件调入并产生相应节点，依次建立该表结构
	 * @param path XML文件路径
	 * @param laap 调用插件所用的适配器
	 * @return 根据XML读取的结构生成的流程列表
	 * @throws StepBuildException 建立表异常
	 */
	public StepTable buildStepTable(String path,LAAdapter laap)
		throws StepBuildException{
		try{
			laAdapter = laap;
			stepTablePath = path;
			stepTable = new StepTable(path);
			
			File xmlFile = new File(path);
			//读取节点文件
			XMLParser xmlParser = new XMLParser(new FileInputStream(xmlFile));
			//取得节点，将其转换成node数据链
			NodeList nodeList = xmlParser.getNodeList("/"+StepProtocal.F_ROOTNAME+"/*");

			if (nodeList == null){
				Logger.error(StepProtocal.STEP_CATEGORY,"Step node didn't found in "+stepTablePath);
				throw new StepBuildException();
			}
			//将节点表转换成 Hashtable 哈希表，即将每一条流程作为Hashtable的一个元素
			int len = nodeList.getLength();
			for (int i=0;i<len;i++){
				INode stepNode = new INode(nodeList.item(i)); 
				INode nextNode = null;
				// nextNode stays null for the last element, which buildStep uses to mark the last
				// step.
				if (i < len-1)
					nextNode = new INode(nodeList.item(i+1));
				if (i==0)
					stepTable.setFirstStep(stepNode.getNodeName());
				if (i==nodeList.getLength())
					stepTable.setLastStep(stepNode.getNodeName());
				StepAction stepOp = buildStep(stepNode,nextNode);
				// Tags are keys, so a repeated tag replaces the earlier action while still being
				// linked as a next step.
				stepTable.put(stepNode.getNodeName(),stepOp);
			}			
		} catch (XMLParserException xmlExcp) {
			Logger.error(StepProtocal.STEP_CATEGORY,"parse "+stepTablePath+"exception:"+xmlExcp.getMessage());
			throw new StepBuildException();
		} catch (FileNotFoundException fileExcp) {
			Logger.error(StepProtocal.STEP_CATEGORY,stepTablePath+" not found!"+fileExcp.getMessage());
			throw new StepBuildException();
		} 
		return stepTable;
	}

	/**
	 * 根据一个流程节点建立StepAction，并将相关流程内容设置其中<br>
	 * 设置的内容包括：节点名称（标识）、异步标志、下一节点名称（若是最后一个则无），<br>
	 * 调用插件名称、调用插件的方法名、调用插件的参数及返回集合等信息
	 * @param nodeStep XML一个流程节点
	 * @param nextNode 下一个流程节点，最后一个为null
	 * @return 建立的StepAction对象
	 * @throws StepBuildException 建立STEP工具的异常
	 */
	private StepAction buildStep(INode nodeStep,INode nextNode) 
		throws StepBuildException{
		StepAction result = null;
		
		try{
			//对流程名称前五个字符校验
			String stepName = nodeStep.getNodeName();
			// Case-insensitive check of the first five characters against step_. Example:
			// STEP_init passes and init fails.
			if(!stepName.regionMatches(true,0,StepProtocal.F_STEP,0,5)){
				Logger.error(StepProtocal.STEP_CATEGORY,"step name["+stepName+"] is error in "+stepTablePath);
				throw new StepBuildException();
			}
			result = new StepAction(stepName,laAdapter);
			//为流程名称和下一个流程的名称赋值
			String nextStep="";
			if (nextNode != null){
				nextStep = nextNode.getNodeName();
				result.setNextStep(nextStep);
			}
			else{//无下一个节点，说明是step的XML文件中的最后一个流程
				// The last step is set here, from the element that has no successor.
				stepTable.setLastStep(stepName);
			}
			
			//流程异步设置，调用是否为异步。
			if(nodeStep.getAttributeValue(StepProtocal.F_ASYN).equalsIgnoreCase("y")){
				result.setAsynFlag(true);
			}
			
			//分析此节点的devicename项是否正确，并获取插件名称
			Node devicenameNode = nodeStep.getNode(StepProtocal.F_DEVICENAME);
			if(devicenameNode == null){
				Logger.error(StepProtocal.STEP_CATEGORY,"devicename node didn't found in "+stepName+" of "+stepTablePath);
				throw new StepBuildException();
			}
			result.setDeviceName(new INode(devicenameNode).getNodeValue().trim());
			
			//分析此节点的methodname项是否正确，并取值
			Node methodnameNode = nodeStep.getNode(StepProtocal.F_METHODNAME);
			if(methodnameNode == null){
				Logger.error(StepProtocal.STEP_CATEGORY,"methodname node didn't found in "+stepName+" of "+stepTablePath);
				throw new StepBuildException();
			}
			result.setMethodName(new INode(methodnameNode).getNodeValue().trim());
			
			//分析此节点的param项是否正确，并取值
			Node paramNode = nodeStep.getNode(StepProtocal.F_PARAMETER);
			if(paramNode == null){
				Logger.error(StepProtocal.STEP_CATEGORY,"parameter node didn't found in "+stepName+" of "+stepTablePath);
				throw new StepBuildException();
			}
			String param = new INode(paramNode).getNodeValue().trim();
			try{
				// The trimmed text is parsed into a SeprateVar, and any failure becomes
				// StepBuildException.
				result.setParameter(param);
			}catch(Exception excp){
				Logger.error(StepProtocal.STEP_CATEGORY,"param["+param+"] is invalid in "+stepName+" of "+stepTablePath);
				throw new StepBuildException();
			}
			
			//取得多个return的链表			
			NodeList retNodeList = nodeStep.getNodeList(StepProtocal.F_RETURN);
			// With no return elements, the action keeps its empty return list.
			if (retNodeList !=null){
				//将链表中的每一个返回节点放到各自的retHash中
				Hashtable retHash = new Hashtable();
				for (int i=0;i<retNodeList.getLength();i++){
					//为每一个return节点建立一个StepReturn对象
					StepReturn stepReturn = null;
					Element ret = (Element) retNodeList.item(i);
					//若为条件返回，获得条件路由信息;
					if(ret.hasAttributes()){
						String retInstance="";
						// DOM getAttribute gives an empty string for an absent attribute, so the
						// length tests stand in for presence checks.
						String gotoStep = ret.getAttribute(StepProtocal.F_GOTOSTEP);
						//如果gotostep的标记存在，则流程正常走下去
						int type = 0;
						if(gotoStep.length()>0){
							type = StepReturn.F_GOTO_STEP;
							retInstance = StepProtocal.F_STEP + gotoStep;
						}else{
							retInstance = ret.getAttribute(StepProtocal.F_RETURN);
							if(retInstance.length()>0){
								type =StepReturn.F_GOTO_NODE;
							}else{
								retInstance = ret.getAttribute(StepProtocal.F_ERROR);
								if(retInstance.length()>0){
									type = StepReturn.F_GOTO_ERROR;
								}else{
									Logger.error(StepProtocal.STEP_CATEGORY,"The "+new INode(ret).getNodeValue()+"'s attribute of return in "+stepName+" is invalid!");
									throw new StepBuildException();
								}
							} 
						}
						stepReturn = new StepReturn(stepName,type,retInstance);
					}
					//若为非条件返回，且不是一个异步的指令，跳转到下一条
					else{
						// A plain return element on a synchronous step that has a successor
						// continues to the next step. On the last step or an asynchronous one it
						// does nothing, so the runner keeps waiting.
						if((!result.isAsyn())&&(nextNode != null)){
							stepReturn = new StepReturn(stepName,StepReturn.F_GOTO_STEP,nextStep);
						}
						else{
							//异步指令返回不表示任何处理。
							stepReturn = new StepReturn(stepName,StepReturn.F_DO_NOTHING,"");
						}
					}
					
					// The element's text, lower-cased, is the retcode key, and a repeated text
					// replaces the earlier entry.
					String retName = new INode(ret).getNodeValue();
					retName = retName.toLowerCase();
					retHash.put(retName,stepReturn);
				}
				//retHash中包括的是一个流程下不同返回调用
				result.setRetList(retHash);
			}
		}
		catch(XMLParserException xmlExcp){
			Logger.error(StepProtocal.STEP_CATEGORY,"parse "+stepTablePath+" Exception:"+xmlExcp.getMessage());
			throw new StepBuildException();
		}
		return result;
	}	
}
