/*
 * Turns RequestParameters into URL query strings and converts bytes to and from a 6-bit text form.
 * encodeUrl and encodeParameters both join key=value pairs with &. encodeBase62 packs bytes into
 * 6-bit groups that index a 64-character alphabet, then escapes i, + and / as ia, ib and ic so the
 * output has only letters and digits. decodeBase62 undoes the escape and rebuilds the bytes
 * through decodeTable.
 */
package net.alnetro.linkus.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utility {
	/**
	 * 将参数列表编码成url参数串
	 */
	public static String encodeUrl(RequestParameters parameters) {
		if (parameters != null) {
			boolean first = true;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < parameters.size(); i++) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				String key = parameters.getKey(i);
				// The null check looks up by key, so with duplicate keys the first value decides.
				// A skipped pair still leaves the & that was already appended.
				if(parameters.getValue(key) == null){
					System.out.println("encodeUrl  key:"+key+" 's value is null");
				} else {
					// URLEncoder.encode without a charset uses the platform default encoding,
					// unlike the UTF-8 used in encodeParameters.
					sb.append(URLEncoder.encode(parameters.getKey(i)) + "="
							+ URLEncoder.encode(parameters.getValue(i)));
				}
			}

			return sb.toString();
		}
		return "";
	}

	public static String encodeParameters(RequestParameters parameters) {
		if (parameters == null || parameters.size() == 0) {
			return "";
		}
		int count = 0;
		StringBuilder encodedParams = new StringBuilder();
		for (int i = 0; i < parameters.size(); i++) {
			String key = parameters.getKey(i);
			if (count != 0) {
				encodedParams.append("&");
			}
			try {
				encodedParams.append(URLEncoder.encode(key, "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(parameters.getValue(key), "UTF-8"));
			} catch (UnsupportedEncodingException neverHappen) {
			}
			count++;
		}
		return encodedParams.toString();
	}
	
	private static char[] alphabet = new char[] { 'A', 'B', 'C', 'D', 'E', 'F',
		'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
		'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
		'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
		't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', '+', '/' };

	private static byte[] decodeTable = new byte[256];

	// 字符到6位值的反向映射
	static {
		for (int i = 0; i < alphabet.length; i++) {
			// Characters outside the alphabet keep table value 0 and decode the same as 'A'.
			decodeTable[alphabet[i]] = (byte) i;
		}
	}
	
	public static String encodeBase62(byte[] buf) {
		StringBuffer sb = new StringBuffer(buf.length << 1);
		int x = 0, next = 0, bitsLeft = 0;
		char temp;

		for (int i = 0; i < buf.length; i++) {
			next = buf[i] & 0xff;
			x = (x << 8) | next;
			bitsLeft += 8;
			// Example for the single byte 0xFF: x=255 and bitsLeft=8. One group 255>>2=63 gives
			// '/', written as "ic", and leaves x=3 with 2 bits.
			while (bitsLeft > 5) {
				bitsLeft -= 6;
				temp = alphabet[x >> bitsLeft];
				sb.append(temp=='i'?"ia":(temp=='+'?"ib":(temp=='/'?"ic":temp)));
				x &= ((1 << bitsLeft) - 1);
			} // while
		} // for
		if (bitsLeft > 0) {
			// Leftover bits are shifted to the top of a final group. Continuing the example,
			// 3<<4=48 gives 'w', so 0xFF encodes as "icw".
			x <<= (6 - bitsLeft);
			temp = alphabet[x];
			sb.append(temp=='i'?"ia":(temp=='+'?"ib":(temp=='/'?"ic":temp)));
		}
		return sb.toString();
	}
	
	public static byte[] decodeBase62(String str) {
		if (str == null) {
			return null;
		}
		char[] bits = str.toCharArray();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(str.toCharArray().length);
		int x = 0, next = 0, bitsLeft = 0;

		char temp;
		for (int i = 0; i < bits.length; i++) {
			temp = bits[i];
			if(temp=='i'){
				i+=1;
				// 非转义序列时回退，下一个字符重新处理
				temp=bits[i]=='a'?'i':(bits[i]=='b'?'+':(bits[i]=='c'?'/':bits[--i]));
			}
			next = decodeTable[temp];
			x = (x << 6) | next;
			bitsLeft += 6;
			// A byte is written as soon as 8 bits build up. For "icw", 63 then 48 make x=4080 with
			// 12 bits, which writes 255 and drops the 4 padding bits.
			while (bitsLeft > 7) {
				bitsLeft -= 8;
				baos.write(x >> bitsLeft);
				x &= ((1 << bitsLeft) - 1);
			}
		}
		return baos.toByteArray();
	}
}
