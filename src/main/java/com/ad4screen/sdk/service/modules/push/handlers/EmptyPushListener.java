/*
 * A no-op PushListener: every callback ignores its Bundle, isEnabled reports false and
 * getPushToken returns null.
 */
package com.ad4screen.sdk.service.modules.push.handlers;

import android.os.Bundle;

import com.ad4screen.sdk.common.formats.PushFormat;
import com.ad4screen.sdk.service.modules.push.PushListener;

/**
 * This is an empty implementation of the PushListener interface.
 *
 */
public class EmptyPushListener implements PushListener {
    @Override
    public void reset() {
    }

    @Override
    public void updateRegistration(final Bundle pustToken) {
    }

    @Override
    public void handleMessage(final Bundle pushBundle) {
    }

    @Override
    public void openedPush(final Bundle pushBundle) {
    }

    @Override
    public void closedPush(final Bundle pushBundle) {
    }

    @Override
    public boolean isEnabled() {
        // This is fixed at false, because setEnabled stores nothing and cannot change it.
        return false;
    }

    @Override
    public void setEnabled(final boolean pEnable) {
    }

    @Override
    public void setFormat(final PushFormat pPushFormat) {

    }

    @Override
    public void clear() {
    }

    @Override
    public String getPushToken() {
        // No token is ever stored, so callers receive null and must handle that case.
        return null;
    }
}
