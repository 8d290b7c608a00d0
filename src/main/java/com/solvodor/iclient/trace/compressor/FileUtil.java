/*
 * File helpers: static methods create, list, copy and delete files and directories and pull the
 * type and an eight-character stamp from file names, while instance methods read and write text or
 * bytes. readLine and readByte store their last result in the instance fields lineData, ended and
 * byteData, so the getters return whatever the most recent call on that instance left there.
 */
package com.solvodor.iclient.trace.compressor;

import com.solvodor.iclient.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class FileUtil
{
    /**
     * 创建目录
     * @param path 目录路径
     * @return 成功返回:true,否则返回false。
     */  
    public static boolean makeDirectory(String path)
    {
        boolean flag = false;

        try
        {
            File   dir   =   new   File(path);
            // mkdirs returns true only when it creates the directory, so a path that already
            // exists gives false.
            flag = dir.mkdirs();
        } catch (Exception ex)
        {
            Logger.error("iclient.traceziper", "make Directory error:"+ex.getMessage());
        }

        return flag;
    }


    /**
     * Delete one Directory
     * @param dir
     * @return success return true, else return false
     */
    public static boolean deleteDirectory(String dir) {
        // Deletes depth first, because File.delete removes only an empty directory; the first
        // child that fails to delete stops the walk and false is returned with the remaining
        // entries left in place.
        boolean flag = false;
        File file = null;

        try
        {
            file = new File(dir);

            if(file != null && file.isDirectory())
            {
                File[] files = file.listFiles();
                long len = files.length;
                for(int i = 0; i < len; i++)
                {
                    if(files[i].isDirectory())
                    {
                        flag = deleteDirectory(files[i].getPath());
                    }
                    else
                    {
                        flag = files[i].delete();
                    }
                    if(!flag)
                       return flag;
                 }
             }
             else
             {
                 // A missing path or a plain file is not deleted and gives false.
                 return flag;
             }
        } catch (Exception ex)
        {
            System.out.println(ex.getMessage());
        }
        // After all children are gone, the result is that of deleting the directory itself.
        return file.delete();
    }

    /**
     * 列出制定目录下的文件
     * @param dir String 目录路径
     * @return Object[]
     */
    public static Object[] list(String dir)
    {
        // Collects only the non-directory entries, as File objects. If listFiles gives null, for
        // example when the path is not a directory, the loop throws, the exception is caught, and
        // null is returned.
        Vector fvect = new Vector();
        try
        {
            File   dirObj=   new   File(dir);
            File[] files=dirObj.listFiles();

            for   (int   i   =   0;   i<files.length;   i++)
            {
                if   (!files[i].isDirectory())
                    fvect.add(files[i]);
             }
        } catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            fvect=null;
        }

        return fvect==null ? null : fvect.toArray();
    }

    /**
     * 取指定文件的文件类型
     * @param fileName
     * @return
     */
    public static String getFileType(String fileName)
    {
        String fileType="";
        // Returns the text after the last dot, so "a.b.log" gives "log"; a name with no dot, or
        // one ending in a dot, gives "".
        int lastPos=fileName.lastIndexOf('.');

        int fileLen=fileName.length();

        if (lastPos==-1 || lastPos==fileLen-1)
        {
            return fileType;
        }
        fileType=fileName.substring(lastPos+1,fileLen);
        return fileType;
    }

    /**
     * 取指定文件的文件时间
     * @param fileName
     * @return
     */
    public static String getFileTime(String fileName)
    {
        String fileTime="";
        int startPos=fileName.indexOf('_');

        int endPos=fileName.lastIndexOf('.');

        // Accepts only exactly eight characters between the first '_' and the last '.': in
        // "op_12345678.txt" the positions are 2 and 11, their difference is 9, and the result is
        // "12345678". A dot before the underscore gives a negative difference, so the result is
        // "".
        if (startPos==-1 || endPos==-1 || endPos-startPos!=9)
        {
            return "";
        }
        fileTime=fileName.substring(startPos+1,endPos);
        return fileTime;
    }

    /**
     * 删除指定文件
     * @param fileName
     * @return
     */
    public static boolean deleteFile(String fileName)
    {
        File file = null;
        boolean result = false;
        try
        {
            file=new File(fileName);
            result = file.delete();
        } catch (Exception ex)
        {
            System.out.println(ex.getMessage());
        }
        return result;
    }
    /**
     * 判断指定文件是否存在
     * @param fn String
     * @return boolean
     */
    public static boolean isExist(String fn)
    {
        File   file   =   null;
        boolean result = false;

        try
        {

             file=new File(fn);
             result = file.exists();

        } catch (Exception ex)
        {
           System.out.println(ex.getMessage());
        }

        return result;


    }

    /**
     * 拷贝文件操作 只支持文件的拷贝 并支持覆盖
     * @param src 源文件路径
     * @param des 目的文件路径
     * @param   overwrite   if file to be copied is already existed in destination,set to false
     * 								if need overwrite,set to true
     * @return boolean
     */
    public static boolean copy(String src,String des,boolean overwrite) {

        File   srcFile = null;
        File   desFile = null;


         boolean flag = false;


         try
         {
             srcFile = new File(src);
             desFile = new File(des);
         } catch (Exception ex)
         {
              System.out.println(ex.getMessage());
              return flag;
         }

        // 只复制文件
         if (   !srcFile.exists()   ||   !srcFile.isFile()   ||   !srcFile.canRead()   )
         {
            // Only a readable, existing regular file can be a source.
            return flag;
         }

         // 如果目标是目录，则使用原始文件名创建新的文件
         if (   desFile.isDirectory()   )
         {
        	 // A directory destination means: copy into it under the source's name.
        	 desFile   =   new   File(desFile,   srcFile.getName());
         }


         // 如果目标文件存在，判断是否可以覆盖
         if (   desFile.exists()   )
         {
             // 目标文件禁止写，或者禁止被覆盖
	     if (   !desFile.canWrite()   ||   !overwrite   )
	     {
	        // An existing destination is replaced only when overwrite is true and the file is
	        // writable.
	        return flag;
	      }

	// 目标文件的上级目录不存在或者禁止写，复制失败
	    String   desDir   =   desFile.getParent();
	    // 相对路径
	    if   (   desDir   ==   null   )
	 	desDir   =   System.getProperty("user.dir");

	 	// This parent check sits inside the existing-destination branch, so it runs only when the
	 	// target file already exists; a bare relative name has no parent and falls back to the
	 	// working directory.
	 	File   goal   =   new   File(   desDir   );
	 	 if   (   !goal.exists()   ||   goal.isFile()   ||   !goal.canWrite()   )
	 		 return flag;

	}

	FileInputStream   is   =   null;
	FileOutputStream   os   =   null;

	// 复制
	try
	{
		is   =   new   FileInputStream(srcFile);
	 	// Opening the output stream truncates an existing destination before any bytes are copied.
	 	os   =   new   FileOutputStream(desFile);

	 	// Copies in 4096-byte chunks until read returns -1.
	 	byte[]   buf   =   new   byte[1024*4];
	 	int   len;

	 	// 循环复制
	 	while   (   (len=is.read(buf))   !=   -1   )
	 	{
	 		os.write(buf,   0,   len);
	 	}
	 	// Set only after the whole source has been written; an IOException leaves false.
	 	flag   =   true;
	}
	catch   (IOException   e)
	{
		System.out.println(e.getMessage());
		flag   =   false;
	}
	finally
	{
		// 关闭资源
		if   (   is   !=   null   )
		{
			try
			{
				is.close();
			}
			catch   (IOException   e)
			{
			}
		}

		// Each stream is closed separately and errors on close are ignored, so a failure closing
		// one stream does not skip closing the other.
		if   (   os   !=   null   )
		{
			try
			{
			os.close();
			}
			catch   (IOException   e)
			{
			}
		}
	}
	 	return   flag;
    }

    /**
     * Set by readLine when the file ran out before the requested count was read.
     */
    private   boolean   ended=false;
    /**
     * Lines from the last readLine, joined with ";".
     */
    private   String   lineData="";
    /**
     * Bytes from the last readByte; it is reset to empty at the start of each read.
     */
    private   byte[]   byteData=new   byte[0];

    /**
     * 从文本文件中读取文本文件内容
     * @param filename   :文件名
     * @param nLine   :起始读取行的行号,从0开始
     * @param number   :读取的行数(必须大于0)
     * @return   :返回读取的行数
     */
    public   String   readLine(String   filename,int   nLine,int   number)
    {
    	int   nLine0=nLine;
    	// This local buffer hides the field; the field is assigned only when the read finishes.
    	StringBuffer   lineData=new   StringBuffer();
    	ended=false;
    	String   retval="";

    	//按行读取文件
    	try (BufferedReader   reader=new   BufferedReader(new   FileReader(filename)))
    	{

    		String   line;
    		// Counts lines read so far; lines up to and including index nLine-1 are skipped.
    		long   col=0;

    		//找到需要读取的行数和位置
    		while(nLine-nLine0!=number)
    		{
    			line=reader.readLine();
    			if(line==null)
    			{
    				ended=true;
    				break;
    			}
    			col++;
    			if(col   <=   nLine)   continue;
    			// The last line asked for takes no separator.
    			if(nLine+1-nLine0==number)
    			{
    				lineData.append(line);
    			}
    			else
    			{
    				lineData.append(line).append(";");
    			}
    			nLine++;
    		}
    		this.lineData=lineData.toString();
    		// When the file ended first, the last line taken carries a separator; it is removed.
    		if(ended && this.lineData.length()>0)
    		{
    			this.lineData=this.lineData.substring(0,this.lineData.length()-1);
    		}
    	}
    	catch (Exception ie)
    	{
    		ie.printStackTrace();
    	}
    	// The number of lines taken, zero-padded to at least three digits; more than 999 lines
    	// gives more digits. On an exception it is the count reached so far, and the field keeps
    	// its earlier value.
    	retval=(nLine-nLine0)+"";
    	while(retval.length()<3)
    		retval="0"+retval;
    	return   retval;
    }

    /**
     * 获取文件的大小
     * @param filename   :文件名
     * @return   :文件的大小
     */
    public   long   getLength(String   filename)
    {
    	// Gives 0 when the file cannot be opened, the same as for an empty file.
    	long   len=0;
    	try (RandomAccessFile   raf=new   RandomAccessFile(new   File(filename),"r"))
    	{
    		len=raf.length();
    	}
    	catch   (Exception   e)
    	{
    	}
    	return   len;
    }

    /**
     * 将数据追加到文本文件
     * @param filename   :文件名
     * @param data   :写入的数据
     */
    public void write(String filename,String data)
    {
    	try
    	{
    		// Mode "rw" creates a missing file; seeking to the current length makes this an
    		// append. writeBytes writes only the low eight bits of each char.
    		RandomAccessFile   raf=new   RandomAccessFile(new   File(filename),"rw");
    		raf.seek(raf.length());
    		raf.writeBytes(data);
    		raf.close();
    	}
    	catch   (Exception   e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * 将数据追加到文本文件并换行
     * @param filename   :文件名
     * @param data   :写入的数据
     */
    public void writeln(String filename,String data)
    {
    	// Adds a CRLF line ending.
    	write(filename,data+"\r\n");
    }

    /**
     * 将数据写入文件
     * @param filename   :文件名
     * @param data   :写入的数据
     * @param len   :写入的位置
     */
    public void writeByte(String   filename,byte[]   data,long   len)
    {
    	ended=false;
    	try
    	{
    		RandomAccessFile   raf=new   RandomAccessFile(new   File(filename),"rw");
    		// Writes at byte offset len, overwriting bytes already there and extending the file if
    		// the data runs past its end.
    		raf.seek(len);
    		raf.write(data);
    		raf.close();
    	}
    	catch   (Exception   e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * 读取文件内容(每次读取后关闭该文件)
     * @param filename   :文件名
     * @param pos   :开始读取的位置
     * @param len   :读取的长度
     * @return   :读取的内容
     */
    public   byte[]   readByte(String   filename,long   pos,int   len)
    {
   	byteData=new   byte[0];
    	try
    	{
    		byte[]   temp=new   byte[len];
    		RandomAccessFile   raf=new   RandomAccessFile(new   File(filename),"r");

    		raf.seek(pos);

    		// One read may return fewer than len bytes, and the shorter result is copied into a
    		// trimmed array. At or past the end of the file read returns -1, creating the array
    		// throws, and the empty array set above is returned.
    		int   retval=raf.read(temp);
    		if(retval<len)
    		{
    			byteData=new   byte[retval];
    			System.arraycopy(temp,0,byteData,0,retval);
    		}
    		else
    		{
    			byteData=temp;
    		}
    		raf.close();
    	}
    	catch   (Exception   e)
    	{
    		e.printStackTrace();
    	}
    	return   byteData;
    }

	/**
	 * Appends two lines to a fixed file path.
	 */
	public   static   void   main(String   args[])
	{
		FileUtil   util=new   FileUtil();
		util.writeln("D:/test.txt","123");
		util.writeln("D:/test.txt","456");
	}

    public   String   getLineData()
    {
    	return   lineData;
    }
    public   boolean   isEnd()
    {
    	return   ended;
    }
    public   byte[]   getByteData()
    {
    	return   byteData;
    }

}
