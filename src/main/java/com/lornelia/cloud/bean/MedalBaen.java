package com.lornelia.cloud.bean;

/**
 * MedalBaen: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class MedalBaen {
}
