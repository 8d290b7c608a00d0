/*
 * Manages one trace file that is written line by line and later copied elsewhere. openFile must
 * succeed before write or the one-argument copy, since both use the writer and file it sets.
 * closeFile, deleteFile and that copy all clear this state, so another openFile is needed
 * afterwards. Missing parent folders are created one level deep before opening or copying. The
 * three-argument copy and isExists work on any path and leave the open trace alone, and failures
 * are logged and reported as boolean or 0/1 results rather than thrown.
 */
package com.solvodor.iclient.platformplugin.log.logic.activex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import com.solvodor.iclient.platformplugin.log.logic.PlugInLogger;

public class TraceFile {
    private File file;

    private FileWriter writer = null;

    public TraceFile() {
        file = null;
    }

    /**
     * When a writer is already open, this returns true and ignores fileName, so switching files
     * needs closeFile first. Otherwise the file is opened if it exists or its parent directory can
     * be ensured, and append chooses between adding to the file and truncating it.
     */
    public boolean openFile(String fileName, boolean append) {
        boolean retcode = false;
        try {
            if ((writer != null) && (file != null)) {
                retcode = true;
            } else {
                file = new File(fileName);
                if (((file != null) && file.exists()) || ensureParentDir()) {
                    writer = new FileWriter(file, append);
                    retcode = true;
                }

            }
        } catch (IOException e) {
            PlugInLogger.log(this, "open trace file error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }
        return retcode;
    }

    public boolean isExists(String fileName) {
        return new File(fileName).exists();
    }
    
    /**
     * Returns true even when nothing was open; it returns false only if closing the writer throws.
     */
    public boolean closeFile() {
        boolean retcode = false;
        try {
            if (null != writer) {
                writer.close();
                writer = null;
            }

            file = null;
            retcode = true;
        } catch (IOException e) {
            PlugInLogger.log(this, "close trace file error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }
        return retcode;
    }

    /**
     * Uses mkdir, which creates only the last directory level. For a name with no parent,
     * getParent gives null, the File constructor throws NullPointerException and the catch returns
     * false.
     */
    private boolean ensureParentDir() {
        boolean ret = false;
        try {
            if (file != null) {
                String filePath = file.getParent();
                File parent = new File(filePath);
                if (!parent.exists()) {
                    ret = parent.mkdir();
                } else {
                    ret = true;
                }
            }
        } catch (Exception e) {
            PlugInLogger.log(this, "make Directory error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }
        return ret;
    }

    /**
     * Does the same check as the no-argument version but for any given file; it is used for copy
     * destinations.
     */
    private boolean ensureParentDir(File file) {
        boolean ret = false;
        try {
            if (file != null) {
                String filePath = file.getParent();
                File parent = new File(filePath);
                if (!parent.exists()) {
                    ret = parent.mkdir();
                } else {
                    ret = true;
                }
            }
        } catch (Exception e) {
            PlugInLogger.log(this, "make Directory error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }
        return ret;
    }

    /**
     * Closes the writer before deleting. Returns false when no file was open or when the delete
     * fails.
     */
    public boolean deleteFile() {
        boolean retcode = false;
        try {
            if (null != writer) {
                writer.close();
                writer = null;
            }
            if (null != file) {
                retcode = file.delete();
                file = null;
            }

        } catch (Exception e) {
            PlugInLogger.log(this, "delete error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }

        return retcode;
    }

    // Copies the open trace file to destFileName; with flush2Trans the trace file is deleted afterwards.
    public boolean copy(String destFileName, boolean flush2Trans) {
        boolean retcode = false;
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            // Reads from the file set by openFile; without it, file is null and the resulting
            // NullPointerException is caught, giving false.
            if (file.exists() && file.isFile() && file.canRead()) {
                File toFile = new File(destFileName);
                if (toFile.exists() || (( toFile != null) && ensureParentDir(toFile))
                		) {
                    fileIn = new FileInputStream(file);
                    // An existing destination is truncated, not appended to.
                    fileOut = new FileOutputStream(toFile);
                    byte[] buf = new byte[1024];
                    int i = -1;

                    // Copies in 1024-byte chunks; read returns -1 at end of file, and the last
                    // chunk writes only the i bytes actually read.
                    while ((i = fileIn.read(buf)) != -1) {
                        fileOut.write(buf, 0, i);
                    }
                    retcode = true;
                }
            }
        } catch (Exception e) {
            PlugInLogger.log(this, "copy error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                    fileIn = null;
                    // The trace file is only deleted after a whole copy; a failed delete turns the
                    // copy into false.
                    if (flush2Trans && retcode && !deleteFile()) {
                        retcode = false;
                    }
                }
                if (fileOut != null) {
                    fileOut.close();
                    fileOut = null;
                }
                // Whatever flush2Trans says, the trace writer is closed and file is cleared, so
                // further writes need another openFile.
                if (null != writer) {
                    writer.close();
                    writer = null;
                }
                file = null;
            } catch (IOException e) {
                PlugInLogger.log(this, "close stream error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
            }
        }

        return retcode;
    }
    
    // Copies srcFileName to destFileName; with flush2Trans the source file is deleted afterwards.
    public boolean copy(String srcFileName, String destFileName, boolean flush2Trans) {
        boolean retcode = false;
        File fromFile = null;
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            fromFile = new File(srcFileName);
            // Does not depend on the open trace file. The source must be an existing, readable,
            // regular file, or false is returned without touching the destination.
            if (fromFile.exists() && fromFile.isFile() && fromFile.canRead()) {
                File toFile = new File(destFileName);
                if (((toFile != null) && toFile.exists()) || ((toFile != null) && ensureParentDir(toFile))
                		) {
                    fileIn = new FileInputStream(fromFile);
                    fileOut = new FileOutputStream(toFile);
                    byte[] buf = new byte[1024];
                    int i = -1;

                    while ((i = fileIn.read(buf)) != -1) {
                        fileOut.write(buf, 0, i);
                    }
                    fileOut.flush();
                    retcode = true;
                }
            }
        } catch (Exception e) {
            PlugInLogger.log(this, "copy error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                    fileIn = null;
                }
                if (fileOut != null) {
                    fileOut.close();
                    fileOut = null;
                }
                // Unlike the other copy, a failed delete does not change retcode here; the source
                // is deleted only after a whole copy.
                if (flush2Trans && retcode && fromFile.exists()) {
                    fromFile.delete();
                }
            } catch (IOException e) {
                PlugInLogger.log(this, "close stream error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
            }
            

        }

        return retcode;
    }

    /**
     * Needs a writer from openFile. Each value gets a CRLF ending and is flushed at once, so copy
     * sees every line written so far; returns 0 on success and 1 on an IOException.
     */
    public int write(String value) {
        int retcode = PlugIn_TraceFailed;
        try {
            writer.write(value + "\r\n");
            writer.flush();
            retcode = PlugIn_TraceSucceed;
        } catch (IOException e) {
        	PlugInLogger.log(this, "write " + value + "failed..." + e.getMessage(), PlugInLogger.LEVEL_ERROR );
        }


        return retcode;
    }

    private final int PlugIn_TraceSucceed = 0;

    private final int PlugIn_TraceFailed = 1;

}
