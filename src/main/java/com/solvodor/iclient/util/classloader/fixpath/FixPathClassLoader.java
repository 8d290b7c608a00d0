/*
 * Class loader that reads class files straight from a set folder: findClass maps a binary name to
 * a relative .class path, reads its bytes and defines the class. setClassPath must be called
 * first, and the path is joined by plain concatenation, so it needs a trailing separator.
 */
package com.solvodor.iclient.util.classloader.fixpath;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FixPathClassLoader extends ClassLoader{
	private String classPath = "";
/**
 * 覆盖父类的findClass方法,直接在指定路径读取class文件
 */	
	public Class findClass(String className) throws ClassNotFoundException{
		String subClassName = null;
		try{
			// A package's dots are folders under the class path, so "a.B" is read from "a/B.class".
			subClassName = className.replace('.', '/');
		}
		catch(Exception e){
			subClassName = null;
		}
		if (subClassName == null)
			subClassName = className;
		byte[] classBytes = loadClassBytes(subClassName + ".class");
		if (classBytes == null)
			throw new ClassNotFoundException(className);
		return defineClass(className,classBytes,0,classBytes.length);
	}
/** 
 * 设定class文件所在路径
 */
	public void setClassPath(String path){
		classPath = path;
	}
	
	private byte[] loadClassBytes(String className){
		return getClassBytes(className);
	}
	public byte[] getClassBytes(String className){
		if (className == null)
			return null;
		if (className.length() <= 0)
			return null;
		try{
			String classFileName = classPath + className;
			File classFile = new File(classFileName);
			// A missing file or any read error gives null rather than an exception, so findClass
			// has a single failure path.
			if (classFile.exists() == false)
				return null;
			DataInputStream dis = new DataInputStream(new FileInputStream(classFile));
			long size = classFile.length();
			// An empty file also yields null, which findClass reports as ClassNotFoundException.
			if (size <= 0)
				return null;
			byte[] buffer = new byte[(int)size];
			dis.readFully(buffer);
			return buffer;
		}
		catch(Exception e){
			return null;
		}
	}
}
