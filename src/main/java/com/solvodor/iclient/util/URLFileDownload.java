/*
 * Copies the body of a URL into a local file, overwriting it, in 1000-byte chunks; any failure is
 * rethrown as an IOException naming the URL.
 */
package com.solvodor.iclient.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载URL上的文件.
 */
public class URLFileDownload {

    private static int BUFFER_SIZE = 1000;

    public void downloadURLFile(String saveFileName, String sourceURL)
            throws IOException {

        try {
            URL url = new URL(sourceURL);
            // The cast means only http or https URLs work; other schemes fail here and surface as
            // the wrapped IOException.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream inStream = conn.getInputStream();
            FileOutputStream fs = new FileOutputStream(saveFileName, false);
            // 读取URL对应文件内容到本地文件
            byte[] buf = new byte[BUFFER_SIZE];
            int byteread = inStream.read(buf);
            // read returns -1 at end of stream, which ends the loop.
            while (byteread > 0) {
                fs.write(buf, 0, byteread);
                byteread = inStream.read(buf);
            }
            inStream.close(); // 关闭URL连接中的输入流
            fs.close(); // 关闭本地文件输出流

        } catch (Exception e) {
            throw new IOException("download url file[" + sourceURL
                    + "] exception:" + e.toString());
        }

    }

}
