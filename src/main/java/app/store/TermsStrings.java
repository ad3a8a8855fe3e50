/*
 * Holds fixed string tables: three terms names and three service-term labels in different scripts.
 * It also holds a seven-entry codes array, which is static but not final.
 */
package app.store;

public final class TermsStrings {
    public static final String[] termNames = { "中国移动认证服务条款", "中国电信天翼账号服务条款", "中国联通认证服务协议" };
    public static final String[] serviceTermNames = { "服务条款", "服務條款", "Service Term"};
    public static String[] codes = { "120", "0", "196", "1", "213", "2", "2" };
}
