/*
 * Sends text to one fixed URL over HTTP with Apache Commons HttpClient and returns the response
 * body as a String. It does this either by POST with a request body or by GET with none. Both
 * methods take the same path: set the same content-type and user-agent headers, run the method on
 * a fresh client with the stored timeout, reject any status but 200, read the body to end of
 * stream, then release the connection. Failures come out as a TransportException whose type
 * separates a socket failure, an HttpRecoverableException, a non-200 status and any other I/O
 * error.
 */
package com.solvodor.iclient.message.communicate.ibmbtt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpTransport
{
	private String    url;
	/**
	 * Milliseconds, handed to the client each send method creates, so setTimeout affects only
	 * calls made after it.
	 */
	private int       timeout = 30000;                   // 30 second default
	
	public HttpTransport(String urlString)
	{
		url = urlString;
	}
	
	public void setTimeout(int timeoutConfig)
	{
		this.timeout = timeoutConfig;
	}
	
	public String sendAndRecvByPost(String sendData) 
		throws TransportException
	{
		String responseValue = "";
		
		PostMethod postMethod = new PostMethod(url);
		postMethod.setRequestBody(sendData);
		// The declared length is the character count of sendData, and only a length of exactly
		// Integer.MAX_VALUE takes the -1 branch.
		if (sendData.length() < Integer.MAX_VALUE)
			postMethod.setRequestContentLength(sendData.length());
		else
			postMethod.setRequestContentLength(-1);
		postMethod.setRequestHeader("Content-type", "text/xml; charset=ISO-8859-1");
		postMethod.setRequestHeader("User-Agent", "XMLClient");
		
		// A new client is built for each call, so only url and timeout carry over between calls.
		HttpClient client = new HttpClient(); 
		client.setTimeout(timeout);
		try
		{
			int result = client.executeMethod(postMethod);
			// Any code but exactly 200, including other 2xx codes, counts as failure; the
			// connection is released here because the throw skips the release after the try.
			if (result != 200)
			{
				postMethod.releaseConnection();
				// TransportException is itself an IOException, so its own catch must stay ahead of
				// the IOException handler below, or this status error would be rethrown as
				// TYPE_UNKNOWN_EXCEPTION.
				throw new TransportException("response is not 200;responseCode=" + result, 
					TransportException.TYPE_RESPONSE_EXCEPTION);
			}
			
			InputStream inputStream  = postMethod.getResponseBodyAsStream(); 
			BufferedInputStream bufferedInput = new BufferedInputStream(inputStream); 
			
			// The body is read in 1000-byte chunks until read returns -1 at end of stream, and the
			// whole body is then turned into a String with the platform default charset.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int bufferSize = 1000;
			while (true)
			{
				byte[] responseByte       = new byte[bufferSize];
				// read may return fewer than 1000 bytes; a 2500-byte body comes back as 1000, 1000
				// and 500, then -1.
				int    readCount = bufferedInput.read(responseByte);
				if (readCount < 0)
					break;
				// Only the first readCount bytes are copied, so a short last chunk adds no
				// leftover bytes from the buffer.
				body.write(responseByte, 0, readCount);
			}
			responseValue = body.toString();
		}
		catch(TransportException e)
		{
			// A response that is not 200 keeps its type.
			throw e;
		}
		catch(SocketException e)
		{
			throw new TransportException(e.toString(), TransportException.TYPE_CONNECT_EXCEPTION);
		}
		catch(HttpRecoverableException e)
		{
			postMethod.releaseConnection();
			throw new TransportException(e.toString(), TransportException.TYPE_TIMEOUT_EXCEPTION);
		}
		catch(IOException e)
		{
			postMethod.releaseConnection();
			throw new TransportException(e.toString(), TransportException.TYPE_UNKNOWN_EXCEPTION);
		}
		
		// Reached only when the status was 200 and the body was read without an exception.
		postMethod.releaseConnection();
		
		return responseValue;
	}
	
	/**
	 * Same steps and exception mapping as sendAndRecvByPost, but it sends no body and sets no
	 * content length; a non-200 status surfaces as a TransportException, which fits the declared
	 * IOException.
	 */
	public String recvByGet() throws IOException
	{
		String responseValue = "";
		
		GetMethod getMethod = new GetMethod(url);
		getMethod.setRequestHeader("Content-type", "text/xml; charset=ISO-8859-1");
		getMethod.setRequestHeader("User-Agent", "XMLClient");
		
		HttpClient client = new HttpClient(); 
		client.setTimeout(timeout);
		try
		{
			int result = client.executeMethod(getMethod);
			if (result != 200)
			{
				getMethod.releaseConnection();
				throw new TransportException("response is not 200;responseCode=" + result,
					TransportException.TYPE_RESPONSE_EXCEPTION);
			}
			
			InputStream inputStream  = getMethod.getResponseBodyAsStream(); 
			BufferedInputStream bufferedInput = new BufferedInputStream(inputStream); 
			
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int bufferSize = 1000;
			while (true)
			{
				byte[] responseByte       = new byte[bufferSize];
				int    readCount = bufferedInput.read(responseByte);
				if (readCount < 0)
					break;
				body.write(responseByte, 0, readCount);
			}
			responseValue = body.toString();
		}
		catch(TransportException e)
		{
			// A response that is not 200 keeps its type.
			throw e;
		}
		catch(SocketException e)
		{
			throw new TransportException(e.toString(), TransportException.TYPE_CONNECT_EXCEPTION);
		}
		catch(HttpRecoverableException e)
		{
			getMethod.releaseConnection();
			throw new TransportException(e.toString(), TransportException.TYPE_TIMEOUT_EXCEPTION);
		}
		catch(IOException e)
		{
			getMethod.releaseConnection();
			throw new TransportException(e.toString(), TransportException.TYPE_UNKNOWN_EXCEPTION);
		}
		
		getMethod.releaseConnection();
		
		return responseValue;
	}
}
