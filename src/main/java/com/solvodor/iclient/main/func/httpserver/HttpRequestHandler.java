/*
 * Serves one HTTP connection for the local trace viewer. run reads the request header lines, and
 * for a GET it either sends one of two icon images or, for any other path, resolves that path
 * under the configured iClient "trace" directory. It then returns an HTML page that lists a
 * directory or shows a text file line by line. Header lines come from the nested
 * RequestInputStream, which splits the byte stream on CRLF, and isInside keeps resolved paths
 * under the trace directory. Each instance owns its socket and answers one request.
 */
package com.solvodor.iclient.main.func.httpserver;

import com.solvodor.iclient.util.IclientProperty;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Vector;

/**
 * iClient接收httpServer的Http请求
 */
public class HttpRequestHandler implements Runnable{
	/**
	 * 与客户端的socket连接
	 */
	private Socket socket = null;

	/**
	 * Both are created inside run, so they stay null until run starts.
	 */
	private RequestInputStream reader = null;
	private BufferedOutputStream output = null;
	/**
	 * Header lines of the request in arrival order, without their CRLF; element 0 is the request
	 * line.
	 */
	private Vector lines = new Vector();

	/**
	 * HTTP 200 OK 状态行
	 */
	public static final String HTTP_OK = "HTTP/1.1 200 OK\r\n";

	/**
	 * Content-Length文本
	 */
	public static final String HTTP_CONTENT_LENGTH = "Content-Length: ";

    /**
     * 构造函数
     * 
     * @param socket  Socket客户端连接
     */
	public HttpRequestHandler(Socket socket){
		this.socket = socket;
	}

	/**
	 * 执行方法
	 */
    public void run(){
		try {
			reader = new RequestInputStream(socket.getInputStream());
			String line;
			// The blank line that ends the header reads as an empty string, and so does end of
			// stream, so either one stops the loop; with no lines at all the following
			// elementAt(0) throws into the catch, which closes the socket.
			while ((line = reader.readLine()).length() > 0) {
				lines.addElement(line);
			}

    		// 检查是否是GET请求.
			String requestLine = (String) lines.elementAt(0);
			// A request that is not a GET gets no response; control falls through to closing the
			// socket.
			if (requestLine.startsWith("GET")) {
				// 获得请求路径.
				int firstSpace = requestLine.indexOf(" ");
				// 假如URL是"GET /file.html"格式,我们从下一个字符串开始.
				if (requestLine.substring(firstSpace + 1, firstSpace + 2).equals("/"))
				{
					firstSpace++;
				}
				int secondSpace = requestLine.indexOf(" ", firstSpace);

				// 从socket打开输出流
				output = new BufferedOutputStream(socket.getOutputStream());

				//判断URI中是否包含image，如果是，则为给前台传递图片
				if (requestLine.indexOf("image") != -1) {
    				// 发送回执，图片支持
					output.write((HTTP_OK).getBytes());
		            output.write(("Content-Type: image/gif\r\n").getBytes());

					// The property value is concatenated directly with "lib/Res/", so it must end
					// with a path separator for the icon path to be right.
					String iClient = IclientProperty.getProperty("iClient");
		            String srcPath = iClient + "lib/Res/";
					
		            File iconFile = null;
					if (requestLine.indexOf("file.jpg") != -1) {
						iconFile = new File(srcPath + "file.jpg");
					}else if (requestLine.indexOf("dir.jpg") != -1) {
						iconFile = new File(srcPath + "dir.jpg");
					}
		            DataInputStream iconInput = new DataInputStream(new FileInputStream(iconFile));

					// 通知客户端发回的字节数
					int tempFileLength = (int) iconFile.length();
		            // This write also ends the header block with the blank line, so the image
		            // bytes must follow directly; the whole file is held in memory because its
		            // size is needed for Content-Length first.
		            output.write((HTTP_CONTENT_LENGTH + tempFileLength + "\r\n\r\n").getBytes());

					// 创建字节数组
		            byte [] buffer = new byte[tempFileLength];

					// 以字节数组的方式读取文件
		            iconInput.readFully(buffer);
		            iconInput.close();

					// 在socket上输出文件
		            output.write(buffer);
		            output.flush();
		            output.close();
				}else {
					//若不包含image，则认为是文件路径，发送文件内容
					// 回执OK
					output.write((HTTP_OK + "\r\n").getBytes());

					// For "GET /logs/a.txt HTTP/1.1", firstSpace becomes 4 and secondSpace 15, so
					// substring(4, 15) is "/logs/a.txt" and the file is trace/logs/a.txt under the
					// iClient directory; no URL decoding is done.
					String filePath = IclientProperty.getProperty("iClient") + "trace" + requestLine.substring(firstSpace, secondSpace);
					File tempFile = new File(filePath);
					File traceDir = new File(IclientProperty.getProperty("iClient") + "trace");
					// The status line has already been written when this throws, and the catch
					// then only closes the socket.
					if (!isInside(traceDir, tempFile)) {
						throw new IOException("Requested path is outside the trace directory");
					}
					// 假如路径指向一份路径,发送一份文件列表.
					if ( tempFile.isDirectory()) {
						// No Content-Type or Content-Length header is sent, so the body ends when
						// the connection closes, and the charset is declared only in the meta tag.
						output.write(("<html><head><title>http://" + socket.getLocalSocketAddress()+ "/trace</title><meta content=\"text/html;charset=gb2312\"></head><body>").getBytes());
						output.write(("<strong>Trace</strong><br>").getBytes());

						//输出文件列表
						File[] files = tempFile.listFiles();
						// listFiles returns null on an I/O error, and that case is shown like an
						// empty directory.
						if (files != null && files.length > 0) {
							for (int i = 0; i < files.length; i++) {
								//对于文件夹和文件显示不同的图片
								if(files[i].isDirectory()){
		            				output.write(("<img SRC=\"/image/dir.jpg\">").getBytes());
								}else{
		            				output.write(("<img SRC=\"/image/file.jpg\">").getBytes());
								}


		            			output.write(("<a href=\"").getBytes());

		            			// Links are relative, so a subdirectory listing prefixes its own
		            			// name: listing trace/logs at URL /logs gives href "logs/a.txt",
		            			// which resolves to /logs/a.txt; at the trace root no prefix is
		            			// needed.
		            			if(!tempFile.getName().equals("trace")){
		            				output.write((tempFile.getName()+"/").getBytes());
								}
		            			output.write((files[i].getName()).getBytes());
		            			output.write(("\">").getBytes());
		            			output.write((files[i].getName()).getBytes());
								output.write(("<br>").getBytes());
							}
						}else {
		            		// getBytes() uses the platform default charset while the page declares
		            		// gb2312, so this text shows correctly only when the two agree.
		            		output.write(("无日志文件").getBytes());
		            	}

						output.write(("</body>").getBytes());
						output.flush();
						output.close();
					}else {
						//在这种情况下我们假定路径指向文本文件,因此继续处理...获取文本内容
						// 写HTML头部
						output.write(("<html><head><title>http://" + socket.getLocalSocketAddress()+
								"/trace" + tempFile.getCanonicalFile() +"</title><meta content=\"text/html;charset=gb2312\"></head><body>").getBytes());

						//给前台发送文件内容
						BufferedReader reader = new BufferedReader((new InputStreamReader (new FileInputStream(tempFile))));
						// The file is decoded with the platform default charset and re-encoded the
						// same way line by line, each followed by a line break tag.
						String readerLine = reader.readLine();
						while(readerLine != null){
							output.write(readerLine.getBytes());
							output.write(("<br/>").getBytes());
							readerLine = reader.readLine();
						}

						reader.close();

						output.write(("</body>").getBytes());
						output.flush();
						output.close();
					}
				}
			}

			socket.shutdownOutput();
			socket.close();
		}
		catch (Exception e) {
		    // Every failure ends here, including a missing icon, an unreadable file and a path
		    // outside the trace directory; the client gets nothing beyond what was already
		    // written.
		    try {
				// 关闭Socket.
		    	socket.shutdownOutput();
				socket.close();
			}
			catch (Exception e1) {
			}
		}
    }

