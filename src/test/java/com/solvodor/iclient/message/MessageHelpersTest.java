/*
 * Exercises the message helpers without the bus: DES, triple DES, MAC and APP encryption, digests,
 * number and amount formatting, TCPCommunicate against local socket servers, and HttpTransport
 * with TagParser against an in-process HTTP server. The local servers bind port 0, so the system
 * picks a free port.
 */
package com.solvodor.iclient.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.solvodor.iclient.message.communicate.base.TCPCommunicate;
import com.solvodor.iclient.message.communicate.base.TestServer;
import com.solvodor.iclient.message.communicate.ibmbtt.HttpTransport;
import com.solvodor.iclient.message.communicate.ibmbtt.TagParser;
import com.solvodor.iclient.message.communicate.ibmbtt.TransportException;
import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.base.EncryptUtil;
import com.solvodor.iclient.message.handle.base.NumericalFormater;
import com.solvodor.iclient.message.handle.extendmethod.iso.packvalue.DevStatusField;
import com.solvodor.iclient.message.handle.extendmethod.zhongtian.FormatAccnoBal;
import com.solvodor.iclient.message.handle.extendmethod.zhongtian.FormatAmount;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;
import com.sun.net.httpserver.HttpServer;

/**
 * The Message area's public helpers.
 */
public class MessageHelpersTest {
	@Test
	public void desAndTripleDesMatchTheirKnownValues() {
		assertEquals("85278D7EC514744A",
				CodeConverter.bytesToHexString(EncryptUtil.encryptDES("133457799BBCDFF1", "0123456789ABCDEF")));
		assertEquals("0123456789ABCDEF",
				CodeConverter.bytesToHexString(EncryptUtil.decryptDES("133457799BBCDFF1", "85278D7EC514744A")));
		// 32 hex digits make a 16-byte key for triple DES.
		String key = "0123456789ABCDEFFEDCBA9876543210";
		byte[] sealed = EncryptUtil.encryptDESede(key, "1122334455667788");
		assertEquals("1122334455667788",
				CodeConverter.bytesToHexString(EncryptUtil.decryptDESede(key, CodeConverter.bytesToHexString(sealed))));
		// The ARPC is 20 hex digits: 16 of encrypted data, then "3030"; decrypting the 16 gives
		// those four digits followed by the 12-digit serial, so 4 + 12 = 16 hex digits, or 8
		// bytes.
		String arpc = EncryptUtil.generateARPC4PBOC(key, "000000000123", "00");
		assertEquals("3030", arpc.substring(16));
		assertEquals("the 12-digit serial number fills 8 bytes", "3030000000000123",
				CodeConverter.bytesToHexString(EncryptUtil.decryptDESede(key, arpc.substring(0, 16))));
	}

