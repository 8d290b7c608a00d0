/*
 * Loads and starts a program whose classes live under a home directory, decrypting those whose
 * names match configured prefixes. main sets the home path, reads cfg/encryptclasses.xml into the
 * prefix and jar lists, then loads the named main class through loadClass and invokes its static
 * main. loadClass prefers bytes found by loadClassBytes, first under classes/ and then in the
 * listed jars, and asks the system loader only when neither has the class. Most failures print a
 * message and exit the process.
 */
package com.solvodor.ieasy.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EncryptedClassLoader extends ClassLoader {
	/**
	 * Prefixes from classes elements; a class whose name starts with any of them is decrypted
	 * after reading.
	 */
	Vector encryptedClasses = new Vector();
	/**
	 * Jar paths from jarfile elements, searched when a class has no file under classes/.
	 */
	Vector jarFiles = new Vector();
	protected String classPath; //class 文件路径 
	/**
	 * DES key shared by every decrypt call; stays null if creation fails.
	 */
	private SecretKey key;

	public EncryptedClassLoader() {
		try {
			this.key = createDesKey("12345678".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends classPath with a separator so paths can be appended directly: /opt/app becomes
	 * /opt/app/, while a path ending in \ is kept. The path must be non-empty, as its last
	 * character is read without a length check.
	 */
	protected void setClassPath(String pathin) {
		int len = pathin.length();
		if (pathin.charAt(len - 1) == '/')
			classPath = pathin;
		else if (pathin.charAt(len - 1) == '\\')
			classPath = pathin;
		else
			classPath = pathin + '/';
	}

	/**
	 * Must run after setClassPath, since the file is resolved against classPath. Each element
	 * contributes the text of its first child; an element without children, like a missing or
	 * malformed file, prints a message and exits.
	 */
	public void getEncryptClassesDefinition() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			factory.setValidating(true);
			String file = classPath + "cfg/encryptclasses.xml";
			Document doc = builder.parse(file);

			NodeList list = doc.getElementsByTagName("classes");
			int len = list.getLength();
			for (int i = 0; i < len; i++) {
				Node child = list.item(i).getFirstChild();
				String value = child.getNodeValue();
				encryptedClasses.add(value);
			}
			NodeList jarlist = doc.getElementsByTagName("jarfile");
			int jarlen = jarlist.getLength();
			for (int i = 0; i < jarlen; i++) {
				Node child = jarlist.item(i).getFirstChild();
				String jarvalue = child.getNodeValue();
				jarFiles.add(jarvalue);
			}

		} catch (Exception e) {
			System.out.println("iEasy runtime: some error occured:"
					+ e.toString());
			System.exit(0);
		}
	}

	/**
	 * Own bytes win over the system loader, so a home class shadows a system class of the same
	 * name.
	 */
	@Override
	public Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		Class clas = null;
		byte[] bufInput = null;
		clas = findLoadedClass(name);
		if (clas == null) {
			try {
				bufInput = loadClassBytes(name);
				if (bufInput != null) {
					clas = defineClass(name, bufInput, 0, bufInput.length);
				}
			} catch (IOException e) {
				System.out.println("load encrypt class failed:" + name
						+ e.toString());
				System.exit(0);
			}
		}

		if (clas == null) {
			clas = findSystemClass(name);
		}

		if (resolve && clas != null)
			resolveClass(clas);
		if (clas == null) {
			
			System.out.println("ieasy runtime: class " + name + "not found\n");
			throw new ClassNotFoundException(name);
		}

		return clas;
	}

	/**
	 * Returns null when the class is neither a file under classes/ nor an entry in a listed jar.
	 * The prefix test means com.solvodor.iclient matches
	 * com.solvodor.iclient.main.AppSynchronizer.
	 */
	private byte[] loadClassBytes(String className) throws IOException {
		byte classByte[] = null;
		byte buff[] = null;
		boolean bfound = false;
		int encryptclassnum = encryptedClasses.size();
		for (int i = 0; i < encryptclassnum; i++) {
			if (className.indexOf((String) encryptedClasses.elementAt(i), 0) == 0) {
				bfound = true;
				break;
			}
		}
		String fileclssname = classPath + "classes/"
				+ className.replace('.', '/') + ".class";
		File classfile = new File(fileclssname);
		boolean bexist = classfile.exists();
		if (bexist) { //Class file  
			buff = new byte[(int) classfile.length()];
			FileInputStream classinput = new FileInputStream(classfile);
			classinput.read(buff);
			if (bfound) {
				classByte = decrypt(buff);
			} else {
				classByte = buff;
			}
			classinput.close();
		} else { //Class in jar file
			int eflag = 0;
			String jarclassname = className.replace('.', '/') + ".class";
			if (!jarFiles.isEmpty())
				System.out.println("-->Get class " + jarclassname + " in jar "
						+ ((String) jarFiles.elementAt(0)).toString());
			try {
				ZipEntry ze = null;
				int jarnum = jarFiles.size();
				String jarStr = null;
				// Every jar is scanned even after a hit, so when several jars hold the entry the
				// bytes from the last one are kept.
				for (int i = 0; i < jarnum; i++) {
					eflag = 0;
					jarStr = (String) jarFiles.elementAt(i);
					JarFile jarfile = new JarFile(jarStr);
					Enumeration en = jarfile.entries();
					while (en.hasMoreElements()) {
						ze = (ZipEntry) en.nextElement();
						if (jarclassname.equals(ze.getName())) {
							eflag = 1;
							break;
						}
					}
					if (eflag == 1) {
						long size = ze.getSize();
						classByte = new byte[(int) size];
						InputStream in = jarfile.getInputStream(ze);
						int num = 1;
						int offset = 0;
						// Once offset reaches size, a zero-length read returns 0 and ends the
						// loop.
						while (num > 0) {
							num = in.read(classByte, offset, (int) size - offset);
							offset = offset + num;
						}
						if (bfound) {
							classByte = decrypt(classByte);
						}
						System.out.println("<--Get class " + jarclassname
								+ " ok in " + jarStr);
					}
					jarfile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
		return classByte;
	}

	/**
	 * Only whole 8-byte blocks pass through DES; for 1005 bytes, n8 is 1000, so 125 blocks are
	 * decrypted and the last 5 bytes are copied unchanged.
	 */
	private byte[] decrypt(byte[] decryptbuff) {
		int decryptbufflen = decryptbuff.length;
		byte result[] = new byte[decryptbufflen];

		try {
			int n8 = decryptbufflen - decryptbufflen % 8;
			byte n8_buf[] = new byte[n8];
			for (int i = 0; i < n8; i++)
				n8_buf[i] = decryptbuff[i];

			byte n8_buf1[] = desDecrypt(key, n8_buf);
			for (int i = 0; i < n8; i++)
				result[i] = n8_buf1[i];

			for (int i = n8; i < decryptbufflen; i++)
				result[i] = decryptbuff[i];
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}

		return result;
	}

	// The passed seed is ignored; a fixed key is always used
	private SecretKey createDesKey(byte seed[]) throws Exception {
		seed = new String("cnnt-bst").getBytes();

		DESKeySpec desKeySpec = null;
		SecretKeyFactory keyFactory = null;
		SecretKey key = null;

		desKeySpec = new DESKeySpec(seed);
		keyFactory = SecretKeyFactory.getInstance("DES", "SunJCE");
		key = keyFactory.generateSecret(desKeySpec);

		return key;

	}

	/**
	 * ECB without padding needs a multiple of 8 bytes, which decrypt ensures by trimming the tail.
	 */
	static byte[] desDecrypt(SecretKey key, byte[] buf) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "SunJCE");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] result = cipher.doFinal(buf);
		return result;
	}

	static byte[] desEncrypt(SecretKey key, byte[] buf) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "SunJCE");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] result = cipher.doFinal(buf);
		return result;
	}

	/**
	 * argv is home directory, main class, then arguments forwarded to it, so at least two elements
	 * are needed; the call from c leaves one forwarded argument.
	 */
	public static void main(String argv[]) {
		String args[] = new String[argv.length - 2];
		String homeDir = argv[0];
		String mainclass = argv[1];
		System.arraycopy(argv, 2, args, 0, args.length);
		EncryptedClassLoader cl = new EncryptedClassLoader(); //创建加载器

		System.out.println("Acme ieasy runtime environment running......");

		cl.setClassPath(homeDir);
		cl.getEncryptClassesDefinition();

		try {
			Class clas = cl.loadClass(mainclass, false);
			Method m = clas.getMethod("main", new Class[] { String[].class });
			m.invoke(null, new Object[] { args });
		} catch (Exception e) {
			System.out.println("end");
			e.printStackTrace();
		}
	}

}
