package com.ad4screen.sdk.service.modules.actions;

import android.os.Bundle;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executes URL actions. Each action is a serialized JSON object whose key/value pairs
 * are applied as device info.
 **/
public abstract class UrlActionsExecutor {

    /**
     * Define the A4S instance
     */
    protected final A4S sdk;

    /**
     * This constructor initiate the a4s instance
     *
     * @param sdk the a4s instance
     */
    public UrlActionsExecutor(final A4S sdk) {
        this.sdk = sdk;
    }

    /**
     * This method execute the actions
     *
     * @param actions is a list of action (serialized actions)
     */
    public void execute(final List<String> actions) {
        //Check if parameters are not null and have values inside
        if (actions == null || actions.isEmpty()) {
            return;
        }

        // dispatch is not called here; execute only applies the device info.
        applyDeviceInfo(actions);
    }

    /**
     * Dispatches the actions; implemented by subclasses.
     *
     * @param actions is a list of action (serialized actions)
     */
    public abstract void dispatch(final List<String> actions);

    /**
     * This method sets the device info keys found in the actions
     *
     * @param actions is a list of action (serialized actions)
     */
    private void applyDeviceInfo(final List<String> actions) {
        // Only the bundle size decides whether the SDK is called, so a list whose actions all fail
        // to parse leads to no update.
        final Bundle lDeviceInfoBundle = toBundle(actions);

        // Call UpdateDeviceInfo only if there is something to do
        if (lDeviceInfoBundle.size() > 0) {
            // Update Device info
            sdk.updateDeviceInfo(lDeviceInfoBundle);
        }
    }

    /**
     * This method get value and insert into a bundle
     *
     * @param actions is a list of action (serialized actions)
     */
    protected Bundle toBundle(final List<String> actions) {
        final Bundle lBundle = new Bundle();

        if(actions != null) {
            for (final String lJsonValue : actions) {
                if (lJsonValue != null) {
                    try {
                        final JSONObject lJsonObject = new JSONObject(lJsonValue);
                        final Iterator<String> lKey = lJsonObject.keys();
                        while (lKey.hasNext()) {
                            final String key = lKey.next();
                            try {
                                // getString converts non-string values such as numbers or booleans
                                // to text, so every value lands in the bundle as a String; a later
                                // action reusing a key overwrites the earlier value.
                                lBundle.putString(key, lJsonObject.getString(key));
                            } catch (final JSONException e) {
                                // A failing key is only logged and skipped, so the other keys of
                                // the same object are still copied.
                                Log.internal("DefaultUrlActionsExecutor| No value for key " + key);
                            }
                        }
                    } catch (final JSONException e) {
                        // An action that is not a JSON object is logged and skipped without
                        // stopping the remaining actions; null entries are skipped silently.
                        Log.internal("DefaultUrlActionsExecutor| Impossible to parse value in JSONObject : " + lJsonValue);
                    }
                }
            }
        }

        // Never null: with no usable actions an empty bundle is returned.
        return lBundle;
    }
}
