/*
 * Helper for trimming trailing zero groups from hierarchical codes.
 */
package zr.zrpower.common.util;

/**
 * 字符串处理
 */
public class StringWork {
    /**
     * 从层级编码末尾逐组截去 n 位的 0（单位编码每级两位）
     */
    public String CutLastZero(String code, int n) {
        StringBuilder zeros = new StringBuilder();
        for (int i = 0; i < n; i++) {
            zeros.append('0');
        }
        String result = code;
        // With n=2, "01020000" becomes "010200" then "0102", which stops since it ends in "02"; n
        // of 0 or less returns the code unchanged.
        while (n > 0 && result.length() >= n && result.endsWith(zeros.toString())) {
            result = result.substring(0, result.length() - n);
        }
        return result;
    }
}