    /**
     * Both paths are compared in canonical form, so ".." segments are resolved first; adding the
     * separator keeps a sibling such as trace2 from matching trace, and the base itself counts as
     * inside so the root listing can be served.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    //==============内部类====================//
    private static class RequestInputStream extends FilterInputStream {
        RequestInputStream(InputStream in) {
            super(in);
        }

        /**
         *
         * @return Request line
         * @throws IOException
         */
        public String readLine() throws IOException{
            // Each byte is cast to a char, so only single-byte characters come through intact; a
            // CR directly followed by LF ends the line and both are cut off, while a lone CR or LF
            // stays in the text; at end of stream whatever was collected is returned, possibly
            // empty.
            StringBuffer out = new StringBuffer();
            int c = -1;
            boolean done = false;
            boolean hadCR = false;
            while (!done && (c = read()) != -1){
                out.append((char) c);
                if (hadCR && c == '\n'){
                    out.setLength(out.length() - 2);
                    return out.toString();
                }
                if (c == '\r')
                    hadCR = true;
                else
                    hadCR = false;
            }
            return out.toString();
        }

        /**
         * Get all the request, including the first line and headers.
         *
         * @return The request lines.
         * @throws IOException IO exception.
         */
        public RequestLines getRequest() throws IOException{
            RequestLines result = new RequestLines();
            String line;
            // readLine also returns an empty string at end of stream, so the loop ends even if the
            // peer closes before the blank line.
            while ((line = readLine()).length() > 0)
                result.addLine(line);

            return result;
        }
    }

    private static class RequestLines {
        Vector lines = new Vector();

        /**
         * Add a line to the headers in the request.
         * @param line The line to add.
         */
        public void addLine(String line) {
            lines.addElement(line);
        }

        /**
         * Only the first three characters of the first line are compared, ignoring case; with no
         * lines it returns false.
         */
        boolean isGetRequest() {
            if (lines.size() > 0){
                String requestLine = (String) lines.elementAt(0);
                if (requestLine.length() > 0){
                    if (requestLine.substring(0, 3).equalsIgnoreCase("GET"))
                        return true;
                }
            }

            return false;
        }
    }

}
