/*
 * Stand-in for the SmartUpdate native library (libSmartUpdate, JNI bsdiff/bspatch), which can't be had.
 * SmartUpdate.patch hands on to jbsdiff (io.sigpipe:jbsdiff, a bsdiff in Java): 0 on success, -1 on failure,
 * when the half-written new file is removed. diff, which nothing calls, is not here.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jbyteArray read_file(JNIEnv *env, const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *data = malloc(size > 0 ? size : 1);
    jbyteArray array = NULL;
    if (data && fread(data, 1, size, f) == (size_t) size && (array = (*env)->NewByteArray(env, size)))
        (*env)->SetByteArrayRegion(env, array, 0, size, (jbyte *) data);
    free(data);
    fclose(f);
    return array;
}

JNIEXPORT jint JNICALL Java_com_miravio_smart_update_SmartUpdate_patch(JNIEnv *env, jobject self, jstring oldApk,
                                                                       jstring patch, jstring newApk) {
    const char *oldPath = (*env)->GetStringUTFChars(env, oldApk, NULL);
    const char *patchPath = (*env)->GetStringUTFChars(env, patch, NULL);
    const char *newPath = (*env)->GetStringUTFChars(env, newApk, NULL);
    jbyteArray oldBytes = read_file(env, oldPath), patchBytes = read_file(env, patchPath);
    int result = -1;
    jclass streamClass = (*env)->FindClass(env, "java/io/FileOutputStream");
    jclass patchClass = (*env)->FindClass(env, "io/sigpipe/jbsdiff/Patch");
    if (oldBytes && patchBytes && streamClass && patchClass) {
        jobject out = (*env)->NewObject(env, streamClass,
                                        (*env)->GetMethodID(env, streamClass, "<init>", "(Ljava/lang/String;)V"), newApk);
        if (out) {
            (*env)->CallStaticVoidMethod(env, patchClass,
                                         (*env)->GetStaticMethodID(env, patchClass, "patch", "([B[BLjava/io/OutputStream;)V"),
                                         oldBytes, patchBytes, out);
            result = (*env)->ExceptionCheck(env) ? -1 : 0;
            (*env)->ExceptionClear(env);
            (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, streamClass, "close", "()V"));
        }
    }
    if ((*env)->ExceptionCheck(env)) result = -1;
    (*env)->ExceptionClear(env);
    if (result != 0) remove(newPath);
    (*env)->ReleaseStringUTFChars(env, oldApk, oldPath);
    (*env)->ReleaseStringUTFChars(env, patch, patchPath);
    (*env)->ReleaseStringUTFChars(env, newApk, newPath);
    return result;
}
