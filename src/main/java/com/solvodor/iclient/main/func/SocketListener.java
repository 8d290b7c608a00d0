/*
 * Thread that listens on one TCP port and hands each accepted socket to an HttpRequestHandler on a
 * new thread. Any exception, including a failure to bind, is logged and ends the thread for good.
 */
package com.solvodor.iclient.main.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.main.func.httpserver.HttpRequestHandler;

import java.net.ServerSocket;
import java.net.Socket;

class SocketListener extends Thread{
	private int port = 9080;

	public SocketListener(int port){
		this.port = port;
	}

	@Override
	public void run(){
		try{
			ServerSocket serverSocket = new ServerSocket(port);
			Logger.debug(Logger.dev + ".hostcomm", "Start listening");
			
			while(true){
				Socket clientSocket = serverSocket.accept();
				if(clientSocket != null){
					HttpRequestHandler request = new HttpRequestHandler(clientSocket);
					new Thread(request).start();
				}
			}

		}catch(Exception e){
			Logger.error(Logger.dev+".hostcomm", e.getMessage());
		}
	}
}
