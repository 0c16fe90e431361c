/*
 * Byte-level heuristics with no decoding. One checks whether the non-ASCII bytes almost all form
 * well-formed two- or three-byte UTF-8 sequences, and the other checks for the UTF-8 byte order
 * mark. The main method prints the first check for the same text encoded as UTF-8 and as GBK.
 */
package net.alnetro.linkus.helper;

import java.io.UnsupportedEncodingException;

public class EncodingUtils {
    /**
     * 按占比判断非ASCII字节是否基本都构成UTF-8的两字节或三字节序列
     *
     * @param bytes 文本文件内容
     * @return 非ASCII部分是否基本为UTF-8多字节序列
     */
    public static boolean isGarbledText(byte[] bytes) {
        int length = bytes.length;                      //文本的长度
        int ascii = 0;                                  //ascii 占比 (单字节)
        int rew = 0;                                    //UTF-8多字节占比

        for (int i = 0; i < length; i++) {
            // A byte equals itself masked by 0x7f only when its top bit is clear, meaning 0..127.
            // Bytes that match no branch count toward neither total.
            if ((bytes[i] & 0x7f) == bytes[i]) {
                ascii++;
            } else if (-64 <= bytes[i] && bytes[i] <= -33 && i + 1 < length
                    && -128 <= bytes[i + 1] && bytes[i + 1] <= -65) {
                // 两字节序列: 110xxxxx 10xxxxxx
                rew += 2;
                i++;
            } else if (-32 <= bytes[i] && bytes[i] <= -17 && i + 2 < length
                    && -128 <= bytes[i + 1] && bytes[i + 1] <= -65
                    && -128 <= bytes[i + 2] && bytes[i + 2] <= -65) {
                // 三字节序列: 1110xxxx 10xxxxxx 10xxxxxx
                rew += 3;
                i += 2;
            }
        }

        //全部都是ascii直接短路返回
        if (ascii == length) {
            return false;
        }

        int cenRew = 0;

        // Integer percent of non-ASCII bytes that sit inside matched sequences. Four UTF-8 CJK
        // characters give 12 of 12 bytes, which is 100, so the result is true.
        if ((cenRew = rew * 100 / (length - ascii)) > 98) {
            return true;
        } else if (cenRew > 95 && rew > 30) {
            return true;
        }

        return false;
    }

    /**
     * utf8 bom检测.据WiKi上的解释.utf8文件以 0xEF 0xBB 0xBF 开头开始读取
     *
     * @return boolean 是否有效的UTF8 BOM
     */
    public static boolean hasUtf8Bom(byte[] bytes) {
        // Needs more than 3 bytes, so an array holding only the marker returns false.
        if (bytes != null && bytes.length > 3) {
            byte[] tmp = {-17, -69, -65};
            return bytes[0] == tmp[0] && bytes[1] == tmp[1] && bytes[2] == tmp[2];
        }

        return false;
    }

    public static void main(String[] args) {
        try {
            System.out.println(isGarbledText("阿斯蒂芬".getBytes("UTF-8")));
            System.out.println(isGarbledText("阿斯蒂芬".getBytes("GBK")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
