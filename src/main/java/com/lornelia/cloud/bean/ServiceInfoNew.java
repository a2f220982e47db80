package com.lornelia.cloud.bean;

/**
 * ServiceInfoNew: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ServiceInfoNew {
}
