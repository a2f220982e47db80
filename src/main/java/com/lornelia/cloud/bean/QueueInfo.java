package com.lornelia.cloud.bean;

/**
 * QueueInfo: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class QueueInfo {
}
