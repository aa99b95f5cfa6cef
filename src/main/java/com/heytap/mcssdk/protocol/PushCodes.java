/*
 * Holds int codes for push operations. ACTION_ constants name a requested operation and sit near
 * 4096. RESULT_ constants report an outcome, from RESULT_SUCCESS at 12288 up to 12313. The class
 * has no behaviour of its own.
 */
package com.heytap.mcssdk.protocol;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b4a32e639de892feffadc7862bbca7aaa505fa84")
public class PushCodes
{

    public PushCodes()
    {
    }
    /**
     * Action codes run from 4096 to 4106 with 4104 unused. ACTION_REPORT_MESSAGE at 4196 sits
     * outside that run, so the actions cannot be treated as one contiguous range.
     */
    public static final int ACTION_REGISTER = 4096;
    public static final int ACTION_REPORT_MESSAGE = 4196;
    public static final int ACTION_SET_ACCOUNT = 4105;
    public static final int ACTION_SET_ALIAS = 4102;
    public static final int ACTION_SET_PUSH_TIME = 4098;
    public static final int ACTION_UNREGISTER = 4097;
    /**
     * Result codes span 12288 to 12313, but no constant uses 12293–12297 or 12301–12303.
     */
    public static final int RESULT_ACCOUNT_SET = 12308;
    public static final int RESULT_ACCOUNT_UNSET = 12309;
    public static final int RESULT_ALIAS_SET = 12304;
    public static final int RESULT_ALIAS_UNSET = 12305;
    public static final int RESULT_ERROR = 12289;
    public static final int RESULT_INVALID_PARAM = 12291;
    public static final int RESULT_NOT_SUPPORTED = 12292;
    public static final int RESULT_PUSH_DISABLED = 12298;
    public static final int RESULT_REPORTED = 12310;
    public static final int RESULT_SUCCESS = 12288;
    public static final int RESULT_TAG_SET = 12306;
    public static final int RESULT_TAG_UNSET = 12307;
    public static final int RESULT_TIMEOUT = 12290;
    public static final int RESULT_UNREGISTERED = 12300;
    public static final int ACTION_GET_PUSH_STATUS = 4099;
    public static final int ACTION_GET_NOTIFY_STATUS = 4100;
    public static final int ACTION_GET_REG_ID = 4101;
    public static final int ACTION_UNSET_ALIAS = 4103;
    public static final int ACTION_UNSET_ACCOUNT = 4106;
    public static final int RESULT_REGISTERED = 12299;
    /**
     * These three codes continue the result run past RESULT_REPORTED (12310) and are named only by
     * their value.
     */
    public static final int RESULT_12311 = 12311;
    public static final int RESULT_12312 = 12312;
    public static final int RESULT_12313 = 12313;
}
