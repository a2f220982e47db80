/*
 * Stand-in for the native "dlstream" library (the media transport, video/audio decoder hand-off
 * and Opus encoder behind com.lornelia.games.communication.jni.DLStreamBridge and
 * com.lornelia.base.communication.dlstream.av.audio.OpusDecoder), which is not rebuilt here.
 * It moves no media over the network. startConnection plays what the real library does towards
 * Java: it sets up and starts the decoder and the audio renderer through DLStreamBridge's bridge*
 * methods, hands over a first key frame (decode unit type 3, which makes the bridge report the
 * stream as connected), then a small placeholder frame at the negotiated frame rate and a network
 * report (no loss, 5 ms round trip) each second, until stopConnection. Input and audio packets
 * are accepted and handed to com.lornelia.standin.DLStreamStandIn (stubs/java), where tests read
 * them. The "Opus encoder" encodes nothing: the PCM bytes pass through, cut to the output buffer.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define VIDEO_FORMAT_H264 0x0001
#define VIDEO_FORMAT_H265 0x0100
#define FRAME_TYPE_KEY 3
#define FRAME_TYPE_DELTA 1
#define RTT_MS 5

static JavaVM *jvm;
static jclass bridge;       /* DLStreamBridge, a global reference */
static jclass record;       /* com.lornelia.standin.DLStreamStandIn, or NULL when absent */
static int recordLooked;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static volatile int generation; /* the stream thread of an older generation ends */
static volatile int streaming;
static int encoderBytesPerFrame = 4;

static const unsigned char keyFrame[] = {0x00, 0x00, 0x00, 0x01, 0x65, 0x88, 0x84, 0x00};
static const unsigned char deltaFrame[] = {0x00, 0x00, 0x00, 0x01, 0x41, 0x9a, 0x02, 0x00};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    jvm = vm;
    return JNI_VERSION_1_6;
}

static int clearException(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static jmethodID method(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    if (cls == NULL) {
        return NULL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "dlstream stand-in: no static method %s%s\n", name, sig);
    }
    return m;
}

static void keepBridge(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (bridge == NULL) {
        bridge = (jclass) (*env)->NewGlobalRef(env, cls);
    }
    pthread_mutex_unlock(&lock);
}

/* Looked up from a DLStreamBridge native method, so through DLStreamBridge's class loader. */
static jclass recordClass(JNIEnv *env) {
    pthread_mutex_lock(&lock);
    if (!recordLooked) {
        recordLooked = 1;
        jclass cls = (*env)->FindClass(env, "com/lornelia/standin/DLStreamStandIn");
        if (cls == NULL) {
            (*env)->ExceptionClear(env);
        } else {
            record = (jclass) (*env)->NewGlobalRef(env, cls);
            (*env)->DeleteLocalRef(env, cls);
        }
    }
    pthread_mutex_unlock(&lock);
    return record;
}

static void bridgeVoid(JNIEnv *env, const char *name) {
    jmethodID m = method(env, bridge, name, "()V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, bridge, m);
        clearException(env);
    }
}

static jint bridgeInt(JNIEnv *env, const char *name, const char *sig, jint a, jint b, jint c, jint d) {
    jmethodID m = method(env, bridge, name, sig);
    if (m == NULL) {
        return -1;
    }
    jint r = (*env)->CallStaticIntMethod(env, bridge, m, a, b, c, d);
    return clearException(env) ? -1 : r;
}

static void submitFrame(JNIEnv *env, const unsigned char *data, jint len, jint type, jint frameNumber) {
    jmethodID m = method(env, bridge, "bridgeDrSubmitDecodeUnit", "([BIIIJ)I");
    jbyteArray unit = (*env)->NewByteArray(env, len);
    if (m == NULL || unit == NULL) {
        clearException(env);
        return;
    }
    (*env)->SetByteArrayRegion(env, unit, 0, len, (const jbyte *) data);
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    jlong ms = (jlong) now.tv_sec * 1000 + now.tv_nsec / 1000000;
    (*env)->CallStaticIntMethod(env, bridge, m, unit, len, type, frameNumber, ms);
    clearException(env);
    (*env)->DeleteLocalRef(env, unit);
}

