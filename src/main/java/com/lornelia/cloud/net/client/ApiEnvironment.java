/*
 * Shared constants for response codes, environment indices and per-environment base URLs of three
 * hosts (vsr, yun, wss), plus text names for the environments.
 */
package com.lornelia.cloud.net.client;

/**
 * 环境切换 API
 */
public interface ApiEnvironment {

    //下述为接口返回数据格式中的code。
    int CODE_SUCCESS = 0;
    int CODE_SERVER_ERROR = -10;
    int CODE_NETWORK_ERROR = -100;

    // 0:开发,1:测试,2:预发布,3:RC，4:正式
    int ENV_INDEX_DEV = 0;
    int ENV_INDEX_TEST = 1;
    int ENV_INDEX_PRE = 2;
    int ENV_INDEX_RC = 3;
    int ENV_INDEX_RELEASE = 4;

    //for vsr

    String DEV_VSR_URL = "http://vsr-dev.example/";
    /**
     * The vsr group has one URL for each of the five ENV_INDEX values, dev through release.
     */
    String TEST_VSR_URL = "http://vsr-test.example/"; //测试
    String PRE_VSR_URL = "http://vsr-pre.example/"; //预发布
    String RC_VSR_URL = "http://vsr-rc.example/";
    String PROD_VSR_URL = "http://vsr.example/"; //线上


    //for yun
    String TEST_YUN_URL = "https://portal-test.example/"; //测试
    /**
     * Same value as TEST_YUN_URL, just as RELEASE_YUN_URL_2 matches RELEASE_YUN_URL; choosing
     * either name reaches the same host.
     */
    String TEST_YUN_URL_2 = "https://portal-test.example/"; //测试

    String PRE_YUN_URL = "https://portal-pre.example/"; //预发布

    String RELEASE_YUN_URL = "https://portal.example/"; //正式
    String RELEASE_YUN_URL_2 = "https://portal.example/"; //正式

    //for wss
    String TEST_WSS_URL = "http://wss-test.example/"; //测试
    String RELEASE_WSS_URL = "http://wss.example/";


    /**
     * Lowercase labels, one for each environment index from 0 to 4.
     */
    String ENV_DEV_NAME = "dev";
    String ENV_PRE_NAME = "pre";
    String ENV_RC_NAME = "rc";
    String ENV_TEST_NAME = "test";
    String ENV_RELEASE_NAME = "release";
}
