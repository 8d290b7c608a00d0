/*
 * Runs a blocking accept loop on port 9900 and handles each connection on its own thread. The
 * thread reads one chunk of bytes, prints them and their GBK text, and answers with a single fixed
 * line. That is the shape TCPCommunicate's line-based send-and-receive expects.
 */
package com.solvodor.iclient.message.communicate.base;

import java.io.DataInputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

public class TestServer {
    public void done() {
        try {
            ServerSocket server = new ServerSocket();
            // The server is not yet bound here, so getInetAddress() returns null and the endpoint
            // means the wildcard address on port 9900.
            SocketAddress endpoint = new InetSocketAddress(server.getInetAddress(), 9900);
            server.bind(endpoint);
            while (true) {
                final Socket socket = server.accept();
                new Thread() {
                    private Socket client = null;

                    {
                        client = socket;
                    }

                    @Override
                    public void run() {
                        try {
                            DataInputStream in = new DataInputStream(client.getInputStream());
                            byte[] b = new byte[2000];
                            // A single read may fill only part of the buffer; the unfilled rest
                            // stays zero and is printed and decoded as zero bytes too.
                            in.read(b);
                            for (int i = 0; i < b.length; i++) {
                                System.err.println(b[i]);
                            }
                            String s = new String(b, "GBK");
                            System.err.println("receive data is:" + s);
                            if (s.indexOf("*1000") != -1) {
                                System.err.println("bye-bye");

                            }
                            // println on an auto-flushing writer sends the line with its
                            // terminator at once, so a client reading one line gets it without
                            // waiting for more data.
                            new PrintWriter(client.getOutputStream(), true).println("0019connectioned...");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new TestServer().done();
    }
}
