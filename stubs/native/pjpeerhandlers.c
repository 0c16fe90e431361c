/*
 * Stand-in for the vendor's native peer library (libpjpeerhandlers, a pjsip build), which no
 * registry serves: it has the natives that org.pjsip.pjpeerhandlers.pjpeerhandlersJNI declares and
 * no media engine. It keeps each peer's call state and talks to the Java side through the
 * callback object's dispatch methods (pjpeerhandlersJNI.dispatch*):
 *   PeerApiStartCall(peer)               hands an SDP offer to onSendSdp (role 1); the peer is CALLING
 *   PeerApiAction(peer, "answer", sdp)   a CALLING peer is CONNECTED, reported by onStatusChanged
 *   PeerApiAction(peer, "bye", ...)      the peer ended the call: IDLE, reported by onStatusChanged
 *   PeerApiStopCall(peer)                sends "bye" through onSendAction; the peer is IDLE
 *   PeerApiGetPeerStatus(peer, 0)        the peer's state
 * Peers are told apart by their bare JID (the part before any '/').
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PEERS 16
#define MAX_NAME 256

enum { PEER_IDLE, PEER_CALLING, PEER_CONNECTED };

static struct peer {
    char name[MAX_NAME];
    int status;
} peers[MAX_PEERS];

static jobject callback;
static jclass api;

static void bare(JNIEnv *env, jstring jid, char *out) {
    const char *text = jid == NULL ? "" : (*env)->GetStringUTFChars(env, jid, NULL);
    size_t length = strcspn(text, "/");
    length = length < MAX_NAME - 1 ? length : MAX_NAME - 1;
    memcpy(out, text, length);
    out[length] = '\0';
    if (jid != NULL) {
        (*env)->ReleaseStringUTFChars(env, jid, text);
    }
}

/* The peer of that JID; a new entry when create is set, else NULL for an unknown one. */
static struct peer *find(JNIEnv *env, jstring jid, int create) {
    char name[MAX_NAME];
    bare(env, jid, name);
    struct peer *free_entry = NULL;
    for (int i = 0; i < MAX_PEERS; i++) {
        if (peers[i].name[0] != '\0' && strcmp(peers[i].name, name) == 0) {
            return &peers[i];
        }
        if (peers[i].name[0] == '\0' && free_entry == NULL) {
            free_entry = &peers[i];
        }
    }
    if (!create || free_entry == NULL) {
        return NULL;
    }
    strcpy(free_entry->name, name);
    free_entry->status = PEER_IDLE;
    return free_entry;
}

/* Calls the static upcall of that name with the callback object and the arguments after it. */
static void dispatch(JNIEnv *env, const char *method, const char *signature, ...) {
    if (callback == NULL) {
        return;
    }
    va_list args;
    va_start(args, signature);
    (*env)->CallStaticVoidMethodV(env, api, (*env)->GetStaticMethodID(env, api, method, signature), args);
    va_end(args);
}

static void status_changed(JNIEnv *env, jstring jid, struct peer *peer, int status) {
    peer->status = status;
    dispatch(env, "dispatchStatusChanged",
             "(Lorg/pjsip/pjpeerhandlers/PjpeerHandlersCallback;Ljava/lang/String;I)V", callback, jid, (jint) status);
}

#define JNI(name) Java_org_pjsip_pjpeerhandlers_pjpeerhandlersJNI_##name

JNIEXPORT void JNICALL JNI(swig_1module_1init)(JNIEnv *env, jclass type) {
    api = (*env)->NewGlobalRef(env, type);
}

JNIEXPORT jint JNICALL JNI(PeerApiInit)(JNIEnv *env, jclass type) {
    memset(peers, 0, sizeof peers);
    return 0;
}

JNIEXPORT void JNICALL JNI(PeerApiUninit)(JNIEnv *env, jclass type) {
    memset(peers, 0, sizeof peers);
}

JNIEXPORT void JNICALL JNI(PeerApiSetCallbackObject)(JNIEnv *env, jclass type, jlong pointer, jobject object) {
    if (callback != NULL) {
        (*env)->DeleteGlobalRef(env, callback);
    }
    callback = object == NULL ? NULL : (*env)->NewGlobalRef(env, object);
}

