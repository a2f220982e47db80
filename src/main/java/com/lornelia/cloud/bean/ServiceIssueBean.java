package com.lornelia.cloud.bean;

/**
 * ServiceIssueBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ServiceIssueBean {
}
