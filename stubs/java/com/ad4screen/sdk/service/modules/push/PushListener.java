// Stand-in for the push SDK's listener interface (the SDK is not served by any registry).
package com.ad4screen.sdk.service.modules.push;

import android.os.Bundle;

import com.ad4screen.sdk.common.formats.PushFormat;

public interface PushListener {

    void reset();

    void updateRegistration(Bundle pushToken);

    void handleMessage(Bundle pushBundle);

    void openedPush(Bundle pushBundle);

    void closedPush(Bundle pushBundle);

    boolean isEnabled();

    void setEnabled(boolean enable);

    void setFormat(PushFormat pushFormat);

    void clear();

    String getPushToken();
}
