// Stand-in for the push SDK's message format type (the SDK is not served by any registry).
package com.ad4screen.sdk.common.formats;

public class PushFormat {
}
