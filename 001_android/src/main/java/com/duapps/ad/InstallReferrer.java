package com.duapps.ad;

/**
 * The install referrer text, "" when none came. Made by IplPrefStorage.createInstallReferrer().
 */
public class InstallReferrer {
    private final String referrer;

    InstallReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getReferrer() {
        return referrer;
    }
}
