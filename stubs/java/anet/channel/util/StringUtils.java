// Stand-in for anet.channel.util.StringUtils (Alibaba's network SDK inside the Umeng push AAR, which is not
// used: see com.umeng.message.PushAgent); written from the app's callers.
// Blank: null, empty, or whitespace only.
package anet.channel.util;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
