/*
 * Holds the activation endpoint, the client identifier and the activation result codes, where zero
 * means success and each negative value names one kind of failure.
 */
package com.brivavio.ddscanner.activate;

public class Constant {

    public static final String ACTIVATE_CODE_POST = "http://activation-server.example:80/doAct";

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";

    public static final int ACTIVATE_SUCCESS = 0;

    public static final int ACTIVATE_FAILED = -1;

    public static final int SERVER_PROBLEM = -2;

    public static final int NO_NETWORK_CONNECTED = -3;


}
