// Stand-in for the Meizu (Flyme) push SDK's PushSwitchStatus (not served): a result the app ignores.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
