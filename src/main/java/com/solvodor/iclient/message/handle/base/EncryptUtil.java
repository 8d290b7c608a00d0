package com.solvodor.iclient.message.handle.base;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.solvodor.iclient.util.IclientProperty;

/**
 * 加密解密相关
 */
public class EncryptUtil {

	public static final String ALGORITHM_MD5 = "MD5";

	public static final String ALGORITHM_SHA = "SHA1";

	/**
	 * One provider instance is passed to every getInstance call, so these lookups do not depend on
	 * it being registered with Security.
	 */
	private static Provider provider = new BouncyCastleProvider();

	/**
	 * DES加密
	 * 
	 * @param key
	 *            密钥 十六进制字符串
	 * @param data
	 *            数据 十六进制字符串
	 * @return 加密数据
	 */
	public static byte[] encryptDES(String key, String data) {
		return encryptDESCore(CodeConverter.hexStringToByte(key), CodeConverter
				.hexStringToByte(data));
	}

	/**
	 * DES加密
	 * 
	 * @param keyvalue
	 *            密钥 字节数组
	 * @param data
	 *            数据 字节数组
	 * @return 加密数据
	 */
	public static byte[] encryptDES(byte[] keyvalue, byte[] data) {
		return encryptDESCore(keyvalue, data);
	}

