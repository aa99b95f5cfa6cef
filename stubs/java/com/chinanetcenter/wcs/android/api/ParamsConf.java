// Stand-in for the Wangsu WCS upload SDK (vendor jar, not served).
package com.chinanetcenter.wcs.android.api;

public class ParamsConf {
    public String fileName;
    public String keyName;
    public String mimeType;
}