	@Test
	public void appTextRoundTripsAndDigestsAreKnown() {
		// Read from home/ under the working directory, not from a TestHome copy.
		IclientProperty.loadPropertyFromFile("home/cfg/iclient.properties");
		String sealed = EncryptUtil.encrypt4APP("31323334");
		assertEquals("31323334", EncryptUtil.decrypt4APP(sealed));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", CodeConverter.bytesToHexString(EncryptUtil.digestMD5("abc")));
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D",
				CodeConverter.bytesToHexString(EncryptUtil.digestSHA("abc")));
	}

	@Test
	public void aMacChangesWithItsData() {
		// 16 hex digits make a 64-bit MAC; the same input gives the same MAC, and changing the
		// last digit changes it.
		String mac = EncryptUtil.generate64SingleMAC("0123456789ABCDEF", "1122334455667788");
		assertEquals(16, mac.length());
		assertEquals(mac, EncryptUtil.generate64SingleMAC("0123456789ABCDEF", "1122334455667788"));
		assertEquals(false, mac.equals(EncryptUtil.generate64SingleMAC("0123456789ABCDEF", "1122334455667789")));
	}

	@Test
	public void numbersAreFormatted() {
		// Grouping and two fixed decimals: 1234.5 gives 1,234.50.
		assertEquals("1,234.50", NumericalFormater.formatNumber(1234.5, "#,##0.00"));
	}

	@Test
	public void moneyAmountsKeepEveryDigitAndMissingStatusesTheirDefault() {
		Variable pool = new Variable();
		pool.setVars(new SeprateVar().setField("app.amount", "123456.78"));
		// 123456.78 loses only its point and becomes 12345678.
		assertEquals("12345678", new String(new FormatAmount().done("Param:app.amount".getBytes())));
		new FormatAccnoBal().done("12345678901230000000012345".getBytes());
		// The 26 digits are read as two 13-digit amounts with two decimals: 1234567890123 gives
		// 12345678901.23, and 0000000012345 gives 123.45.
		assertEquals("12345678901.23", pool.getVariable("app.bal"));
		assertEquals("123.45", pool.getVariable("app.val"));
		// no idc.activex_status: the card reader reads as ERROR (0022), after 8 counts and the bin count
		assertEquals("0022", new String(new DevStatusField().done(new byte[0])).substring(55, 59));
	}

	/** A server for one request: it answers with the pieces, 200 ms apart, then closes. */
	private static int answerInPieces(ServerSocket server, byte[]... pieces) {
		// Accepts one connection, reads the request once, writes each piece 200 ms after the last
		// and closes; errors are ignored, so a failure shows only in the caller's assertions.
		new Thread(() -> {
			try (Socket s = server.accept()) {
				s.getInputStream().read(new byte[1024]);
				for (byte[] piece : pieces) {
					Thread.sleep(200);
					s.getOutputStream().write(piece);
					s.getOutputStream().flush();
				}
			} catch (Exception e) {
			}
		}).start();
		// Returned while the thread may still wait in accept; the listening socket already takes
		// the connection.
		return server.getLocalPort();
	}

	@Test
	public void tcpCommunicateWaitsForTheWholeAnswer() throws Exception {
		// One loopback server socket is reused, and each answerInPieces thread accepts exactly one
		// of the three connections in turn.
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			// A 4-character length header: "0010" announces 10 bytes, split 3 and 7 over two
			// pieces, and all 10 are read.
			TCPCommunicate tcp = new TCPCommunicate("127.0.0.1", answerInPieces(server, "0010abc".getBytes(), "defghij".getBytes()));
			assertEquals(0, tcp.sendAndReceive("hello".getBytes(), 4));
			assertEquals("abcdefghij", new String(tcp.getRecByteData()));
			// The mobile form takes a 2-byte binary length: {0,10} again announces 10.
			tcp = new TCPCommunicate("127.0.0.1", answerInPieces(server, new byte[] { 0, 10, 'a', 'b', 'c' }, "defghij".getBytes()));
			assertEquals(0, tcp.sendAndReceive4Mobile("hello".getBytes(), 2));
			assertEquals("abcdefghij", new String(tcp.getRecByteData()));
			// With no pieces, the server closes after reading, and the string form gives 2.
			tcp = new TCPCommunicate("127.0.0.1", answerInPieces(server));
			assertEquals("closed with no line", 2, tcp.sendAndReceive("hello"));
		}
	}

	@Test
	public void tcpCommunicateReadsALineFromTheTestServer() throws Exception {
		Thread server = new Thread(() -> {
			try {
				TestServer.main(new String[0]);
			} catch (Exception e) {
			}
		});
		// A daemon, so the server thread does not keep the test JVM alive.
		server.setDaemon(true);
		server.start();
		// Gives TestServer time to listen on port 9900, where the client connects.
		Thread.sleep(500);
		TCPCommunicate tcp = new TCPCommunicate("127.0.0.1", 9900);
		tcp.setUserTimeout(3000);
		assertEquals(0, tcp.sendAndReceive("hello"));
		// The whole line comes back, its length prefix included.
		assertEquals("0019connectioned...", tcp.getRecStrData());
	}

	@Test
	public void tcpCommunicateReadsRawBytesToTheEnd() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					InputStream in = s.getInputStream();
					byte[] b = new byte[5];
					in.read(b);
					OutputStream out = s.getOutputStream();
					// The answer carries no length and ends with the socket's close.
					out.write(("echo " + new String(b)).getBytes());
				} catch (Exception e) {
				}
			}).start();
			TCPCommunicate tcp = new TCPCommunicate("127.0.0.1", server.getLocalPort());
			tcp.setUserTimeout(3000);
			assertEquals(0, tcp.sendAndReceive("hello".getBytes()));
			assertEquals("echo hello", new String(tcp.getRecByteData()));
		}
	}

	@Test
	public void httpTransportPostsAndGetsAndTagParserReadsTheAnswer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/btt", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes());
			// 999 bytes before the data, so its first character straddles the first 1000-byte chunk
			String head = "<status>0</status><sessionId>S1</sessionId><dse_resultData>";
			// The head is 59 characters, so 999 - 59 = 940 spaces go before <status>.
			byte[] answer = (head.replace("<status>", " ".repeat(999 - head.length()) + "<status>") + "元"
					+ exchange.getRequestMethod() + body + "</dse_resultData>").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.createContext("/missing", exchange -> {
			// -1 sends the headers only, with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			TagParser post = new TagParser(new HttpTransport(base + "/btt").sendAndRecvByPost("<req/>"));
			assertEquals("0", post.getStatus());
			assertEquals("S1", post.getSessionId());
			assertEquals("元POST<req/>", post.getResultData());
			assertNull(post.getDesStatus());
			assertEquals("元GET", new TagParser(new HttpTransport(base + "/btt").recvByGet()).getResultData());
			try {
				new HttpTransport(base + "/missing").sendAndRecvByPost("<req/>");
				org.junit.Assert.fail();
			} catch (TransportException e) {
				// A 404 is raised as a response exception, for POST and GET alike.
				assertEquals(TransportException.TYPE_RESPONSE_EXCEPTION, e.getType());
			}
			try {
				new HttpTransport(base + "/missing").recvByGet();
				org.junit.Assert.fail();
			} catch (TransportException e) {
				assertEquals(TransportException.TYPE_RESPONSE_EXCEPTION, e.getType());
			}
		} finally {
			// Stopped at once, with no grace period, whether the checks pass or fail.
			server.stop(0);
		}
	}
}
