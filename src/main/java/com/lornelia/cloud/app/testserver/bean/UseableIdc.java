package com.lornelia.cloud.app.testserver.bean;

/**
 * A machine room the speed test found usable (kept by AppCache); no caller reads its fields yet.
 */
public class UseableIdc {
}
