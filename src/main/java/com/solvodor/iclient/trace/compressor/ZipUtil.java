/*
 * Writes each path in the given array as one entry of a new zip file, streaming file contents
 * through a 2048-byte buffer. The entry name is the path string exactly as passed in, and the
 * elements are cast to String. It returns true only after every entry is written and the stream is
 * closed. An empty array returns false before any file is created.
 */
package com.solvodor.iclient.trace.compressor;

import com.solvodor.iclient.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{

    public static boolean zip(Object traceZipfiles[],String outFileName)
    {
        boolean result=false;
        final int BUFFER = 2048;
        byte data[] = new byte[BUFFER];
        try
        {
          if(traceZipfiles.length<1) return result;
          ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(outFileName)));
          for(int i=0;i<traceZipfiles.length;i++)
          {
            FileInputStream fi = new FileInputStream((String)traceZipfiles[i]);
            ZipEntry ze=new ZipEntry((String)traceZipfiles[i]);
            out.putNextEntry(ze);
            int count=-1;
            // Stops on the first read that returns no bytes.
            while ((count = fi.read(data)) > 0)
            {
              out.write(data, 0, count);
            }
            out.closeEntry();
            fi.close();
          }
          out.close();
          result=true;
        } catch (IOException ex)
        {
          // Any IOException is logged and false is returned; an output file already opened may
          // remain, partly written.
          Logger.error("iclient.traceziper", "zip error:"+ex.getMessage());
        }
        return result;
    }






}
