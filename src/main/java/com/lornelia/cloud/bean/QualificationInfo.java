package com.lornelia.cloud.bean;

/**
 * QualificationInfo: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class QualificationInfo {
}
