package com.solvodor.iclient.message.communicate.base;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.logger.MessageLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.locks.LockSupport;

/**
 * IClient使用通讯协议（直连TCP/IP通讯方式）<br/>
 * TCP 可以保证可靠通信，协议TCP会重发上一报文段括弧直到接收到确认为止。
 */
public class TCPCommunicate  {
	/**
	 * 正常返回（0）
	 */
	private static final int STATUS_OK = 0;
	/**
	 * 失败（1）
	 */
	private static final int STATUS_FAILED = 1;
	/**
	 * 出错（1）
	 */
	private static final int STATUS_ERROR = 1;
	/**
	 * 接收失败（2）
	 */
	private static final int STATUS_RECEIVE_FAILED = 2;

	/**
	 * 默认读入延迟（Millisecond）
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	/**
	 * 用户自定义读入延时，优先于默认值
	 */
	private int userTimeout = -1;
	/**
	 * host IP
	 */
	private String host = "127.0.0.1";
	/**
	 * host port
	 */
	private int port = 8080;
	/**
	 * the length of receive data
	 */
	private int recLength = 0;

	private Socket socket = null;

	private String recString = null;

	private byte[] recBytes = null;

	private DataInputStream dataInput = null;

	private BufferedReader reader = null;

	private DataOutputStream dataOutput = null;

	private PrintWriter printWriter = null;

