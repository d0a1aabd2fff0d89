// Stand-in for Huawei's install-referrer details (not served): never handed out, as the service is unavailable.
package com.huawei.hms.ads.installreferrer.api;

/**
 * Returns fixed null and zeros, while Huawei's class gives what its service reported.
 */
public class ReferrerDetails {
    public String getInstallReferrer() {
        return null;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }
}