	/**
	 * DES/ECB/NoPadding 加密，出错时返回null
	 */
	private static byte[] encryptDESCore(byte[] keyvalue, byte[] data) {
		byte[] rst = null;
		try {
			// No padding: data must be a whole number of 8-byte blocks and the key a valid DES
			// key, otherwise the exception is caught and null returned. Each block is encrypted on
			// its own.
			Cipher ecipher = Cipher.getInstance("DES/ECB/NoPadding", provider);
			Key key = new SecretKeySpec(keyvalue, "DES");
			ecipher.init(Cipher.ENCRYPT_MODE, key);
			rst = ecipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	/**
	 * DES解密
	 * 
	 * @param key
	 *            密钥 十六进制字符串
	 * @param data
	 *            数据 十六进制字符串
	 * @return 解密数据
	 */
	public static byte[] decryptDES(String key, String data) {
		return decryptDESCore(CodeConverter.hexStringToByte(key), CodeConverter
				.hexStringToByte(data));
	}

	/**
	 * DES解密
	 * 
	 * @param keyvalue
	 *            密钥 字节数组
	 * @param data
	 *            数据 字节数组
	 * @return 解密数据
	 */
	public static byte[] decryptDES(byte[] keyvalue, byte[] data) {
		return decryptDESCore(keyvalue, data);
	}

	/**
	 * DES/ECB/NoPadding 解密，出错时返回null
	 */
	private static byte[] decryptDESCore(byte[] keyvalue, byte[] data) {
		byte[] rst = null;
		try {
			Cipher dcipher = Cipher.getInstance("DES/ECB/NoPadding", provider);
			Key key = new SecretKeySpec(keyvalue, "DES");
			dcipher.init(Cipher.DECRYPT_MODE, key);
			rst = dcipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	/**
	 * DESede(3DES)加密
	 * 
	 * @param key
	 *            密钥 十六进制字符串
	 * @param data
	 *            数据 十六进制字符串
	 * @return 加密数据
	 */
	public static byte[] encryptDESede(String key, String data) {
		return encryptDESedeCore(CodeConverter.hexStringToByte(key),
				CodeConverter.hexStringToByte(data));
	}

	/**
	 * DESede(3DES)加密
	 * 
	 * @param keyvalue
	 *            密钥 字节数组
	 * @param data
	 *            数据 字节数组
	 * @return 加密数据
	 */
	public static byte[] encryptDESede(byte[] keyvalue, byte[] data) {
		return encryptDESedeCore(keyvalue, data);
	}

	/**
	 * DESede/ECB/NoPadding 加密，出错时返回null
	 */
	private static byte[] encryptDESedeCore(byte[] keyvalue, byte[] data) {
		try {
			// The key may be 16 or 24 bytes. Data must be a multiple of 8 bytes, or null comes
			// back.
			Key key = new SecretKeySpec(keyvalue, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding",
					provider);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * DESede(3DES)解密
	 * 
	 * @param key
	 *            密钥 十六进制字符串
	 * @param data
	 *            数据 十六进制字符串
	 * @return 解密数据
	 */
	public static byte[] decryptDESede(String key, String data) {
		return decryptDESedeCore(CodeConverter.hexStringToByte(key),
				CodeConverter.hexStringToByte(data));
	}

	/**
	 * DESede(3DES)解密
	 * 
	 * @param keyvalue
	 *            密钥 字节数组
	 * @param data
	 *            数据 字节数组
	 * @return 解密数据
	 */
	public static byte[] decryptDESede(byte[] keyvalue, byte[] data) {
		return decryptDESedeCore(keyvalue, data);
	}

	/**
	 * DESede/ECB/NoPadding 解密，出错时返回null
	 */
	private static byte[] decryptDESedeCore(byte[] keyvalue, byte[] data) {
		try {
			Key key = new SecretKeySpec(keyvalue, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding",
					provider);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * TAC生成算法规则
	 * 
	 * @param key
	 *            密钥     十六进制字符串
	 * @param digit
	 *            密钥掩码 十六进制字符串
	 * @param initValue
	 *            向量  十六进制字符串
	 * @param data
	 *            数据  十六进制字符串
	 * @return MAC(TAC)  
	 */
	public static byte[] generateANSIMAC(String key, String digit,
			String initValue, String data) {
		// Only the first byte of the digit string is used as the pad byte.
		return generateANSIMAC(CodeConverter.hexStringToByte(key),
				CodeConverter.hexStringToByte(digit)[0], CodeConverter
						.hexStringToByte(initValue), CodeConverter
						.hexStringToByte(data));
	}

	/**
	 * TAC生成算法规则
	 * 
	 * @param keyvalue
	 *            密钥
	 * @param digit
	 *            密钥掩码
	 * @param initValue
	 *            向量
	 * @param data
	 *            数据内容
	 * @return MAC(TAC)
	 */
	public static byte[] generateANSIMAC(byte[] keyvalue, byte digit,
			byte[] initValue, byte[] data) {
		int totalLength = data.length;
		int divisor = (totalLength / 8);
		int remainder = (totalLength % 8);
		byte[] tempSource = null;

		// When the length is not a multiple of 8, one block is added and filled from the digit
		// bytes, of which only 8 - remainder are used. For example, 13 bytes give 2 blocks, the
		// second ending in 3 digit bytes. A multiple of 8 gets no padding, and empty data returns
		// initValue itself.
		if (remainder > 0) { // 不够8字节
			divisor++;
			byte[] padBuffer = {
					digit,digit,
					digit,digit,
					digit,digit,
					digit,digit
			};
			tempSource = new byte[totalLength + padBuffer.length];
			System.arraycopy(data, 0, tempSource, 0, totalLength);
			System.arraycopy(padBuffer, 0, tempSource, totalLength,
					padBuffer.length);
			data = tempSource;
		}
		for (int i = 0; i < divisor; i++) {
			byte[] tempBuffer = new byte[8];
			System.arraycopy(data, i * 8, tempBuffer, 0, 8);
			byte[] tempEncoded = new byte[8];
			for (int j = 0; j < 8; j++) {
				// Each block is XORed with the previous result and then encrypted. initValue needs
				// at least 8 bytes and ends as the last encrypted block.
				tempEncoded[j] = (byte) (initValue[j] ^ tempBuffer[j]);
			}
			initValue = encryptDES(keyvalue, tempEncoded);
		}
		return initValue;
	}

	/**
	 * EMV TAC 生成算法规则
	 * 
	 * @param key
	 *            密钥     十六进制字符串
	 * @param data
	 *            数据内容  十六进制字符串
	 * @return MAC(TAC)
	 */
	public static String generate64SingleMAC4PBOC(String key, String data) {
		return generate64SingleMAC4PBOC(CodeConverter.hexStringToByte(key),
				CodeConverter.hexStringToByte(data));
	}

	/**
	 * EMV TAC 生成算法规则
	 * 
	 * @param keyvalue
	 *            密钥
	 * @param data
	 *            数据内容
	 * @return MAC(TAC)
	 */
	public static String generate64SingleMAC4PBOC(byte[] keyvalue, byte[] data) {
		byte[] tempKey = new byte[8];
		// Only the first 8 key bytes are used; a shorter key throws.
		System.arraycopy(keyvalue, 0, tempKey, 0, 8);
		byte[] initValue = new byte[] { //初始向量
				0, 0, 0, 0, 
				0, 0,0,0 };
		byte[] padding = new byte[] { 
				(byte) 0x80, 0, 0,0,
				0, 0,0,0 };
		int totalLength = data.length;
		// 0x80 and zeros are always appended, but only whole 8-byte blocks are processed. For
		// example, 13 bytes become 21 and 2 blocks are used, the second being the data tail plus
		// 80 00 00. 16 bytes gain a full 80 00.. block, and empty data becomes that one block.
		byte[] buffedData = new byte[totalLength + 8];
		System.arraycopy(data, 0, buffedData, 0, totalLength);
		System.arraycopy(padding, 0, buffedData, totalLength, padding.length);
		data = buffedData;
		int count = data.length / 8;
		for (int i = 0; i < count; i++) {
			byte[] tempData = new byte[8];
			System.arraycopy(data, i * 8, tempData, 0, 8);
			initValue = encryptDES(tempKey, xor(tempData, initValue));
		}
		// Keeps the first 8 hex chars, which are the leftmost 4 bytes of the last block.
		return CodeConverter.bytesToHexString(initValue).substring(0, 8);
	}

	/**
	 * TAC 生成算法规则
	 * 
	 * @param key 密钥
	 * @param data 数据内容
	 * @return MAC(TAC)
	 */
	public static String generate64SingleMAC(byte[] key, byte[] data) {
		byte[] tempKey = new byte[8];
		System.arraycopy(key, 0, tempKey, 0, 8);
		//初始向量
		byte[] rst = new byte[8];
		byte[] padding = new byte[8];
		byte[] buffedData = null;
		int totalLength = data.length;
		// Zero padding is added only when the length is not a multiple of 8, so 3 bytes become one
		// block of data plus 5 zeros.
		if (totalLength % 8 != 0) {
			buffedData = new byte[totalLength + 8];
			System.arraycopy(data, 0, buffedData, 0, totalLength);
			System.arraycopy(padding, 0, buffedData, totalLength, padding.length);
		} else {
			buffedData = data;
		}
		int total = buffedData.length / 8;
		byte[] temp = new byte[8];
		// Empty data throws here because there is no first block. The first block is encrypted as
		// is, which matches a zero initial vector.
		System.arraycopy(buffedData, 0, temp, 0, 8);
		for (int i = 0; i < total; i++) {
			rst = encryptDES(tempKey, temp);
			if (i != total - 1) {
				System.arraycopy(buffedData, (i + 1) * 8, temp, 0, 8);
				temp = xor(temp, rst);
			} else {
				// The last chained block is encrypted a second time with the same key, so 2 blocks
				// give E(E(E(b0) ^ b1)).
				rst = encryptDES(tempKey, rst);
			}
		}
		return CodeConverter.bytesToHexString(rst);
	}

	/**
	 * TAC 生成算法规则
	 * 
	 * @param key 密钥
	 * @param data 数据内容
	 * @return MAC(TAC)
	 */
	public static String generate64SingleMAC_back(byte[] key, byte[] data) {
		byte[] tempKey = new byte[8];
		System.arraycopy(key, 0, tempKey, 0, 8);
		byte[] initValue = new byte[] { //初始向量
				0, 0, 0, 0, 
				0, 0,0,0 
		};
		byte[] padding = new byte[] { (byte) 0x80, 0, 0,0, 0, 0, 0, 0 };
		int totalLength = data.length;
		byte[] buffedData = new byte[totalLength + 8];
		System.arraycopy(data, 0, buffedData, 0, totalLength);
		System.arraycopy(padding, 0, buffedData, totalLength, padding.length);
		data = buffedData;
		int count = data.length / 8;
		for (int i = 0; i < count; i++) {
			byte[] tempData = new byte[8];
			System.arraycopy(data, i * 8, tempData, 0, 8);
			initValue = encryptDES(tempKey, xor(tempData, initValue));
		}
		// Same as generate64SingleMAC4PBOC but keeps all 16 hex chars.
		return CodeConverter.bytesToHexString(initValue);
	}

	/**
	 * TAC 生成算法规则
	 * 
	 * @param key 密钥
	 * @param data 数据内容
	 * @return MAC(TAC)
	 */
	public static String generate64SingleMAC(String key, String data) {
		return generate64SingleMAC(CodeConverter.hexStringToByte(key),
				CodeConverter.hexStringToByte(data));
	}

	/**
	 * EMV TAC 生成算法规则及ARQC PIN 生成算法规则
	 * 
	 * @param key
	 *            密钥   十六进制字符串
	 * @param data
	 *            数据内容  十六进制字符串
	 * @return MAC(TAC)
	 */
	public static String generate64DiploidMAC4PBOC(String key, String data) {
		return generate64DiploidMAC4PBOC(CodeConverter.hexStringToByte(key),
				CodeConverter.hexStringToByte(data));
	}

	/**
	 * EMV TAC 生成算法规则及ARQC PIN 生成算法规则
	 * 
	 * @param keyvalue
	 *            密钥
	 * @param data
	 *            数据内容
	 * @return MAC(TAC)
	 */
	public static String generate64DiploidMAC4PBOC(byte[] keyvalue, byte[] data) {
		byte[] initValue = new byte[] { //初始向量
				0, 0,0,0, 
				0, 0,0,0 
		};
		byte[] padding = new byte[] { 
				(byte) 0x80, 0, 0,0, 
				0,0,0, 0 
		};
		byte[] keyLeft = new byte[8];
		// keyvalue needs at least 16 bytes. The left half chains every block, and the right half
		// is used only at the end.
		System.arraycopy(keyvalue, 0, keyLeft, 0, 8);
		byte[] keyRight = new byte[8];
		System.arraycopy(keyvalue, 8, keyRight, 0, 8);
		int totalLength = data.length;
		byte[] buffedData = new byte[totalLength + 8];
		System.arraycopy(data, 0, buffedData, 0, totalLength);
		System.arraycopy(padding, 0, buffedData, totalLength, padding.length);
		data = buffedData;
		int count = data.length / 8;
		for (int i = 0; i < count; i++) {
			byte[] tempData = new byte[8];
			System.arraycopy(data, i * 8, tempData, 0, 8);
			initValue = encryptDES(keyLeft, xor(tempData, initValue));
		}
		
		// Only the final block is decrypted under the right half and re-encrypted under the left;
		// then the first 8 hex chars are kept.
		String r=CodeConverter.bytesToHexString(
				encryptDES(keyLeft, decryptDES(keyRight, initValue))
				);
		return r.substring(0, 8);
	}

	/**
	 * EMV TAC 生成算法规则及ARQC
	 * 
	 * @param keyvalue
	 *            密钥
	 * @param data
	 *            数据内容
	 * @return MAC(TAC)
	 */
	public static String generate64DiploidMAC_back(byte[] keyvalue, byte[] data) {
		byte[] initValue = new byte[] { //初始向量
				0, 0, 0, 0, 
				0, 0, 0, 0 
		};
		byte[] padding = new byte[] { 
				(byte) 0x80, 0, 0, 0, 
				0,  0, 0, 0 
		};
		//取加密机密钥的前后8字节
		byte[] keyLeft = new byte[8];
		System.arraycopy(keyvalue, 0, keyLeft, 0, 8);
		byte[] keyRight = new byte[8];
		System.arraycopy(keyvalue, 8, keyRight, 0, 8);
		int totalLength = data.length;
		byte[] buffedData = new byte[totalLength + 8];
		System.arraycopy(data, 0, buffedData, 0, totalLength);
		System.arraycopy(padding, 0, buffedData, totalLength, padding.length);
		data = buffedData;
		int count = data.length / 8;
		for (int i = 0; i < count; i++) {
			byte[] tempData = new byte[8];
			System.arraycopy(data, i * 8, tempData, 0, 8);
			initValue = encryptDES(keyLeft, xor(tempData, initValue));
		}
		// Same as generate64DiploidMAC4PBOC but returns all 16 hex chars.
		return CodeConverter.bytesToHexString(
				encryptDES(keyLeft, decryptDES(keyRight, initValue))
		);
	}

	/**
	 * 根据SHA1算法产生摘要信息
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static byte[] digestSHA(String sourceStr) {
		// getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
		// it.
		return computeDigest(ALGORITHM_SHA, sourceStr.getBytes());
	}

	/**
	 * 根据SHA1算法产生摘要信息
	 * 
	 * @param sourceArray
	 * @return
	 */
	public static byte[] digestSHA(byte[] sourceArray) {
		return computeDigest(ALGORITHM_SHA, sourceArray);
	}

	/**
	 * 根据MD5算法产生摘要信息
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static byte[] digestMD5(String sourceStr) {
		return computeDigest(ALGORITHM_MD5, sourceStr.getBytes());
	}

	/**
	 * 根据MD5算法产生摘要信息
	 * 
	 * @param sourceArray
	 * @return
	 */
	public static byte[] digestMD5(byte[] sourceArray) {
		return computeDigest(ALGORITHM_MD5, sourceArray);
	}

	/**
	 * 按指定算法计算摘要，算法不存在时返回null
	 * 
	 * @param algorithmn
	 * @param inData
	 * @return
	 */
	private static byte[] computeDigest(String algorithmn, byte[] inData) {
		MessageDigest md = null;
		try {
			// An algorithm the provider lacks gives null rather than an exception.
			md = MessageDigest.getInstance(algorithmn, provider);
			md.update(inData);

			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 公钥解密
	 * 
	 * @param modulus
	 *            公钥模数
	 * @param exponent
	 *            公钥指数
	 * @param data
	 *            数据内容
	 * @return
	 */
	public static byte[] decryptRSA(String modulus, String exponent, String data) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", provider);
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(
					modulus, 16), new BigInteger(exponent, 16));
			Cipher cipher = Cipher.getInstance("RSA", provider);
			cipher
					.init(Cipher.DECRYPT_MODE, keyFactory
							.generatePublic(keySpec));
			int blockSize = cipher.getBlockSize();
			ByteArrayOutputStream bos = new ByteArrayOutputStream(blockSize);
			int j = 0;
			byte[] inbuf = CodeConverter.hexStringToByte(data);
			// The input must be a whole multiple of blockSize; a short last block makes doFinal
			// throw and the call returns null. Modulus and exponent are read as hex.
			while (inbuf.length - j * blockSize > 0) {
				bos.write(cipher.doFinal(inbuf, j * blockSize, blockSize));
				j++;
			}
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * PBOC算法的DES加密
	 * 
	 * @param key
	 *            密钥
	 * @param data
	 *            数据内容
	 * @return 加密数据
	 */
	public static String encrypt4PBOC(String key, String data) {
		StringBuffer rst = new StringBuffer();

		StringBuffer sb = new StringBuffer(data);
		// The prefix is the byte count of data (2 hex chars per byte), whereas encrypt4APP counts
		// characters.
		sb.insert(0, CodeConverter.dec2Hex(sb.length() / 2));
		if (sb.length() % 16 != 0) {
			// Sixteen chars are appended but only whole groups are encrypted, so 12 chars become
			// 28 of which 16 are used. A length already a multiple of 16 gets no padding.
			sb.append("8000000000000000");
		}
		int total = sb.length() / 16; // 将明文分成8字节一组
		for (int i = 0; i < total; i++) {

			rst.append(CodeConverter.bytesToHexString(EncryptUtil.encryptDESede(
					key, sb.substring(i * 16, i * 16 + 16))));
		}
		return rst.toString();
	}

	/**
	 * PBOC算法的DES解密
	 * 
	 * @param key
	 *            密钥
	 * @param data
	 *            数据内容
	 * @return 解密数据
	 */
	public static String decrypt4PBOC(String key, String data) {
		StringBuffer rst = new StringBuffer();
		StringBuffer sb = new StringBuffer(data);
		// Chars past the last whole 16-char group are ignored. The output keeps the length prefix
		// and the padding.
		int total = sb.length() / 16; // 将明文分成8字节一组
		for (int i = 0; i < total; i++) {

			rst.append(CodeConverter.bytesToHexString(EncryptUtil
					.decryptDESede(key, sb.substring(i * 16, i * 16 + 16))));

		}
		return rst.toString();

	}

	/**
	 * 64单倍长密钥生成
	 * 
	 * @param zoneMK
	 *            地区主密钥（基圆）
	 * @param zoneMKS
	 *            地区密钥子密钥（离散）
	 * @return 离散密钥
	 */
	public static String create64SinglePK4PBOC(String zoneMK, String zoneMKS) {
		StringBuffer paddedZoneMKS = new StringBuffer(zoneMKS);
		// Pads to one 8-byte block. Longer input is not cut and must then be a multiple of 16
		// chars.
		while (paddedZoneMKS.length() < 16)
			paddedZoneMKS.insert(0, "0");
		return CodeConverter
				.bytesToHexString(encryptDESede(zoneMK, paddedZoneMKS.toString()));
	}

	/**
	 * 64双倍长密钥生成
	 * 
	 * @param zoneMK
	 *            地区主密钥（基圆）
	 * @param zoneMKS
	 *            地区密钥子密钥（离散）
	 * @return 离散密钥
	 */
	public static String create64DiploidPK4PBOC(String zoneMK, String zoneMKS) {
		StringBuffer result = new StringBuffer(create64SinglePK4PBOC(zoneMK,
				zoneMKS));
		// xor walks the first argument and indexes the second, so zoneMKS may be at most 2 bytes
		// against "FFFF". For example, bytes 12 34 become ED CB and are then left-padded to 16
		// chars.
		result.append(create64SinglePK4PBOC(zoneMK, xor4Str(zoneMKS, "FFFF")));
		return result.toString();
	}

	/**
	 * 128位密钥生成
	 * 
	 * @param zoneMK
	 *            地区主密钥（基圆）
	 * @param zoneMKS
	 *            地区密钥子密钥（离散）
	 * @return 离散密钥
	 */
	public static String create128PK4PBOC(String zoneMK, String zoneMKS) {
		StringBuffer paddedZoneMKS = new StringBuffer();
		paddedZoneMKS.append(padLeft(zoneMKS, "0", 16));
		// The same 2-byte limit on zoneMKS applies. The 32 hex chars form two blocks encrypted
		// separately, giving a 16-byte key.
		paddedZoneMKS.append(padLeft(xor4Str(zoneMKS, "FFFF"), "0", 16));
		return CodeConverter.bytesToHexString(encryptDESede(zoneMK, paddedZoneMKS
				.toString()));
	}

	/**
	 * ARPC 算法规则
	 * 
	 * @param pk
	 *            3DES 过程密钥（16字节）
	 * @param stan
	 *            流水号（12位）
	 * @param strARPC
	 *            响应代码
	 * @return ARPC加上响应代码的十六进制字符串
	 */
	public static String generateARPC4PBOC(String pk, String stan, String strARPC) {
		StringBuffer hexResponseCode = new StringBuffer();
		for (int i = 0; i < strARPC.length(); i++) {
			// Each character becomes its hex code, so "00" gives "3030". A code below 0x10 gives a
			// single digit and shifts the layout.
			hexResponseCode.append(Integer.toHexString(strARPC.charAt(i)));
		}
		// stan is left-padded and the response code right-padded to 16 hex chars before the XOR,
		// so "3030" becomes "3030000000000000".
		String arpcInput = xor4Str(padLeft(stan, "0", 16),
				padRight(hexResponseCode.toString(), "0", 16));

		byte[] arpc = EncryptUtil
				.encryptDESede(pk, arpcInput);

		// The result is 16 hex chars of ARPC followed by the hex response code.
		return new StringBuffer().append(CodeConverter.bytesToHexString(arpc))
				.append(hexResponseCode.toString()).toString();
	}

	/**
	 * 十六进制字符串异或
	 * 
	 * @param pk1
	 * @param pk2
	 * @return 十六进制字符串
	 */
	public static String xor4Str(String pk1, String pk2) {
		return CodeConverter.bytesToHexString(xor(pk1, pk2));
	}

	/**
	 * 异或
	 * 
	 * @param pk1
	 * @param pk2
	 * @return
	 */
	public static byte[] xor(String pk1, String pk2) {
		return xor(CodeConverter.hexStringToByte(pk1),CodeConverter.hexStringToByte(pk2));
	}

	/**
	 * 异或
	 *
	 */
	public static byte[] xor(byte[] pk1, byte[] pk2) {
		// The output length follows pk1. pk2 must be at least as long, and its extra bytes are
		// ignored.
		int pkLength = pk1.length;

		byte[] pkThree = new byte[pkLength];
		for (int i = 0; i < pkLength; i++) {
			pkThree[i] = (byte) (pk1[i] ^ pk2[i]);
		}

		return pkThree;
	}

	/**
	 * 实现字符填充辅助方法
	 * 
	 * @param strMsg
	 * @param strBeFill
	 * @param intLength
	 * @return
	 */
	private static String padLeft(String strMsg, String strBeFill, int intLength) {
		StringBuffer strBuff = new StringBuffer(strMsg);
		while (strBuff.length() < intLength) {
			// The whole fill string is inserted each time, so a fill longer than one char can
			// overshoot intLength. Input already long enough is returned unchanged.
			strBuff.insert(0, strBeFill);
		}
		return strBuff.toString();
	}

	/**
	 * 实现字符填充辅助方法
	 * 
	 * @param strMsg
	 * @param strBeFill
	 * @param intLength
	 * @return
	 */
	private static String padRight(String strMsg, String strBeFill,
			int intLength) {
		StringBuffer strBuff = new StringBuffer(strMsg);
		while (strBuff.length() < intLength) {
			strBuff.append(strBeFill);
		}
		return strBuff.toString();
	}

	/**
	 * 应用层的解密函数
	 * 
	 * <br/>密钥为设置 appkey（cfg/iclient.properties）
	 * @param data
	 * @return
	 */
	public static String decrypt4APP(String data) {
		StringBuffer rst = new StringBuffer();
		StringBuffer sb = new StringBuffer(data);
		int total = sb.length() / 16; // 将明文分成8字节一组
		for (int i = 0; i < total; i++) {
			rst.append(
					CodeConverter.bytesToHexString(EncryptUtil.decryptDESede(
					IclientProperty.getProperty("appkey"), sb.substring(i * 16, i * 16 + 16))));
		}
		
		//去除无效位
		return rst.substring(3, 
				3+Integer.parseInt(rst.substring(0,3),16));
	}

	/**
	 * 应用层的加密函数
	 * 
	 * <br/>密钥为设置 appkey（cfg/iclient.properties）
	 * @param data
	 * @return
	 */
	public static String encrypt4APP(String data) {
		StringBuffer rst = new StringBuffer();
		StringBuffer sb = new StringBuffer(data);
		// The prefix is the character count of data, which decrypt4APP reads back from the first 3
		// chars.
		sb.insert(0, CodeConverter.dec2Hex4App(sb.length()));
		if (sb.length() % 16 != 0) {
			// Pads with F rather than the 80 used by encrypt4PBOC; only whole 16-char groups are
			// encrypted.
			sb.append("FFFFFFFFFFFFFFFF");
		}
		int total = sb.length() / 16; 
		for (int i = 0; i < total; i++) {
			rst
					.append(CodeConverter.bytesToHexString(EncryptUtil
							.encryptDESede(IclientProperty.getProperty("appkey"), sb
									.substring(i * 16, i * 16 + 16))));
		}
		return rst.toString();
	}

}
