package com.lornelia.cloud.bean;

/**
 * ServiceInfo2: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ServiceInfo2 {
}
