/*
 * Accepts TCP connections on a configurable port (9090 unless setPort is called first) and hands
 * each connection from the const.ip address to a new HostCommandWorker thread. Each worker is
 * given the adapter, id, message factory and command function set on this listener. The setters
 * must run before done(), since every worker copies those values when its connection is accepted.
 */
package com.solvodor.iclient.message.plugin.func;

import com.solvodor.iclient.message.configure.parser.MessageFactory;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

class HostCommandListener {
	private int port = 9090;
	private HostCommandFunc hostCommandFunc = null;
	private MessageFactory messageFactory = null;
	private LAAdapter lapAdapter = null;
	private int id = -1;
	public HostCommandListener(HostCommandFunc hostCommandFunc,
			MessageFactory messageFactory) {
		this.hostCommandFunc = hostCommandFunc;
		this.messageFactory = messageFactory;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setLap(LAAdapter lap) {
		this.lapAdapter = lap;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void done() {
		ServerSocket server = null;
		HostCommandWorker worker = null;
		try {
			// An unbound ServerSocket reports a null address, so the bind goes to the wildcard
			// address on every local interface.
			server = new ServerSocket();
			InetSocketAddress addr = new InetSocketAddress(server
					.getInetAddress(), this.port);
			server.bind(addr);
			for (;;) {
				MessageLogger.log(this, "listening to host command..."
						+ "Port:" + this.port, MessageLogger.LEVEL_INFO);
				Socket socket = server.accept();
				// Only the bank host, at the address that the deals use, pushes commands.
				if (!socket.getInetAddress().equals(InetAddress.getByName(new Variable().getVariable("const.ip")))) {
					MessageLogger.log(this, "host command refused from " + socket.getInetAddress(), MessageLogger.LEVEL_ERROR);
					socket.close();
					continue;
				}
				worker = new HostCommandWorker(socket);
				worker.setLAAdapter(this.lapAdapter);
				worker.setId(this.id);
				worker.setMessageFactory(this.messageFactory);
				worker.setHostCommandFunc(this.hostCommandFunc);
				// done() blocks in this loop for good; only an exception escapes it, which ends
				// listening and returns after printing the trace.
				new Thread(worker).start();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
