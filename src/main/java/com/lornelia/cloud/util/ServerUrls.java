/*
 * Holds the base URL of each backend service for each environment as compile-time string
 * constants. Name suffixes mark the tier: Dev, Test, Pre, Rc, or none for production. Several
 * constants share the same value under other names (Alt, Backup, Copy), so changing one does not
 * change its twins. Because static final String literals are inlined into the classes that use
 * them, changing a value requires recompiling those classes.
 */
package com.lornelia.cloud.util;

/**
 * 各环境的服务器地址
 */
public class ServerUrls {

    /**
     * Test-tier load balancer host with an explicit port; SwlSlbUrl at the end holds the same
     * value.
     */
    public static final String SwlSlbTestUrl = "http://swl.slb.test.corpnet.example:9092/";

    /**
     * ZkSwlUrl, ZkSwlAltUrl and ZkSwlBackupUrl hold one value, so all three must be changed
     * together to keep them equal.
     */
    public static final String ZkSwlUrl = "http://zkswl.gamehub.example:9092/";
    public static final String ZkSwlAltUrl = "http://zkswl.gamehub.example:9092/";
    public static final String ZkSwlBackupUrl = "http://zkswl.gamehub.example:9092/";
    public static final String WapTestUrl = "http://waptest.gamehub.example/";
    public static final String WapTestAltUrl = "http://waptest.gamehub.example/";
    /**
     * Gw has only pre-release and production tiers; GwAltUrl repeats the production value.
     */
    public static final String GwPreUrl = "http://main.gw.pre.gamehub.example/";
    public static final String GwUrl = "http://main.gw.gamehub.example/";
    public static final String GwAltUrl = "http://main.gw.gamehub.example/";
    /**
     * Vsry has all five tiers: dev, test, pre, rc and production.
     */
    public static final String VsryDevUrl = "http://voicedev.gamehub.example/";
    public static final String VsryTestUrl = "http://voicetest.gamehub.example/";
    public static final String VsryPreUrl = "http://voicepre.gamehub.example/";
    public static final String VsryRcUrl = "http://voicerc.gamehub.example/";
    public static final String VsryUrl = "http://voice.gamehub.example/";
    /**
     * The Yun group uses https, unlike most of the other groups; each Alt constant repeats the
     * value before it.
     */
    public static final String YunTestUrl = "https://apptest.gamehub.example/";
    public static final String YunTestAltUrl = "https://apptest.gamehub.example/";
    public static final String YunPreUrl = "https://apppre.gamehub.example/";
    public static final String YunPrimaryUrl = "https://app.gamehub.example/";
    public static final String YunAltUrl = "https://app.gamehub.example/";

    /**
     * Bc has all five tiers; the Alt block below repeats these values one for one.
     */
    public static final String BcDevUrl = "http://bcdev.gamehub.example/";
    public static final String BcTestUrl = "http://bctest.gamehub.example/";
    public static final String BcPreUrl = "http://bcpre.gamehub.example/";
    public static final String BcRcUrl = "http://bcrc.gamehub.example/";
    public static final String BcUrl = "http://bc.gamehub.example/";

    /**
     * Api and Zk tiers are interleaved here; ApiTestAltUrl repeats ApiTestUrl, and ZkWapUrl is the
     * only Zk entry without a tier suffix.
     */
    public static final String ApiTestUrl = "http://apiesstest.gamehub.example/";
    public static final String ApiTestAltUrl = "http://apiesstest.gamehub.example/";
    public static final String ZkDevUrl = "http://zkdev.gamehub.example/";
    public static final String ApiPreUrl = "http://apiesspre.gamehub.example/";
    public static final String ZkTestUrl = "http://zktest.gamehub.example/";
    public static final String ApiRcUrl = "http://apiessrc.gamehub.example/";
    public static final String ZkPreUrl = "http://zkpre.gamehub.example/";
    public static final String ApiUrl = "http://apiess.gamehub.example/";
    public static final String ZkRcUrl = "http://zkrc.gamehub.example/";
    public static final String ZkWapUrl = "http://zkwap.gamehub.example/";

    /**
     * Each value equals the Bc constant of the same tier above.
     */
    public static final String BcDevAltUrl = "http://bcdev.gamehub.example/";
    public static final String BcTestAltUrl = "http://bctest.gamehub.example/";
    public static final String BcPreAltUrl = "http://bcpre.gamehub.example/";
    public static final String BcRcAltUrl = "http://bcrc.gamehub.example/";
    public static final String BcAltUrl = "http://bc.gamehub.example/";

    /**
     * WapTestCopyUrl has the same value as WapTestUrl and WapTestAltUrl.
     */
    public static final String WapDevUrl = "http://wapdev.gamehub.example/";
    public static final String WapTestCopyUrl = "http://waptest.gamehub.example/";
    public static final String WapPreUrl = "http://main.wap.pre.gamehub.example/";
    public static final String WapRcUrl = "http://waprc.gamehub.example/";
    public static final String WapEssUrl = "http://wapess.gamehub.example/";

    /**
     * Open has test, pre and production, each production and test value also having an Alt twin.
     */
    public static final String OpenTestUrl = "http://open.test.gamehub.example/";
    public static final String OpenTestAltUrl = "http://open.test.gamehub.example/";
    public static final String OpenPreUrl = "http://open.pre.gamehub.example/";
    public static final String OpenUrl = "http://open.gamehub.example/";
    public static final String OpenAltUrl = "http://open.gamehub.example/";

    /**
     * The Stat test tier uses a non-default port; the pre and production tiers do not.
     */
    public static final String StatTestUrl = "http://main.stat.test.gamehub.example:1024/";
    public static final String StatTestAltUrl = "http://main.stat.test.gamehub.example:1024/";
    public static final String StatPreUrl = "http://main.stat.pre.gamehub.example/";
    public static final String StatUrl = "http://main.stat.gamehub.example/";
    public static final String StatAltUrl = "http://main.stat.gamehub.example/";

    /**
     * Holds the same value as SwlSlbTestUrl.
     */
    public static final String SwlSlbUrl = "http://swl.slb.test.corpnet.example:9092/";

}
