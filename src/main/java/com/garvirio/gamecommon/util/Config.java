/*
 * Fills public connection, address and credential fields from native functions, most of them
 * selected by a build-flavor code. The constructor loads with the application's flavor and an
 * empty port string, and loadConfig can be called again to overwrite every field. Address lookups
 * return string arrays that createEndpoint packs into Endpoint objects.
 */
package com.garvirio.gamecommon.util;

import app.countries.EnumRegistry;

public class Config {
    public Endpoint serverAddress;

    public int serverPort;

    public Endpoint ftpAddress;

    public Endpoint paymentAddress;
    public Endpoint paymentItemsAddress;

    public Endpoint webAddress;


    public String httpLogin;
    public String httpPassword;

    public String rulesAddress;
    public String policyPrivacyAddress;
    public String forumAddress;
    public String supportContactAddress;
    public String statisticsAddress;

    public String checkGiftCode;
    public String useGiftCode;

    public String addressSuffixLogError;
    public String addressSuffixGetAvatar;
    public String addressSuffixSetAvatar;
    public String addressSuffixDelAvatar;

    public String addressPromoGames;

    public String cryptoIVValue;
    public String cryptoPasswordKeyValue;
    public String cryptoSaltValue;
    public String cryptoCaesarKeyValue;

    static {
        // Runs once at class initialisation, before any native getter can be called. If the
        // library cannot be loaded, class initialisation throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    public Config(boolean rules) {
        // The flavor comes from GameApplication.getLogLevel. The empty port string makes
        // loadConfig use the native default port for that flavor.
        loadConfig(app.core.GameApplication.getLogLevel(), "", rules);
    }


    public void loadConfig(EnumRegistry.BuildFlavor serverFlavor, String iThisServerPort, boolean ftpRules) {
        serverAddress = createEndpoint(getServerAddress(serverFlavor.getCode()));
        // A non-empty port argument overrides the native value, so "8080" gives 8080. A
        // non-numeric string from either source throws NumberFormatException.
        serverPort = Integer.valueOf(iThisServerPort.isEmpty() ? getServerPort(serverFlavor.getCode()) : iThisServerPort);
        ftpAddress = createEndpoint(getFtpAddress(serverFlavor.getCode(), ftpRules));
        webAddress = createEndpoint(getWebAddress(serverFlavor.getCode()));
        paymentAddress = createEndpoint(getPaymentAddress(serverFlavor.getCode()));
        paymentItemsAddress = createEndpoint(getGetPaymentItemsAddress(serverFlavor.getCode()));
        httpLogin = getHttpLogin(serverFlavor.getCode());
        // From here on most getters take no flavor code. The exceptions are the web, payment and
        // promo-game lookups above and below, which do take it.
        httpPassword = getHttpPassword();

        rulesAddress = getRulesAddress();
        policyPrivacyAddress = getPolicyPrivacyAddress();
        forumAddress = getForumAddress();
        supportContactAddress = getSupportContactAddress();
        statisticsAddress = getStatisticsAddress();

        checkGiftCode = getCheckGiftCode();
        useGiftCode = getUseGiftCode();
        addressSuffixLogError = getAddressSuffixLogError();
        addressSuffixGetAvatar = getAddressSuffixGetAvatar();
        addressSuffixSetAvatar = getAddressSuffixSetAvatar();
        addressSuffixDelAvatar = getAddressSuffixDelAvatar();
        addressPromoGames = getAddressPromoGames(serverFlavor.getCode());
        cryptoIVValue = getCryptoIVValue();
        cryptoPasswordKeyValue = getCryptoPasswordKeyValue();
        cryptoSaltValue = getCryptoSaltValue();
        cryptoCaesarKeyValue = getCryptoCaesarKeyValue();

    }

    /**
     * Needs an array of at least three elements. Example: {"a","b","c"} gives address "a", hosts
     * ["b","a","c"], and getHost "b".
     */
    private Endpoint createEndpoint(String[] iData) {
        Endpoint e = new Endpoint();
        e.address = iData[0];
        e.hosts[0] =  iData[1];
        e.hosts[1] =  iData[0];
        e.hosts[2] =  iData[2];
        return e;
    }

    public static native String[] getServerAddress(short buildType);

    public static native String getServerPort(short buildType);

    public static native String[] getFtpAddress(short buildType, boolean ftpRules);

    public static native String[] getPaymentAddress(short buildType);

    public static native String[] getGetPaymentItemsAddress(short buildType);

    public static native String getHttpLogin(short buildType);

    public static native String getHttpPassword();

    public static native String getRulesAddress();

    public static native String getPolicyPrivacyAddress();

    public static native String getForumAddress();

    public static native String getSupportContactAddress();

    public static native String getStatisticsAddress();

    public static native String getCheckGiftCode();

    public static native String getUseGiftCode();

    public static native String[] getWebAddress(short buildType);

    public static native String getAddressSuffixLogError();

    public static native String getAddressSuffixGetAvatar();

    public static native String getAddressSuffixSetAvatar();

    public static native String getAddressSuffixDelAvatar();

    public static native String getAddressPromoGames(short buildType);

    public static native String getCryptoIVValue();

    public static native String getCryptoPasswordKeyValue();

    public static native String getCryptoSaltValue();

    public static native String getCryptoCaesarKeyValue();

    /**
     * hosts always has three slots, filled by createEndpoint.
     */
    public static class Endpoint {
        public String address;
        public String[] hosts;

        public Endpoint() {
            hosts = new String[3];
        }

        /**
         * Returns slot 0, which createEndpoint fills from the second array element, not from
         * address.
         */
        public String getHost() {
            return hosts[0];
        }
    }

}
