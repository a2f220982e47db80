package com.lornelia.cloud.bean;

/**
 * RecommendService: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class RecommendService {
}
