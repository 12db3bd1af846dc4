// Stand-in for the Xiaomi push SDK's client (not served): the name of the register command.
package com.xiaomi.mipush.sdk;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
}
