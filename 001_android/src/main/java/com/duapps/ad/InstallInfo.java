package com.duapps.ad;

/**
 * What brought this install: its deep link and install referrer, null while unknown, and the
 * install's key once it is reported.
 */
public class InstallInfo {
    private final String deepLink;
    private final String referrer;
    private String key;

    InstallInfo(String deepLink, String referrer) {
        this.deepLink = deepLink;
        this.referrer = referrer;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
