package com.lornelia.cloud.bean;

/**
 * ConnectComputerBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ConnectComputerBean {
}
