/*
 * Stand-in for the native library UnixSystemApi (libUnixSystemApi.so) that
 * com.galtetix.ts.util.unix.UnixSystemApi loads: the library itself is not in the tree. It holds
 * the one native method the class declares, getpid, answered by the C library's getpid(2). The
 * pom builds it with the system C compiler into lib/, which bin/cdc puts on java.library.path.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jlong JNICALL Java_com_galtetix_ts_util_unix_UnixSystemApi_getpid(JNIEnv *env, jclass type)
{
    (void) env;
    (void) type;
    return (jlong) getpid();
}
