// Part of the stand-in for the game's server (see GameServer): the server's own half of the key
// data and what it holds about the games registered on it. The client's half lives in the shipped
// configs (assets/mi_osdk_configs.properties SERVER_PUBLIC_KEY / CLIENT_PRIVATE_KEY, and
// assets/peldadex_sdk_config.json appPubKey / appPriKey): one 1024-bit RSA pair per side.
package com.xiaomi.mgp.stub.server;

import java.util.HashMap;
import java.util.Map;

final class ServerData {

    /** PKCS#8, Base64: decrypts what the clients encrypt with SERVER_PUBLIC_KEY */
    static final String SERVER_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAL63QYjb2+8eUQ4N7+vMeGEnvJeJMlzUq825nAmMIOxmGE5U6uqfrdOBkWu9RzY8O7uByw+Q80ClRmR4lpjk1/6CHwteoxlNh+uGqUnMXMmsvCbtfSModsRVVc9wO+5Lvz3Uzp2f47L55FKpIiEeoUpv8ldPDWIry2QUg2H4gi0zAgMBAAECgYB/Yyqr/qcONkLPz3FlIEN8Ka2nzmVMamWDWaonGmlXXe54S/JJ23ShJRd8ToaFbIA9g7md4SUKFhtJut5kq961IvZwHc0sFTjWzCTnJrZ1/tRKnjsaNNxvavDr/ezCXtHYw5L/zQgLwSAMoOrLfUmPsQjykUtI8XaeumePWGOQoQJBAOHZyhQjYTRUwHsIgPe03fU8CUKl2y+rE7NmA2J8PUTnZis1vJn1ZV95KU3Ry4X+mHYNyUmR054/DYc0GO+VOSMCQQDYLMTFq2wtH/CEkvg20X8cO2jyW9xNjdhGSJPIyKSpFdil+oW2AYbs1jrRvC6xvDdlkeN3Zfza68Kc4ClSLGSxAkBqmLR8FMbIQEgoyba1MzSfjpqATm/Ja+F8huWKEkGIx/683jwKHnyeNz17cU2yDJxA+/jJNH7A7dmgusIaMkApAkEArjse+UaZsKD+hIvD/MLLFSEZC8VYATXi63rRidGVTSZrcBNDs5b1fWuJCsQGSoAtkfKMiA4uRvAf8bqF81IOcQJAedJLHbQtdpU7+f5TKpKuQxxgdEFaMCZmC8GUjis3MYsAH7Z7UIeKgY8y4LKzRpMTzC02jxSd61BxcCxOILv/5A==";

    /** X.509, Base64: encrypts answers that the clients decrypt with CLIENT_PRIVATE_KEY */
    static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmLSO62M6GMfBPPlgyetXR+1w7GJPogsG75xaS0lFcAs6Jq/kKbbzRJYYQm/61vzOE3zP0HCyjzcG5JSgM6j6ejNOZxSC9TES4seOqlHU25uOVH67ts0AEw6pVmXq4MTkjLOLr+vzBkDIdDiNMP2uvyUBBnB+z3zSoW1esE/TK6wIDAQAB";

    /** appid -> appkey (the key requests are signed with) of each game registered here */
    static final Map<String, String> APP_KEYS = new HashMap<>();

    static {
        // the core layer's app (mi_osdk_configs.properties appid / appkey)
        APP_KEYS.put("288230376", "5401700000001");
        // the aggregation layer's app (peldadex_sdk_config.json appId / appKey)
        APP_KEYS.put("6001", "c4f1e9b27a3d4e58b6a0d3f2e1c7b905");
    }

    /** real-name check the game asks for at each prompt position: 1 required, 2 optional, 3 none */
    static final int REALNAME_CHECK_AT_LOGIN = 3;
    static final int REALNAME_CHECK_AT_PAY = 1;
    /** certificate types the game accepts for real-name records (1: resident identity card) */
    static final int[] REALNAME_TYPES = {1};
    /** whether the game lets a device play as a tourist before it binds an account */
    static final boolean TOURIST_LOGIN = true;

    /** the game's WeChat Pay registration (app id as in weixin_appId, merchant id and API key) */
    static final String WEIXIN_APP_ID = "wx0000000000000001";
    static final String WEIXIN_MCH_ID = "1900000001";
    static final String WEIXIN_API_KEY = "3a1c9e7f5b2d4680a1c3e5f7092b4d6f";
    /**
     * X.509, Base64: the public half of the game's Google Play licence key (as the Play Console
     * shows it), which verifies the signature of a purchase's data
     */
    static final String PLAY_LICENSE_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+JbPFWRoDGsCnGuk3XCkOMGhye/V6ox+GYHtHv38fwJzt2VoV6SnCeMZ19yz+W5VUiD4INITuRB9sipXBQve+GV3O+fVNEyXMISQpVHpKnFSWqDP6ynSVF/kPzFB/FDISuvgfREub73rFZRtEH6Q6/LdzxhMs385/l6Nnp5rcawIDAQAB";
    /** the game's Alipay app id */
    static final String ALIPAY_APP_ID = "2021000000000001";
    /** the ad channel the game registered for attribution (4: the TT reporter) and its ids */
    static final int AD_CHANNEL_ID = 4;
    static final String AD_APP_ID = "160001";
    static final String AD_APP_KEY = "tt_c3d2e1f0a9b8";

    private ServerData() {
    }
}
