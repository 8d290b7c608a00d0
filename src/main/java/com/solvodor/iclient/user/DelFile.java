/*
 * Deletes a file by path, returning true when it is removed or was already absent, and false when
 * deletion fails or throws.
 */
package com.solvodor.iclient.user;

import com.solvodor.iclient.log.Logger;

import java.io.File;

public class DelFile {
	
	public boolean delFile(String filePath){
		boolean ret = false;
		try{
			File file = new File(filePath);
			if (file.exists()){
				ret = file.delete();
			}
			else
				ret = true;
		} catch(Exception e){
			Logger.error("iclient.delete_file", "delFile(" + filePath + ")" + e.toString());
		}
		return ret;
	}

}