static void networkInfo(JNIEnv *env) {
    jmethodID m = method(env, bridge, "bridgeClNotifyNetworkInfo", "(FII)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, bridge, m, (jfloat) 0.0f, (jint) RTT_MS, (jint) 0);
        clearException(env);
    }
}

static void recordBytes(JNIEnv *env, const char *name, jbyteArray data, jint len) {
    jclass cls = recordClass(env);
    jmethodID m = method(env, cls, name, "([B)V");
    if (m == NULL || data == NULL) {
        return;
    }
    jint size = (*env)->GetArrayLength(env, data);
    if (len > size) {
        len = size;
    }
    if (len < 0) {
        len = 0;
    }
    jbyteArray copy = (*env)->NewByteArray(env, len);
    if (copy == NULL) {
        clearException(env);
        return;
    }
    jbyte buf[512];
    for (jint off = 0; off < len; off += (jint) sizeof buf) {
        jint n = len - off < (jint) sizeof buf ? len - off : (jint) sizeof buf;
        (*env)->GetByteArrayRegion(env, data, off, n, buf);
        (*env)->SetByteArrayRegion(env, copy, off, n, buf);
    }
    (*env)->CallStaticVoidMethod(env, cls, m, copy);
    clearException(env);
    (*env)->DeleteLocalRef(env, copy);
}

struct streamArgs {
    int generation;
    int fps;
};

