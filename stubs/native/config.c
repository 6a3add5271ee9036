/*
 * Stand-in for the native library libConfig that com.mr.app.config.Config loads.
 * The real library hides two strings (the web URL suffix and the version-update URL); this one
 * holds none of them and answers each getter with an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_mr_app_config_Config_getConfigWebUrlSuffix(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_mr_app_config_Config_getConfigVersionUpdateWebUrl(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}
