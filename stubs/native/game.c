/*
 * Stand-in for the game engine's native library "game" (libgame.so): the engine and its scenes
 * are not part of this project. It provides the natives that the Java files declare:
 * - SceneActivity.setJNIEnv: the scene is up, so it opens the game's web page through
 *   SceneActivity.startWebViewActivity(url); the URL is the system property "game.url"
 *   (default http://127.0.0.1:8080/index.html, the game-server stand-in on this machine).
 * - SceneActivity.invokeNativeAPI: logs each call under the tag "engine" (so a run can see it
 *   arrive); answers "Avator?..." with "textureURL?v=version;colors;offset;id" from the call's own
 *   parameters, and "" otherwise.
 * - SceneActivity.handleOnWindowFocusChanged: nothing to do without a renderer.
 * - Util.md5: MD5 hex digest (java.security.MessageDigest); Util.exit: logged, the host lives on.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define APP(name) Java_jp_co_melvinor_android_rockmanxovercn_##name

static void log_engine(JNIEnv *env, jstring message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), message);
}

/* Copies the value of key in "Func?k=v&k2=v2" to out ("" when absent). */
static void param(const char *call, const char *key, char *out, size_t size) {
    size_t n = strlen(key);
    const char *p = strchr(call, '?');
    out[0] = '\0';
    while (p != NULL) {
        p++;
        if (strncmp(p, key, n) == 0 && p[n] == '=') {
            size_t len = strcspn(p + n + 1, "&");
            if (len >= size) len = size - 1;
            memcpy(out, p + n + 1, len);
            out[len] = '\0';
            return;
        }
        p = strchr(p, '&');
    }
}

JNIEXPORT void JNICALL APP(SceneActivity_setJNIEnv)(JNIEnv *env, jobject thiz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jobject url = (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "game.url"),
            (*env)->NewStringUTF(env, "http://127.0.0.1:8080/index.html"));
    jclass scene = (*env)->GetObjectClass(env, thiz);
    jmethodID start = (*env)->GetStaticMethodID(env, scene, "startWebViewActivity", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, scene, start, url);
}

JNIEXPORT jstring JNICALL APP(SceneActivity_invokeNativeAPI)(JNIEnv *env, jclass clazz, jstring funcName) {
    char texture[1024], version[64], colors[1024], offset[32], id[256], answer[4096];
    const char *call = (*env)->GetStringUTFChars(env, funcName, NULL);
    answer[0] = '\0';
    if (strncmp(call, "Avator?", 7) == 0) {
        param(call, "textureURL", texture, sizeof texture);
        param(call, "version", version, sizeof version);
        param(call, "colors", colors, sizeof colors);
        param(call, "offset", offset, sizeof offset);
        param(call, "id", id, sizeof id);
        snprintf(answer, sizeof answer, "%s?v=%s;%s;%s;%s", texture, version, colors, offset, id);
    }
    (*env)->ReleaseStringUTFChars(env, funcName, call);
    log_engine(env, funcName);
    return (*env)->NewStringUTF(env, answer);
}

JNIEXPORT void JNICALL APP(SceneActivity_handleOnWindowFocusChanged)(JNIEnv *env, jclass clazz, jboolean hasFocus) {
}

JNIEXPORT jstring JNICALL APP(Util_md5)(JNIEnv *env, jclass clazz, jstring input) {
    static const char hex[] = "0123456789abcdef";
    char out[33];
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject md = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jobject bytes = (*env)->CallObjectMethod(env, input, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jmethodID digest = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jbyteArray sum = (*env)->CallObjectMethod(env, md, digest, bytes);
    jbyte b[16];
    (*env)->GetByteArrayRegion(env, sum, 0, 16, b);
    for (int i = 0; i < 16; i++) {
        out[i * 2] = hex[(b[i] >> 4) & 0xF];
        out[i * 2 + 1] = hex[b[i] & 0xF];
    }
    out[32] = '\0';
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT void JNICALL APP(Util_exit)(JNIEnv *env, jclass clazz, jint status) {
    char message[32];
    snprintf(message, sizeof message, "exit %d", (int) status);
    log_engine(env, (*env)->NewStringUTF(env, message));
}
