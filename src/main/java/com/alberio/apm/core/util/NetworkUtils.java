/*
 * Wraps Utils to get the network name and the mobile operator, and maps that operator to a code.
 * Every method is synchronized on the class, so calls from different threads run one at a time.
 */
package com.alberio.apm.core.util;

import android.content.Context;

import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class NetworkUtils {

    public synchronized static String getNetworkName(Context context) {
        return Utils.getCurNetworkName(context);
    }


    /***
     * 获取运营商代码
     *
     */
    public synchronized static String getOperatorCode(Context context) {
        String code = "";
        // The operator must be non-null, because hashCode is called on it directly.
        String operator = getOperator(context);
        int index = -1;
        // 先按哈希值匹配运营商名称，再比较内容
        switch (operator.hashCode()) {
            case 2154:
                if (operator.equals("")) {
                    index = 0;
                }
                break;
            case 2161:
                if (operator.equals("")) {
                    index = 2;
                }
                break;
            case 2162:
                if (operator.equals("")) {
                    index = 1;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                code = "";
                break;
            case 1:
                code = "";
                break;
            case 2:
                code = "";
                break;
            default:
                code = "";
                break;
        }
        return code;
    }

    /***
     * 获取网络运营商
     *
     */
    public synchronized static String getOperator(Context context) {
        return Utils.getOperators(context);
    }
}