JNIEXPORT jint JNICALL JNI(PeerApiStartCall)(JNIEnv *env, jclass type, jstring jid) {
    struct peer *peer = find(env, jid, 1);
    if (peer == NULL) {
        return -1;
    }
    peer->status = PEER_CALLING;
    char offer[512];
    snprintf(offer, sizeof offer,
             "v=0\r\no=- %ld 1 IN IP4 127.0.0.1\r\ns=pjpeerhandlers\r\nt=0 0\r\n"
             "m=audio 4000 RTP/AVP 0\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:0 PCMU/8000\r\na=sendrecv\r\n"
             "m=video 4002 RTP/AVP 96\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:96 H264/90000\r\na=recvonly\r\n",
             (long) (peer - peers) + 1);
    dispatch(env, "dispatchSendSdp",
             "(Lorg/pjsip/pjpeerhandlers/PjpeerHandlersCallback;Ljava/lang/String;Ljava/lang/String;I)V",
             callback, jid, (*env)->NewStringUTF(env, offer), (jint) 1);
    return 0;
}

JNIEXPORT jint JNICALL JNI(PeerApiAction)(JNIEnv *env, jclass type, jstring jid, jstring action, jstring body) {
    struct peer *peer = find(env, jid, 0);
    const char *name = action == NULL ? "" : (*env)->GetStringUTFChars(env, action, NULL);
    int result = -1;
    if (peer != NULL && strcmp(name, "answer") == 0 && peer->status == PEER_CALLING && body != NULL) {
        status_changed(env, jid, peer, PEER_CONNECTED);
        result = 0;
    } else if (peer != NULL && strcmp(name, "bye") == 0) {
        status_changed(env, jid, peer, PEER_IDLE);
        result = 0;
    } else if (peer != NULL && strcmp(name, "byeres") == 0) {
        result = 0;
    }
    if (action != NULL) {
        (*env)->ReleaseStringUTFChars(env, action, name);
    }
    return result;
}

JNIEXPORT jint JNICALL JNI(PeerApiStopCall)(JNIEnv *env, jclass type, jstring jid) {
    struct peer *peer = find(env, jid, 0);
    if (peer == NULL || peer->status == PEER_IDLE) {
        return -1;
    }
    dispatch(env, "dispatchSendAction",
             "(Lorg/pjsip/pjpeerhandlers/PjpeerHandlersCallback;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
             callback, jid, (*env)->NewStringUTF(env, "bye"), (jstring) NULL);
    status_changed(env, jid, peer, PEER_IDLE);
    return 0;
}

JNIEXPORT jint JNICALL JNI(PeerApiGetPeerStatus)(JNIEnv *env, jclass type, jstring jid, jlong out) {
    struct peer *peer = find(env, jid, 0);
    return peer == NULL ? PEER_IDLE : peer->status;
}

/* No renderer: there is no incoming video. */
JNIEXPORT void JNICALL JNI(PeerApiIncomingVideoRenderer)(JNIEnv *env, jclass type, jobject renderer) {
}

/* The native half of a callback object: a weak reference to its Java object. */
JNIEXPORT jlong JNICALL JNI(new_1PjpeerHandlersCallback)(JNIEnv *env, jclass type) {
    return (jlong) (intptr_t) calloc(1, sizeof(jweak));
}

JNIEXPORT void JNICALL JNI(delete_1PjpeerHandlersCallback)(JNIEnv *env, jclass type, jlong pointer) {
    jweak *object = (jweak *) (intptr_t) pointer;
    if (*object != NULL) {
        (*env)->DeleteWeakGlobalRef(env, *object);
    }
    free(object);
}

JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1director_1connect)(JNIEnv *env, jclass type, jobject object,
        jlong pointer, jboolean own, jboolean weak) {
    *(jweak *) (intptr_t) pointer = (*env)->NewWeakGlobalRef(env, object);
}

JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1change_1ownership)(JNIEnv *env, jclass type, jobject object,
        jlong pointer, jboolean take) {
}

/* The base class's own handlers: the native side wants nothing more of these events. */
JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1onSendAction)(JNIEnv *env, jclass type, jlong pointer, jobject object,
        jstring peer, jstring action, jstring body) {
}

JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1onSendActionSwigExplicitPjpeerHandlersCallback)(JNIEnv *env,
        jclass type, jlong pointer, jobject object, jstring peer, jstring action, jstring body) {
}

JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1onSendSdp)(JNIEnv *env, jclass type, jlong pointer, jobject object,
        jstring peer, jstring sdp, jint role) {
}

JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1onSendSdpSwigExplicitPjpeerHandlersCallback)(JNIEnv *env,
        jclass type, jlong pointer, jobject object, jstring peer, jstring sdp, jint role) {
}

JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1onStatusChanged)(JNIEnv *env, jclass type, jlong pointer,
        jobject object, jstring peer, jint status) {
}

JNIEXPORT void JNICALL JNI(PjpeerHandlersCallback_1onStatusChangedSwigExplicitPjpeerHandlersCallback)(JNIEnv *env,
        jclass type, jlong pointer, jobject object, jstring peer, jint status) {
}
