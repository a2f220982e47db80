package com.lornelia.cloud.bean;

/**
 * TestDelayServerData: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class TestDelayServerData {
}
