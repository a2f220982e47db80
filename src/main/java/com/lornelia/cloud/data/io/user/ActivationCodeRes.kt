package com.lornelia.cloud.data.io.user

/**
 * The answer of a device activation (doAppAuthCheck). No caller reads its fields yet.
 */
class ActivationCodeRes
