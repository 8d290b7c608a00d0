package com.solvodor.iclient.message.communicate.ibmbtt;

import java.io.IOException;

/**
 * Transport failure that carries a numeric category taken from the TYPE_ constants, so callers can
 * react by kind rather than by message text. The category is set at construction and can be
 * replaced later.
 */
public class TransportException extends IOException
{
	/*
	 * 异常类型定义
	 * TYPE_TIMEOUT_EXCEPTION 通讯时超时
	 * TYPE_CONNECT_EXCEPTION 通讯时无法连接服务器
	 * TYPE_RESPONSE_EXCEPTION 通讯时返回码不为200
	 * TYPE_UNKNOWN_EXCEPTION  通讯时未知异常
	 */
	private static final long serialVersionUID = -3227466342370128448L;
	public static int TYPE_TIMEOUT_EXCEPTION  = 1;
	public static int TYPE_CONNECT_EXCEPTION  = 2;
	public static int TYPE_RESPONSE_EXCEPTION = 3;
	public static int TYPE_UNKNOWN_EXCEPTION  = 4;
	private int type;

	public TransportException(String message, int exceptionType)
	{
		super(message);
		type = exceptionType;
	}
	
	public void setType(int exceptionType)
	{
		type = exceptionType;
	}
	
	public int getType()
	{
		return type;
	}
}