/* The stream after the first key frame: placeholder frames at the frame rate, a report a second. */
static void *streamLoop(void *arg) {
    struct streamArgs args = *(struct streamArgs *) arg;
    free(arg);
    JNIEnv *env;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    struct timespec interval = {0, 1000000000L / args.fps};
    int frame = 1;
    while (generation == args.generation) {
        nanosleep(&interval, NULL);
        if (generation != args.generation) {
            break;
        }
        frame++;
        submitFrame(env, deltaFrame, (jint) sizeof deltaFrame, FRAME_TYPE_DELTA, frame);
        if (frame % args.fps == 0) {
            networkInfo(env);
        }
    }
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_lornelia_games_communication_jni_DLStreamBridge_init(JNIEnv *env, jclass cls) {
    keepBridge(env, cls);
}

/* The argument names follow what NvConnection passes (the Java declaration names them otherwise). */
JNIEXPORT jint JNICALL Java_com_lornelia_games_communication_jni_DLStreamBridge_startConnection(
        JNIEnv *env, jclass cls, jstring host, jstring sessionId, jint fps, jint width, jint height,
        jint controlPort, jint packetSize, jint unused8, jint unused9, jint audioConfiguration,
        jboolean hevc, jboolean audioMode, jint unused13, jint unused14, jint unused15, jint unused16,
        jint multiConnection, jint videoFormat) {
    (void) controlPort; (void) packetSize; (void) unused8; (void) unused9; (void) audioMode;
    (void) unused13; (void) unused14; (void) unused15; (void) unused16; (void) multiConnection;
    (void) videoFormat;
    keepBridge(env, cls);
    generation++;
    streaming = 1;

    jclass rec = recordClass(env);
    jmethodID onStart = method(env, rec, "onStart", "(Ljava/lang/String;Ljava/lang/String;III)V");
    if (onStart != NULL) {
        (*env)->CallStaticVoidMethod(env, rec, onStart, host, sessionId, width, height, fps);
        clearException(env);
    }

    jint r = bridgeInt(env, "bridgeDrSetup", "(IIII)I",
                       hevc ? VIDEO_FORMAT_H265 : VIDEO_FORMAT_H264, width, height, fps);
    if (r != 0) {
        return r;
    }
    bridgeVoid(env, "bridgeDrStart");
    jmethodID arInit = method(env, bridge, "bridgeArInit", "(I)I");
    if (arInit != NULL) {
        jint ar = (*env)->CallStaticIntMethod(env, bridge, arInit, audioConfiguration);
        if (!clearException(env) && ar == 0) {
            bridgeVoid(env, "bridgeArStart");
        }
    }
    submitFrame(env, keyFrame, (jint) sizeof keyFrame, FRAME_TYPE_KEY, 1);
    networkInfo(env);

    struct streamArgs *args = malloc(sizeof *args);
    if (args != NULL) {
        args->generation = generation;
        args->fps = fps < 1 ? 1 : fps > 60 ? 60 : fps;
        pthread_t thread;
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&thread, &attr, streamLoop, args) != 0) {
            free(args);
        }
        pthread_attr_destroy(&attr);
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_lornelia_games_communication_jni_DLStreamBridge_stopConnection(JNIEnv *env, jclass cls) {
    keepBridge(env, cls);
    generation++;
    if (!streaming) {
        return;
    }
    streaming = 0;
    bridgeVoid(env, "bridgeDrStop");
    bridgeVoid(env, "bridgeArStop");
    bridgeVoid(env, "bridgeDrCleanup");
    bridgeVoid(env, "bridgeArCleanup");
    jclass rec = recordClass(env);
    jmethodID onStop = method(env, rec, "onStop", "()V");
    if (onStop != NULL) {
        (*env)->CallStaticVoidMethod(env, rec, onStop);
        clearException(env);
    }
}

JNIEXPORT void JNICALL Java_com_lornelia_games_communication_jni_DLStreamBridge_sendInputPacket(
        JNIEnv *env, jclass cls, jbyteArray data, jshort len) {
    (void) cls;
    recordBytes(env, "onInput", data, len);
}

JNIEXPORT void JNICALL Java_com_lornelia_games_communication_jni_DLStreamBridge_sendAudioPacket(
        JNIEnv *env, jclass cls, jint flags, jint packetIndex, jint sampleIndex, jint sampleLength,
        jint sampleSize, jbyteArray sampleBuffer) {
    (void) cls; (void) flags; (void) packetIndex; (void) sampleIndex; (void) sampleLength;
    recordBytes(env, "onAudio", sampleBuffer, sampleSize);
}

JNIEXPORT jint JNICALL Java_com_lornelia_base_communication_dlstream_av_audio_OpusDecoder_pcm_1en_1init(
        JNIEnv *env, jclass cls, jint sampleRate, jint pcmEncoding) {
    (void) env; (void) cls; (void) sampleRate;
    encoderBytesPerFrame = pcmEncoding == 2 ? 4 : 2;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lornelia_base_communication_dlstream_av_audio_OpusDecoder_pcm_1encoder(
        JNIEnv *env, jclass cls, jbyteArray pcm, jint frames, jbyteArray out, jint maxBytes) {
    (void) cls;
    if (pcm == NULL || out == NULL || frames <= 0) {
        return -1;
    }
    jint n = frames * encoderBytesPerFrame;
    jint pcmLen = (*env)->GetArrayLength(env, pcm);
    jint outLen = (*env)->GetArrayLength(env, out);
    if (n > pcmLen) n = pcmLen;
    if (n > outLen) n = outLen;
    if (n > maxBytes) n = maxBytes;
    jbyte buf[512];
    for (jint off = 0; off < n; off += (jint) sizeof buf) {
        jint k = n - off < (jint) sizeof buf ? n - off : (jint) sizeof buf;
        (*env)->GetByteArrayRegion(env, pcm, off, k, buf);
        (*env)->SetByteArrayRegion(env, out, off, k, buf);
    }
    return n;
}

JNIEXPORT void JNICALL Java_com_lornelia_base_communication_dlstream_av_audio_OpusDecoder_pcm_1endestroy(
        JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}
