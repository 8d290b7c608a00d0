/*
 * Drives the Message plug-in's deal functions against a local bank host and against one-shot
 * sockets, and checks the host-command subscription. One adapter and one host started on port
 * 19999 are shared by every test, so each test that changes the account, the balance or const.port
 * sets it back before it ends. The retcodes these tests expect are 0 for an accepted deal, 1 for a
 * host refusal, 2 when packing or connecting fails, and 3 for an answer too short for its fields.
 */
package com.solvodor.iclient.message;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.variable;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.stubs.BankHost;

/**
 * The Message plug-in's deals against the bank host stand-in, and a pushed host command.
 */
public class MessageTest {
	/**
	 * Adapter from TestHome, shared by all tests and used for every plug-in call.
	 */
	private static LAAdapter lap;
	/**
	 * Host kept for the whole class so that tests can reset balances between deals.
	 */
	private static BankHost host;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
		host = new BankHost(19999);
		host.setBalance("6222021234567890", 100000);
		host.start();
		// The INQ and MOB deals take their account from app.accno, so this is the account whose
		// balance the host holds.
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222021234567890");
	}

	@AfterClass
	public static void stop() throws Exception {
		host.close();
	}

	private static String deal(String func, String params) throws Exception {
		// Every deal is judged only by the retcode field of the plug-in's answer.
		return call(lap, "Message", func, params).getField("retcode");
	}

	@Test
	public void executeDealPacksSendsAndUnpacksTheAnswer() throws Exception {
		assertEquals("0", deal("ExecuteDeal", "PackID:INQ|MsgLength:4"));
		assertEquals("00", variable(lap, "app.rsp_code"));
		// The host holds the balance in hundredths: 100000 becomes 1000.00.
		assertEquals("1000.00", variable(lap, "app.bal"));
		assertEquals("000123", variable(lap, "app.rsp_serno"));
		assertEquals("the PIN pad's MAC, checked by the host", 16, variable(lap, "app.mac").length());
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222000000000000");
		// An account the host does not know is answered with accept code 14, and the plug-in turns
		// that into retcode 1.
		assertEquals("refused by its accept code", "1", deal("ExecuteDeal", "PackID:INQ|MsgLength:4"));
		assertEquals("14", variable(lap, "app.rsp_code"));
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222021234567890");
		host.setBalance("6222021234567890", 123456789012L);
		assertEquals("0", deal("ExecuteDeal", "PackID:INQ|MsgLength:4"));
		// For example, 123456789012 becomes 1234567890.12, which shows that no digit is lost
		// beyond the int range.
		assertEquals("every digit of a large balance", "1234567890.12", variable(lap, "app.bal"));
		host.setBalance("6222021234567890", 100000);
	}

	@Test
	public void aFieldThatCannotBePackedStopsTheDeal() throws Exception {
		// LLField's two length digits hold at most 99 bytes
		call(lap, "variable", "SetVariable", "name:app.accno|value:" + "6".repeat(100));
		// All three deal kinds pack the same account field, so all three stop with 2 before
		// anything is sent.
		assertEquals("2", deal("ExecuteDeal", "PackID:INQ|MsgLength:4"));
		assertEquals("2", deal("ExecuteDeal4Mobile", "PackID:MOB|IP:$const.ip|PORT:19999|MsgLength:2"));
		assertEquals("2", deal("ExecuteDeal4MobileTLV", "PackID:TLV|IP:$const.ip|PORT:19999"));
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222021234567890");
	}

	/** A host on a free port that answers one request with the answer and closes. */
	private static String shortHost(byte[] answer) throws Exception {
		// Port 0 picks a free port, and the socket is bound before the thread starts, so a deal
		// can connect as soon as the port is returned.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Try-with-resources closes the client socket and the server after the single answer,
			// so the peer sees end of stream right after it.
			try (ServerSocket s = server; Socket socket = s.accept()) {
				// One read consumes the request, whatever its length up to 4096 bytes, before the
				// answer is written.
				socket.getInputStream().read(new byte[4096]);
				socket.getOutputStream().write(answer);
			} catch (Exception e) {
			}
		}).start();
		return "" + server.getLocalPort();
	}

	@Test
	public void anAnswerShorterThanItsFieldsIsAReceiveError() throws Exception {
		// With no header, the six bytes are read as the whole answer, and the fields after them
		// are missing.
		assertEquals("3", deal("ExecuteDeal4MobileTLV", "PackID:TLV|IP:$const.ip|PORT:" + shortHost("0810AB".getBytes())));
		// The first two bytes, 0 and 6, are the binary length that MsgLength:2 reads, and they
		// announce exactly the six bytes that follow, so the error comes from the fields and not
		// from the length.
		assertEquals("3", deal("ExecuteDeal4Mobile", "PackID:MOB|IP:$const.ip|PORT:"
				+ shortHost(new byte[] { 0, 6, '0', '1', '1', '0', 'A', 'B' }) + "|MsgLength:2"));
		// ExecuteDeal takes its port from const.port rather than from a parameter, so the short
		// host is reached by changing that variable.
		call(lap, "variable", "SetVariable", "name:const.port|value:" + shortHost("00060210AB".getBytes()));
		// Here "0006" is the four-digit length read with MsgLength:4, again matching the six bytes
		// of the body.
		assertEquals("3", deal("ExecuteDeal", "PackID:INQ|MsgLength:4"));
		call(lap, "variable", "SetVariable", "name:const.port|value:19999");
	}

	@Test
	public void executeDeal4MobileReadsABinaryLength() throws Exception {
		host.setBalance("6222021234567890", 100000);
		assertEquals("0", deal("ExecuteDeal4Mobile", "PackID:MOB|IP:$const.ip|PORT:19999|MsgLength:2"));
		// The deal takes 10000 from the balance: 100000 becomes 90000, and the answer echoes the
		// amount as twelve zero-padded digits.
		assertEquals(90000, host.getBalance("6222021234567890"));
		assertEquals("000000010000", variable(lap, "app.rsp_amount"));
		host.setBalance("6222021234567890", 5000);
		// A balance of 5000 is below the 10000 the deal takes, so the host refuses it with code
		// 51.
		assertEquals("1", deal("ExecuteDeal4Mobile", "PackID:MOB|IP:$const.ip|PORT:19999|MsgLength:2"));
		assertEquals("51", variable(lap, "app.rsp_code"));
		host.setBalance("6222021234567890", 100000);
	}

	@Test
	public void executeDeal4MobileTLVReadsAnAnswerWithNoHeader() throws Exception {
		assertEquals("0", deal("ExecuteDeal4MobileTLV", "PackID:TLV|IP:$const.ip|PORT:19999"));
		assertEquals("0810", variable(lap, "app.rsp_mti"));
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222000000000000");
		assertEquals("1", deal("ExecuteDeal4MobileTLV", "PackID:TLV|IP:$const.ip|PORT:19999"));
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222021234567890");
	}

	@Test
	public void aHostThatDoesNotListenOrABadPortAnswersTwo() throws Exception {
		// Nothing listens on 19997, so connecting fails with the same 2 as a packing failure.
		assertEquals("2", deal("ExecuteDeal4MobileTLV", "PackID:TLV|IP:$const.ip|PORT:19997"));
		assertEquals("2", deal("ExecuteDeal4Mobile", "PackID:MOB|IP:$const.ip|PORT:19997|MsgLength:2"));
		call(lap, "variable", "SetVariable", "name:const.port|value:19997");
		assertEquals("2", deal("ExecuteDeal", "PackID:INQ|MsgLength:4"));
		call(lap, "variable", "SetVariable", "name:const.port|value:19999");
		// A port that is not a number also gives 2, rather than an exception.
		assertEquals("2", deal("ExecuteDeal4Mobile", "PackID:MOB|IP:$const.ip|PORT:x|MsgLength:2"));
	}

	@Test
	public void aPushedCommandRunsTheHostCommandScript() throws Exception {
		TestHome.Answers terminal = new TestHome.Answers("terminal");
		// A second adapter named "terminal" makes the asynchronous call, and its answer arrives as
		// "id retcode ..." through next.
		int id = terminal.lap.asyncDoFunc("Message", "SubscribeHostCommand", TestHome.var("Port:19996"));
		// The pause gives the plug-in time to open its listening port before the host connects.
		Thread.sleep(500);
		BankHost.push(19996, "RESET 0001 ");
		assertEquals(id + " 0 0", terminal.next(10));
		assertEquals("RESET", variable(lap, "app.host_cmd"));
		assertEquals("0001", variable(lap, "app.host_arg"));
		id = terminal.lap.asyncDoFunc("Message", "SubscribeHostCommand", TestHome.var("Port:19996"));
		Thread.sleep(500);
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 19996)) {
			// The timeout bounds the wait for the close below, so a terminal that never closes
			// fails the test instead of hanging it.
			socket.setSoTimeout(10000);
			OutputStream out = socket.getOutputStream();
			out.write("0011_RES".getBytes());
			out.flush();
			// The pause makes the two writes arrive as separate reads, so the terminal has to join
			// the pieces into one command.
			Thread.sleep(300);
			out.write("ET 0002 ".getBytes());
			out.flush();
			assertEquals("the terminal closes the connection", -1, socket.getInputStream().read());
		}
		assertEquals(id + " 0 0", terminal.next(10));
		assertEquals("a command in two pieces", "0002", variable(lap, "app.host_arg"));
	}
}
