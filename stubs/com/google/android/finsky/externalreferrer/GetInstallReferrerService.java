package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

/**
 * Stand-in for the Play Store's install referrer service (package com.android.vending), a host that
 * can't be had here: bound through the client's own AIDL stub, it answers the install's referrer
 * details that its caller gave it.
 */
public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    private final Bundle details = new Bundle();

    public GetInstallReferrerService(String referrer, long clickSeconds, long installBeginSeconds, boolean instant) {
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        details.putBoolean("google_play_instant", instant);
    }

    @Override
    public Bundle c(Bundle request) {
        return details;
    }
}
