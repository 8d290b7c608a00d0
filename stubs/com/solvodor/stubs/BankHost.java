package com.solvodor.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Stand-in for the bank host, a server that cannot be had here. It listens on a loopback port and
 * answers each request of the home's FORMS/Message files: a 4-digit ASCII length, then MTI, an
 * 8-byte bitmap and the fields 2 (LL account), 3 (processing code), 4 (amount in cents),
 * 11, 41, 49 and 64 (MAC of fields 2, 3, 4, 11 and 41 with PinPad's test key). It keeps an
 * account table: processing code 31 is an inquiry, any other debits the amount. Response code:
 * 00, 14 unknown account, 51 insufficient funds, A0 bad MAC. The answer echoes 2, 3, 4, 11 and
 * 41, adds 39 and, for an inquiry, 54 (balances), framed by the request's MTI as the terminal's
 * function reads it: 0200 a 4-digit ASCII length (ExecuteDeal), 0100 a 2-byte binary length
 * (ExecuteDeal4Mobile), others no header (ExecuteDeal4MobileTLV).
 *
 *   java com.solvodor.stubs.BankHost PORT             serves account 6222021234567890 (1000.00)
 *   java com.solvodor.stubs.BankHost push PORT CMD    pushes a host command to a terminal port
 */
public class BankHost extends Thread {
	private static final int[] FIELDS = { 2, 3, 4, 11, 41, 49, 64 };
	private static final int[] LENGTHS = { -2, 6, 12, 6, 8, 3, 16 };

	private ServerSocket server;
	private Hashtable accounts = new Hashtable();

	public BankHost(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public void setBalance(String account, long cents) {
		accounts.put(account, Long.valueOf(cents));
	}

	public long getBalance(String account) {
		return ((Long) accounts.get(account)).longValue();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				socket.getOutputStream().write(answer(read(socket)));
			} catch (Exception e) {
				if (!server.isClosed()) {
					System.err.println("BankHost: " + e);
				}
			}
		}
	}

	private static byte[] read(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] head = new byte[4];
		in.readFully(head);
		byte[] body = new byte[Integer.parseInt(new String(head))];
		in.readFully(body);
		return body;
	}

	private synchronized byte[] answer(byte[] request) {
		String mti = new String(request, 0, 4);
		Hashtable raw = new Hashtable();
		int at = 12;
		for (int i = 0; i < FIELDS.length; i++) {
			if ((request[4 + (FIELDS[i] - 1) / 8] & (0x80 >> ((FIELDS[i] - 1) % 8))) != 0) {
				int length = LENGTHS[i] > 0 ? LENGTHS[i] : 2 + Integer.parseInt(new String(request, at, 2));
				raw.put(Integer.valueOf(FIELDS[i]), new String(request, at, length));
				at += length;
			}
		}
		String account = field(raw, 2).substring(2);
		String code = field(raw, 3);
		Long balance = (Long) accounts.get(account);
		String macData = field(raw, 2) + code + field(raw, 4) + field(raw, 11) + field(raw, 41);
		String rc = "00";
		if (raw.get(Integer.valueOf(64)) != null && !PinPad.mac(macData.getBytes()).equals(field(raw, 64))) {
			rc = "A0";
		} else if (balance == null) {
			rc = "14";
		} else if (!code.startsWith("31")) {
			long amount = Long.parseLong(field(raw, 4));
			if (amount > balance.longValue()) {
				rc = "51";
			} else {
				accounts.put(account, Long.valueOf(balance.longValue() - amount));
			}
		}
		boolean inquiry = code.startsWith("31");
		StringBuffer fields = new StringBuffer();
		fields.append(field(raw, 2)).append(code).append(field(raw, 4)).append(field(raw, 11)).append(rc).append(field(raw, 41));
		int[] bits = inquiry ? new int[] { 2, 3, 4, 11, 39, 41, 54 } : new int[] { 2, 3, 4, 11, 39, 41 };
		if (inquiry) {
			String cents = String.format("%012d", balance == null ? Long.valueOf(0) : balance);
			fields.append("040").append("1001156C").append(cents).append("1002156C").append(cents);
		}
		byte[] bitmap = new byte[8];
		for (int i = 0; i < bits.length; i++) {
			bitmap[(bits[i] - 1) / 8] |= 0x80 >> ((bits[i] - 1) % 8);
		}
		byte[] body = concat(concat((mti.substring(0, 2) + "1" + mti.charAt(3)).getBytes(), bitmap), fields.toString().getBytes());
		if (mti.equals("0200")) {
			return concat(String.format("%04d", body.length).getBytes(), body);
		} else if (mti.equals("0100")) {
			return concat(new byte[] { (byte) (body.length >> 8), (byte) body.length }, body);
		}
		return body;
	}

	private static String field(Hashtable raw, int id) {
		String value = (String) raw.get(Integer.valueOf(id));
		return value == null ? "" : value;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Pushes a host command as the terminal reads it: a 4-digit length N, then a byte it drops and
	 * the N bytes of the command.
	 */
	public static void push(int port, String command) throws IOException {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = socket.getOutputStream();
			out.write((String.format("%04d", command.length()) + "_" + command).getBytes());
			out.flush();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args[0].equals("push")) {
			push(Integer.parseInt(args[1]), args[2]);
			return;
		}
		BankHost host = new BankHost(Integer.parseInt(args[0]));
		host.setBalance("6222021234567890", 100000);
		host.setDaemon(false);
		host.start();
	}
}
