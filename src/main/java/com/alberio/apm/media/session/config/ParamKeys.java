/*
 * Field names of the configuration request; each becomes one top-level key in the JSON that
 * RequestParams.toJson produces, and MaspConfigProvider.buildParams uses the same names.
 */
package com.alberio.apm.media.session.config;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
final class ParamKeys {
    static final String VERSION_KEY = "version";

    static final String TIMESTAMP_KEY = "timestamp";

    static final String AUTH_KEY = "authKey";

    static final String SDK_VER_KEY = "sdkVer";

    static final String SYSTEM_VER_KEY = "systemVer";

    static final String APP_ID_KEY = "appID";

    static final String NET_TYPE_KEY = "netType";

    static final String MD5_KEY = "md5";
}
