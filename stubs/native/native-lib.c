/*
 * Stand-in for the app's native-lib, which Config and Secure load with System.loadLibrary.
 * It hides no value: the server, HTTP and web addresses point at the game server stand-in
 * (stubs/server) on this machine, taken from the settings game.server.host, game.server.port and
 * game.http.port (Java system properties, else the environment variables GAME_SERVER_HOST,
 * GAME_SERVER_PORT and GAME_HTTP_PORT, else 127.0.0.1, 17001 and 17080). Logins, passwords,
 * crypto values and Secure's key are empty strings.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void setting(JNIEnv *env, const char *property, const char *variable, const char *fallback,
                    char *out, size_t size) {
    const char *value = getenv(variable);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, property);
    jstring found = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name);
    if (found != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, found, NULL);
        snprintf(out, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, found, chars);
        return;
    }
    snprintf(out, size, "%s", (value != NULL && *value) ? value : fallback);
}

static jstring text(JNIEnv *env, const char *value) {
    return (*env)->NewStringUTF(env, value);
}

/* http://host:port/path */
static jstring url(JNIEnv *env, const char *path) {
    char host[256], port[16], out[512];
    setting(env, "game.server.host", "GAME_SERVER_HOST", "127.0.0.1", host, sizeof host);
    setting(env, "game.http.port", "GAME_HTTP_PORT", "17080", port, sizeof port);
    snprintf(out, sizeof out, "http://%s:%s/%s", host, port, path);
    return text(env, out);
}

/* Config.createEndpoint takes element 0 as the address (the Host header) and element 1 as the host
 * that requests go to; three elements are always given. */
static jobjectArray endpoint(JNIEnv *env, const char *path) {
    char host[256], port[16], address[300];
    setting(env, "game.server.host", "GAME_SERVER_HOST", "127.0.0.1", host, sizeof host);
    setting(env, "game.http.port", "GAME_HTTP_PORT", "17080", port, sizeof port);
    snprintf(address, sizeof address, "%s:%s", host, port);
    jobjectArray result = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, result, 0, text(env, address));
    (*env)->SetObjectArrayElement(env, result, 1, url(env, path));
    (*env)->SetObjectArrayElement(env, result, 2, url(env, path));
    return result;
}

#define CONFIG(name) Java_com_garvirio_gamecommon_util_Config_##name

JNIEXPORT jobjectArray JNICALL CONFIG(getServerAddress)(JNIEnv *env, jclass cls, jshort flavor) {
    char host[256];
    setting(env, "game.server.host", "GAME_SERVER_HOST", "127.0.0.1", host, sizeof host);
    jobjectArray result = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < 3; i++) {
        (*env)->SetObjectArrayElement(env, result, i, text(env, host));
    }
    return result;
}

JNIEXPORT jstring JNICALL CONFIG(getServerPort)(JNIEnv *env, jclass cls, jshort flavor) {
    char port[16];
    setting(env, "game.server.port", "GAME_SERVER_PORT", "17001", port, sizeof port);
    return text(env, port);
}

/* Casual games (ftpRules) have their own file tree. */
JNIEXPORT jobjectArray JNICALL CONFIG(getFtpAddress)(JNIEnv *env, jclass cls, jshort flavor, jboolean rules) {
    return endpoint(env, rules ? "casual/" : "");
}

JNIEXPORT jobjectArray JNICALL CONFIG(getPaymentAddress)(JNIEnv *env, jclass cls, jshort flavor) {
    return endpoint(env, "payment");
}

JNIEXPORT jobjectArray JNICALL CONFIG(getGetPaymentItemsAddress)(JNIEnv *env, jclass cls, jshort flavor) {
    return endpoint(env, "payment/items");
}

JNIEXPORT jobjectArray JNICALL CONFIG(getWebAddress)(JNIEnv *env, jclass cls, jshort flavor) {
    return endpoint(env, "web/");
}

JNIEXPORT jstring JNICALL CONFIG(getHttpLogin)(JNIEnv *env, jclass cls, jshort flavor) { return text(env, ""); }
JNIEXPORT jstring JNICALL CONFIG(getHttpPassword)(JNIEnv *env, jclass cls) { return text(env, ""); }

JNIEXPORT jstring JNICALL CONFIG(getRulesAddress)(JNIEnv *env, jclass cls) { return url(env, "web/rules.html"); }
JNIEXPORT jstring JNICALL CONFIG(getPolicyPrivacyAddress)(JNIEnv *env, jclass cls) { return url(env, "web/privacy.html"); }
JNIEXPORT jstring JNICALL CONFIG(getForumAddress)(JNIEnv *env, jclass cls) { return url(env, "web/forum.html"); }
JNIEXPORT jstring JNICALL CONFIG(getStatisticsAddress)(JNIEnv *env, jclass cls) { return url(env, "web/statistics"); }
JNIEXPORT jstring JNICALL CONFIG(getAddressPromoGames)(JNIEnv *env, jclass cls, jshort flavor) { return url(env, "casual/"); }

/* Suffixes appended to the web address. */
JNIEXPORT jstring JNICALL CONFIG(getSupportContactAddress)(JNIEnv *env, jclass cls) { return text(env, "support"); }
JNIEXPORT jstring JNICALL CONFIG(getCheckGiftCode)(JNIEnv *env, jclass cls) { return text(env, "gift/check"); }
JNIEXPORT jstring JNICALL CONFIG(getUseGiftCode)(JNIEnv *env, jclass cls) { return text(env, "gift/use"); }
JNIEXPORT jstring JNICALL CONFIG(getAddressSuffixLogError)(JNIEnv *env, jclass cls) { return text(env, "error"); }
JNIEXPORT jstring JNICALL CONFIG(getAddressSuffixGetAvatar)(JNIEnv *env, jclass cls) { return text(env, "avatar/get"); }
JNIEXPORT jstring JNICALL CONFIG(getAddressSuffixSetAvatar)(JNIEnv *env, jclass cls) { return text(env, "avatar/set"); }
JNIEXPORT jstring JNICALL CONFIG(getAddressSuffixDelAvatar)(JNIEnv *env, jclass cls) { return text(env, "avatar/del"); }

/* Hidden values: none is invented. */
JNIEXPORT jstring JNICALL CONFIG(getCryptoIVValue)(JNIEnv *env, jclass cls) { return text(env, ""); }
JNIEXPORT jstring JNICALL CONFIG(getCryptoPasswordKeyValue)(JNIEnv *env, jclass cls) { return text(env, ""); }
JNIEXPORT jstring JNICALL CONFIG(getCryptoSaltValue)(JNIEnv *env, jclass cls) { return text(env, ""); }
JNIEXPORT jstring JNICALL CONFIG(getCryptoCaesarKeyValue)(JNIEnv *env, jclass cls) { return text(env, ""); }

/* No public key is known, so purchase verification fails. */
JNIEXPORT jstring JNICALL Java_com_garvirio_gamecommon_billing_Secure_getKey(JNIEnv *env, jclass cls, jlong gameId) {
    return text(env, "");
}
