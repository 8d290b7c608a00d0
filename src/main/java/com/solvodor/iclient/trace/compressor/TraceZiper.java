/*
 * Moves files out of the directory set by setPath into a zip named after the current time. Each
 * backup first creates a staging folder "Backup-" plus a GetTime stamp, copies the chosen files
 * there, zips the original paths into the folder name plus ".zip", deletes the originals, and
 * finally removes the staging folder. setPath must be called before either backup method, because
 * path starts empty.
 */
package com.solvodor.iclient.trace.compressor;

import java.io.File;
import java.util.Vector;

public class TraceZiper
{
    private String path="";

    public void setPath(String path)
    {
        this.path=path;
    }

    /**
     * 备份跟踪和日志文件
     * 备份步骤：1、先在输出目录下生成一个Backup-YYYY-MM-DD-HH-MM-SS的目录(格式：Backup-2004-12-28-15-30-25)，
     * 2、将跟踪文件全部拷贝到该目录下；
     * 3、生成一个Backup-YYYY-MM-DD-HH-MM-SS的zip文件(格式：Backup-2004-12-28-15-30-25.zip),
     * zip文件放到输出目录下；
     * 4、将跟踪文件从输出目录中删除；
     * 5、删除Backup-YYYY-MM-DD-HH-MM-SS的目录
     * @return  成功 True ，失败 false
     */
    public boolean backUp()
    {
        // Takes every plain file except those typed "log" or "zip". A failed copy or zip removes
        // the staging folder and keeps the originals; the final result is whether the staging
        // folder could be deleted.
        boolean result=false;
        Object[] fileList=FileUtil.list(path);
        if(fileList==null) return result;
        String backUpPath=path+"/Backup-"+DateFormatter.GetTime();
        // If a folder with the same timestamp already exists, makeDirectory gives false and no
        // backup is made.
        if(FileUtil.makeDirectory(backUpPath)==false)  return result;
        Vector zipPaths=new Vector();
        for(int i=0;i<fileList.length;i++)
        {
            File f=(File)fileList[i];
            if((FileUtil.getFileType(f.getName()).equals("log"))||
               (FileUtil.getFileType(f.getName()).equals("zip")))
            {
            	continue;
            }
            if(FileUtil.copy(f.getPath(),backUpPath+"/"+f.getName(),true)==false)
            {
                FileUtil.deleteDirectory(backUpPath);
                return result;
            }
            zipPaths.add(f.getPath());
        }
        // The zip is built from the original paths, not the staged copies. With no eligible files
        // the list is empty, zip returns false, and the method returns false after removing the
        // staging folder.
        if(!ZipUtil.zip(zipPaths.toArray(),backUpPath+".zip"))
        {
            FileUtil.deleteDirectory(backUpPath);
            return result;
        }
        for(int i=0;i<fileList.length;i++)
        {
            File f=(File)fileList[i];
            if((FileUtil.getFileType(f.getName()).equals("log"))||
                (FileUtil.getFileType(f.getName()).equals("zip")))
            {
            	continue;
            }
            // Delete results are not checked, so an original that fails to delete stays and the
            // method can still return true.
            FileUtil.deleteFile(f.getPath());
        }
        result=FileUtil.deleteDirectory(backUpPath);

        return result;
    }

    /**
     * 备份并删除当天以前的画面日志和操作日志
     * @return boolean
     */
     public boolean screenLogBackUp()
    {
    	boolean result=false;
        Object[] fileList=FileUtil.list(path);
        if(fileList==null) return result;
        String backUpPath=path+"/Backup-"+DateFormatter.GetTime();
        if(FileUtil.makeDirectory(backUpPath)==false)  return result;
        Vector zipPaths=new Vector();
        int date=-1;
        try
        {
            // Today's date as a yyyymmdd number; a file stamp below it is from an earlier day.
            date=Integer.parseInt(DateFormatter.GetDate());
        }catch(Exception e)
        {
            //截获异常
            return result;
        }
        /**
         * 昨日分の画面ログと操作ログを退避
         */
        for(int i=0;i<fileList.length;i++)
        {
            File f=(File)fileList[i];

            // Only ".txt" files whose eight-character stamp parses to a number below today's value
            // are copied and zipped.
            if(FileUtil.getFileType(f.getName()).equals("txt"))
            {
                String fileTime=FileUtil.getFileTime(f.getName());
                if(fileTime==null || fileTime.equals("")) continue;
                // A non-numeric eight-character date is skipped like a name with no date.
                int fileDate;
                try
                {
                    fileDate=Integer.parseInt(fileTime);
                }catch(NumberFormatException e)
                {
                    continue;
                }
                if(fileDate>=date) continue;
                if(FileUtil.getFileType(f.getName()).equals("zip")) continue;
                if(FileUtil.copy(f.getPath(),backUpPath+"/"+f.getName(),true)==false)
                {
                   FileUtil.deleteDirectory(backUpPath);
                   return result;
                }

                zipPaths.add(f.getPath());
            }
        }
        if(!ZipUtil.zip(zipPaths.toArray(),backUpPath+".zip"))
        {
            FileUtil.deleteDirectory(backUpPath);
            return result;
        }
       /**
        * 昨日分の画面ログと操作ログを削除
        */
      for(int i=0;i<fileList.length;i++)
        {
            // Because zipPaths holds only files with a valid earlier stamp, the parseInt below
            // always gets a parsable value for these files.
            File f=(File)fileList[i];
            // Only the files put into the zip are removed.
            if(!zipPaths.contains(f.getPath())) continue;
            String fileTime=FileUtil.getFileTime(f.getName());
            if(fileTime==null || fileTime.equals("")) fileTime="-1";
            if(Integer.parseInt(fileTime)<date)
            {
                if(FileUtil.getFileType(f.getName()).equals("zip")) continue;
                FileUtil.deleteFile(f.getPath());
            }
        }
        // The result is whether the staging folder could be removed, after the old logs are
        // deleted.
        return FileUtil.deleteDirectory(backUpPath);
    }

}