	public TCPCommunicate(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * 设置用户自定义的读入延时
	 *
	 * @param userTimeout the timeout in millisecond
	 */
	public void setUserTimeout(int userTimeout) {
		this.userTimeout = userTimeout;
	}

	/**
	 * 向服务端发送字符串并接收返回String
	 *
	 * @param data String the information will be sent.
	 * @return int the status of this method: 0-success, 1-failed, 2-error
	 */
	public int sendAndReceive(String data) {
		//0-正常返回，1-失败，2-出错
		int status = STATUS_FAILED;
		// Each call opens its own connection and closes it afterwards. The received data stays in
		// the fields until the next call overwrites it.
		if (connect(host, port) == STATUS_OK) {
			// A negative timeout means unset and is replaced by 30000 ms. The result is stored
			// back, so later calls on this object reuse it. Zero passes through and makes reads
			// wait with no limit.
			userTimeout = userTimeout < 0 ? DEFAULT_TIMEOUT : userTimeout;
			//sendX&receive超时设置为参数配置时间
			if ((status = applyTimeout(userTimeout)) == STATUS_OK) {
				if ((status = sendString(data)) == STATUS_OK) {
					status = receiveLine();
					// Failures up to and including the send return 1. Any receive failure is
					// reported as 2.
					status = status == STATUS_OK ? STATUS_OK : STATUS_RECEIVE_FAILED;
				}
			}
		}
		// This runs even when connect failed. The fields then still hold the previous call's
		// streams, which are closed again.
		closeSocket();
		return status;
	}

	/**
	 * 向服务端发送Byte并接收返回byte
	 *
	 * @param data byte[] the information will be sent.
	 * @return int the status of this method: 0-success, 1-failed, 2-error
	 */
	public int sendAndReceive(byte[] data) {
		//0-正常返回，1-失败，2-出错
		int status = STATUS_FAILED;
		if (connect(host, port) == STATUS_OK) {
			userTimeout = userTimeout < 0 ? DEFAULT_TIMEOUT : userTimeout;
			//sendX&receive超时设置为参数配置时间
			if ((status = applyTimeout(userTimeout)) == STATUS_OK) {
				if ((status = sendBytes(data)) == STATUS_OK) {
					status = receiveRaw();
					status = status == STATUS_OK ? STATUS_OK : STATUS_RECEIVE_FAILED;
				}
			}
		}
		closeSocket();
		return status;
	}

	/**
	 * 向服务端发送字符串
	 *
	 * @param data String the information will be sent.
	 * @return int the status of this method: 0-success, 1-failed
	 */
	public int send(String data) {
		//0-正常返回，1-失败，2-出错
		int status = STATUS_FAILED;
		if (connect(host, port) == STATUS_OK) {
			//设置请求超时
			userTimeout = userTimeout < 0 ? DEFAULT_TIMEOUT : userTimeout;
			//sendX&receive超时设置为参数配置时间
			if ((status = applyTimeout(userTimeout)) == STATUS_OK) {
				status = sendString(data);
			}
		}
		closeSocket();
		return status;
	}

	/**
	 * 向服务端发送byte并且接收返回值（长度头为十进制ASCII）
	 *
	 * @param data byte[] the information will be sent.
	 * @param receiveFormatLen 长度头的字节数
	 * @return int the status of this method: 0-success, 1-failed, 2-error
	 */
	public int sendAndReceive(byte[] data, int receiveFormatLen) {
		//0-正常返回，1-失败，2-出错
		int status = STATUS_FAILED;
		if (connect(host, port) == STATUS_OK) {
			userTimeout = userTimeout < 0 ? DEFAULT_TIMEOUT : userTimeout;
			//sendX&receive超时设置为参数配置时间
			if ((status = applyTimeout(userTimeout)) == STATUS_OK) {
				if ((status = sendBytes(data)) == STATUS_OK) {
					status = receiveAsciiLength(receiveFormatLen);
					status = status == STATUS_OK ? STATUS_OK : STATUS_RECEIVE_FAILED;
				}
			}
		}
		closeSocket();
		return status;
	}

	/**
	 * 向服务端发送byte并且接收返回值（长度头为16进制）
	 *
	 * @param data byte[] the information will be sent.
	 * @param receiveFormatLen 长度头的字节数
	 * @return int the status of this method: 0-success, 1-failed, 2-error
	 */
	public int sendAndReceive4Mobile(byte[] data, int receiveFormatLen) {
		//0-正常返回，1-失败，2-出错
		int status = STATUS_FAILED;
		if (connect(host, port) == STATUS_OK) {
			userTimeout = userTimeout < 0 ? DEFAULT_TIMEOUT : userTimeout;
			//sendX&receive超时设置为参数配置时间
			if ((status = applyTimeout(userTimeout)) == STATUS_OK) {
				if ((status = sendBytes(data)) == STATUS_OK) {
					status = receiveHexLength(receiveFormatLen);
					status = status == STATUS_OK ? STATUS_OK : STATUS_RECEIVE_FAILED;
				}
			}
		}
		closeSocket();
		return status;
	}
	
	/**
	 * 向服务端发送byte并且接收当前可读取的返回值
	 * @param data byte[] the information will be sent.
	 * @return int the status of this method: 0-success, 1-failed, 2-error
	 */
	public int sendAndReceive4MobileTLV(byte[] data) {
		//0-正常返回，1-失败，2-出错
		int status = STATUS_FAILED;
		if (connect(host, port) == STATUS_OK) {
			userTimeout = userTimeout < 0 ? DEFAULT_TIMEOUT : userTimeout;
			//sendX&receive超时设置为参数配置时间
			if ((status = applyTimeout(userTimeout)) == STATUS_OK) {
				if ((status = sendBytes(data)) == STATUS_OK) {
					status = receiveAvailable();
					status = status == STATUS_OK ? STATUS_OK : STATUS_RECEIVE_FAILED;
				}
			}
		}
		closeSocket();
		return status;
	}

	/**
	 * 向服务端发送byte
	 *
	 * @param data byte[] the information will be sent.
	 * @return int the status of this method: 0-success, 1-failed
	 */
	public int send(byte[] data) {
		//0-正常返回，1-失败，2-出错
		int status = STATUS_FAILED;
		if (connect(host, port) == STATUS_OK) {
			//设置请求超时
			userTimeout = userTimeout < 0 ? DEFAULT_TIMEOUT : userTimeout;
			//sendX&receive超时设置为参数配置时间
			if ((status = applyTimeout(userTimeout)) == STATUS_OK) {
				status = sendBytes(data);
			}
		}
		closeSocket();
		return status;
	}

	/**
	 * get the String data received from backstage
	 */
	public String getRecStrData() {
		return this.recString;
	}

	/**
	 * get the byte data received from backstage
	 */
	public byte[] getRecByteData() {
		return this.recBytes;
	}

	/**
	 * get the length of receive data
	 */
	public int getLength() {
		return this.recLength;
	}

	public String byte2String(byte[] temp) {
		// Both conversions use the platform default charset.
		return new String(temp);
	}

	public byte[] String2Byte(String temp) {
		return temp.getBytes();
	}

	/**
	 * 建立socket连接
	 *
	 * @param IP String 后台ip地址
	 * @param portNo int 后台连接端口号
	 * @return int 0-连接成功, 1-连接失败
	 */
	private int connect(String IP, int portNo) {
		int status = STATUS_FAILED;
		try {
			// The connect has no timeout of its own. SO_TIMEOUT is applied only afterwards and
			// limits reads, not this call.
			socket = new Socket(IP, portNo);
			MessageLogger.log(this, "socket connection successful with IP:" + IP + "|portNo:" + portNo, MessageLogger.LEVEL_INFO);
			status = STATUS_OK;
		} catch (IOException ex) {
			MessageLogger.log(this, "connection unsuccessful...|IP:" + IP + "|portNo:" + portNo, MessageLogger.LEVEL_ERROR);
		}
		return status;
	}

	/**
	 * 向服务器端发送string字串
	 *
	 * @param data String - iClient发给服务器的报文
	 * @return int 0-发送成功, 1-发送失败
	 */
	private int sendString(String data) {
		int status = STATUS_FAILED;
		try {
			printWriter = new PrintWriter(socket.getOutputStream(), true);
			// println appends the platform line separator. The reply is expected as one line as
			// well (see receiveLine).
			printWriter.println(data);
			printWriter.flush();
			MessageLogger.log(this, "send data OK...", MessageLogger.LEVEL_INFO);
			status = STATUS_OK;
		} catch (IOException e) {
			MessageLogger.log(this, "send data unsuccessful...", MessageLogger.LEVEL_ERROR);
		}
		return status;
	}

	/**
	 * 向服务器端发送byte[]字串
	 *
	 * @param data byte[] - iClient发给服务器的报文
	 * @return int 0-发送成功, 1-发送失败
	 */
	private int sendBytes(byte[] data) {
		int status = STATUS_FAILED;
		try {
			dataOutput = new DataOutputStream(socket.getOutputStream());
			// 按length发送全部数据
			int length = data.length;
			dataOutput.write(data, 0, length);
			dataOutput.flush();
			MessageLogger.log(this, "send data OK...", MessageLogger.LEVEL_INFO);
			status = STATUS_OK;
		} catch (IOException e) {
			MessageLogger.log(this, "send data unsuccessful...", MessageLogger.LEVEL_ERROR);
		}
		return status;
	}

	/**
	 * 从服务器端{Port Client}接收Line数据
	 *
	 * @return int 0-接收成功
	 */
	private int receiveLine() {
		int status = STATUS_RECEIVE_FAILED;
		try {
			// 按行读取
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// This blocks until a line terminator, end of stream or the read timeout. End of
			// stream before any line is turned into a failure.
			recString = reader.readLine();
			if (recString == null) {
				throw new IOException("connection closed before a line");
			}
			recLength = recString.length();
			status = STATUS_OK;
			MessageLogger.log(this, "receive data OK...", MessageLogger.LEVEL_ERROR);
		} catch (SocketTimeoutException e) {
			MessageLogger.log(this, "receive data unsuccessful out of MAX_TIMEOUT...", MessageLogger.LEVEL_ERROR);
		} catch (IOException e) {
			MessageLogger.log(this, "receive data unsuccessful..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		return status;
	}

	/**
	 * 从服务器端{Port Client}接收Byte数据
	 *
	 * @return int 0-接收成功
	 */
	private int receiveRaw() {
		int status = STATUS_RECEIVE_FAILED;
		try {
			// 读到流结束为止，逐块追加
			DataInputStream hostInput = new DataInputStream(socket.getInputStream());
			recBytes = new byte[0];
			byte[] buff = new byte[1024];
			// Reads continue until the server closes its side. If a read timeout comes first, the
			// status is 2 and recBytes holds only the chunks read so far. Every chunk re-copies
			// all bytes received so far.
			int readLen = hostInput.read(buff);
			while (readLen > 0) {
				byte[] oldBuff = recBytes;
				recBytes = new byte[oldBuff.length + readLen];
				System.arraycopy(oldBuff, 0, recBytes, 0, oldBuff.length);
				System.arraycopy(buff, 0, recBytes, oldBuff.length, readLen);
				buff = new byte[1024];
				readLen = hostInput.read(buff);
			}
			MessageLogger.log(this, "receive data OK...", MessageLogger.LEVEL_INFO);
			status = STATUS_OK;
		} catch (IOException e) {
			MessageLogger.log(this, "receive data error..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		} catch (NumberFormatException e) {
			MessageLogger.log(this, "receive data error..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		return status;
	}

	/**
	 * 从服务器端{Client}接收Byte数据
	 *
	 * @return int 0-接收成功
	 */
	private int receiveAsciiLength(int receiveFormatLen) {
		int status = STATUS_RECEIVE_FAILED;
		try {
			DataInputStream hostInput = new DataInputStream(socket.getInputStream());
			byte[] lenBytes = new byte[receiveFormatLen];
			MessageLogger.log(this, "receive data len(HEX)=" + CodeConverter.bytesToHexString(lenBytes), MessageLogger.LEVEL_INFO);
			hostInput.readFully(lenBytes);
			// The header is receiveFormatLen bytes of decimal ASCII in the platform charset. With
			// 4 bytes, "0019" means 19 body bytes follow. A header that is not digits raises
			// NumberFormatException and gives status 2.
			byte[] tempRecByte = new byte[Integer.parseInt(new String(lenBytes))];
			hostInput.readFully(tempRecByte);
			recBytes = new byte[tempRecByte.length];
			System.arraycopy(tempRecByte, 0, recBytes, 0, recBytes.length);
			MessageLogger.log(this, "receive data OK...", MessageLogger.LEVEL_INFO);
			status = STATUS_OK;
		} catch (IOException e) {
			MessageLogger.log(this, "receive data error..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		} catch (NumberFormatException e) {
			MessageLogger.log(this, "receive data error..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		return status;
	}
	
	/**
	 * 从服务器端{Client 2}{Mobile}接收Byte数据
	 *
	 * @return int 0-接收成功
	 */
	private int receiveHexLength(int receiveFormatLen) {
		int status = STATUS_RECEIVE_FAILED;
		try {
			DataInputStream hostInput = new DataInputStream(socket.getInputStream());
			byte[] lenBytes = new byte[receiveFormatLen];
			hostInput.readFully(lenBytes);
			MessageLogger.log(this, "receive data len(HEX)=" + CodeConverter.bytesToHexString(lenBytes), MessageLogger.LEVEL_INFO);
			// The header bytes are binary: they are turned into hex text and parsed base 16. So
			// 0x00 0x13 gives 19 body bytes when each byte becomes two digits. Values above
			// 0x7FFFFFFF exceed int and raise NumberFormatException, giving status 2.
			byte[] tempRecByte = new byte[Integer.parseInt(CodeConverter.bytesToHexString(lenBytes), 16)];
			hostInput.readFully(tempRecByte);
			recBytes = new byte[tempRecByte.length];
			System.arraycopy(tempRecByte, 0, recBytes, 0, recBytes.length);
			MessageLogger.log(this, "receive data OK...", MessageLogger.LEVEL_INFO);
			status = STATUS_OK;
		} catch (IOException e) {
			MessageLogger.log(this, "receive data error..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		} catch (NumberFormatException e) {
			MessageLogger.log(this, "receive data error..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		return status;
	}

	/**
	 * 从服务器端{Mobile}接收当前可读取的Byte数据
	 *
	 * @return int 0-接收成功
	 */
	private int receiveAvailable() {
		int status = STATUS_RECEIVE_FAILED;
		try {
			DataInputStream hostInput = new DataInputStream(socket.getInputStream());
			byte[] tempRecByte = null;
			int length = 0;
			// The answer has no header: wait, up to the read timeout, until it starts to arrive.
			long end = System.currentTimeMillis() + socket.getSoTimeout();
			// This polls in 1 ms steps. With a timeout of 0 the deadline is already past, so
			// nothing is waited for.
			while (hostInput.available() == 0 && System.currentTimeMillis() < end) {
				LockSupport.parkNanos(1000000);
			}
			recBytes = new byte[0];
			// Only bytes already buffered are taken. The loop stops the first time available() is
			// 0, so a reply arriving in later segments is not included. If no bytes arrive,
			// recBytes stays empty and the status is 2.
			while ((length = hostInput.available()) > 0) {
				tempRecByte = new byte[length];
				// A short read drops that chunk and leaves status unchanged. The bytes it did read
				// are gone from the stream.
				if (hostInput.read(tempRecByte) == length) {
					//判断数据接收是否正确，此处可以校验数据包；每块接在已收数据之后
					byte[] oldBuff = recBytes;
					recBytes = new byte[oldBuff.length + length];
					System.arraycopy(oldBuff, 0, recBytes, 0, oldBuff.length);
					System.arraycopy(tempRecByte, 0, recBytes, oldBuff.length, length);
					MessageLogger.log(this, "receive data OK...", MessageLogger.LEVEL_INFO);
					status = STATUS_OK;
				} else {
					MessageLogger.log(this, "receive data error...", MessageLogger.LEVEL_ERROR);
				}
			}
		} catch (SocketTimeoutException e) {
			MessageLogger.log(this, "receive data unsuccessful out of MAX_TIMEOUT...", MessageLogger.LEVEL_ERROR);
		} catch (IOException e) {
			MessageLogger.log(this, "receive data unsuccessful..." + e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		return status;
	}

	/**
	 * 关闭socket
	 */
	public void closeSocket() {
		// The first IOException skips the remaining closes, including the socket. Fields are not
		// cleared, so repeated calls close the same objects again.
		try {
			if (dataInput != null) {
				dataInput.close();
			}
			if (reader != null) {
				reader.close();
			}
			if (dataOutput != null) {
				dataOutput.close();
			}
			if (printWriter != null) {
				printWriter.close();
			}
			if (socket != null) {
				socket.close();
			}
			MessageLogger.log(this, "Socket is closed...", MessageLogger.LEVEL_INFO);
		} catch (IOException ex) {
			MessageLogger.log(this, "close socket connection unsuccessful..." + ex.getMessage(), MessageLogger.LEVEL_ERROR);
		}
	}

	/**
	 * apply the read timeout to this socket
	 *
	 * @param timeout the timeout in millisecond
	 * @return int the status of this method: 0-OK, 1-Fail
	 */
	private int applyTimeout(int timeout) {
		int status = STATUS_FAILED;
		try {
			socket.setSoTimeout(timeout);
			MessageLogger.log(this, "set SO_TIMEOUT successful...|" + timeout, MessageLogger.LEVEL_INFO);
			status = STATUS_OK;
		} catch (SocketException ex) {
			MessageLogger.log(this, "set SO_TIMEOUT unsuccessful...|timeout:" + timeout, MessageLogger.LEVEL_ERROR);
		}
		return status;
	}
}
