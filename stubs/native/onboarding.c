/*
 * Stand-in for the vendor's native onboarding library (libOnboardingSDK), which no registry
 * serves. It stands in for the radio side only: the Wi-Fi details it is given go over loopback to
 * the simulated strip of the cloud stand-in (standin.cloud.Radio, 127.0.0.1:18081), and what the
 * strip answers is reported through OnBoardingJNI.callback(status, reason, info).
 *
 * One line is sent per step and one line is awaited:
 *   onbdDirectStart / onbdStart / onbdAPModeWiFiStart  "WIFI <ssid>\t<password>\n"  -> "OK"
 *   onbdAPModeWiredStart                              "WIRED <ssid>\t<password>\n" -> "OK",
 *                                                     then on its own "FIND\n"
 *   onbdHandshake / findDevices                       "FIND\n"  -> the device's JSON
 * No answer within the timeout reports ONBD_ST_TIMEOUT; a refused connection or an "ERR" answer
 * reports ONBD_ST_ERROR.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <sys/time.h>

#define STRIP_PORT 18081
#define ANSWER_TIMEOUT_SECONDS 5

/* OnBoardingJNI.StatusCode and ResultCode, by ordinal */
enum { ST_SUCCESS, ST_TIMEOUT, ST_ERROR, ST_GET_DEVICE, ST_CONNECT_ROUTER_AP, ST_SEARCH_DEVICE };
enum { RS_SEND_TIMEOUT, RS_ADDRESS_BIND_FAIL, RS_ADDRESS_GET_FAIL, RS_SEARCH_TIMEOUT };

static JavaVM *vm;
static jobject target;
static volatile int generation;

static void report(int status, int reason, const char *info) {
    JNIEnv *env;
    jobject object = target;
    if (object == NULL || (*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) {
        return;
    }
    jclass type = (*env)->GetObjectClass(env, object);
    jmethodID callback = (*env)->GetMethodID(env, type, "callback", "(IILjava/lang/String;)I");
    jstring text = info == NULL ? NULL : (*env)->NewStringUTF(env, info);
    (*env)->CallIntMethod(env, object, callback, status, reason, text);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
    }
    (*vm)->DetachCurrentThread(vm);
}

/* The strip's one-line answer: its length, 0 when none came in time, -1 when nothing listens. */
static int exchange(const char *request, char *answer, size_t size) {
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    struct sockaddr_in address;
    memset(&address, 0, sizeof address);
    address.sin_family = AF_INET;
    address.sin_port = htons(STRIP_PORT);
    address.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (fd < 0 || connect(fd, (struct sockaddr *) &address, sizeof address) != 0) {
        if (fd >= 0) close(fd);
        return -1;
    }
    struct timeval timeout = { ANSWER_TIMEOUT_SECONDS, 0 };
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
    send(fd, request, strlen(request), 0);
    size_t length = 0;
    while (length + 1 < size && recv(fd, answer + length, 1, 0) == 1 && answer[length] != '\n') {
        length++;
    }
    answer[length] = 0;
    close(fd);
    return (int) length;
}

struct step {
    char *request;
    int handshake;
    int generation;
};

static void *run(void *argument) {
    struct step *step = argument;
    char answer[1024];
    int length = exchange(step->request, answer, sizeof answer);
    /* a wired strip is on the phone's network at once, so its search follows without a handshake */
    if (length > 0 && strncmp(step->request, "WIRED ", 6) == 0 && strncmp(answer, "ERR", 3) != 0) {
        step->handshake = 1;
        length = exchange("FIND\n", answer, sizeof answer);
    }
    if (step->generation == generation) {
        if (length < 0) {
            report(ST_ERROR, RS_ADDRESS_GET_FAIL, NULL);
        } else if (length == 0) {
            report(ST_TIMEOUT, step->handshake ? RS_SEARCH_TIMEOUT : RS_SEND_TIMEOUT, NULL);
        } else if (strncmp(answer, "ERR", 3) == 0) {
            report(ST_ERROR, RS_ADDRESS_BIND_FAIL, NULL);
        } else if (step->handshake) {
            report(ST_SEARCH_DEVICE, 0, NULL);
            report(ST_GET_DEVICE, 0, answer);
            report(ST_SUCCESS, 0, NULL);
        } else {
            report(ST_CONNECT_ROUTER_AP, 0, NULL);
        }
    }
    free(step->request);
    free(step);
    return NULL;
}

static void start(JNIEnv *env, const char *command, jstring ssid, jstring password, int handshake) {
    const char *name = ssid == NULL ? "" : (*env)->GetStringUTFChars(env, ssid, NULL);
    const char *secret = password == NULL ? "" : (*env)->GetStringUTFChars(env, password, NULL);
    struct step *step = malloc(sizeof *step);
    size_t size = strlen(command) + strlen(name) + strlen(secret) + 4;
    step->request = malloc(size);
    if (handshake) {
        snprintf(step->request, size, "%s\n", command);
    } else {
        snprintf(step->request, size, "%s %s\t%s\n", command, name, secret);
    }
    step->handshake = handshake;
    step->generation = generation;
    if (ssid != NULL) (*env)->ReleaseStringUTFChars(env, ssid, name);
    if (password != NULL) (*env)->ReleaseStringUTFChars(env, password, secret);
    pthread_t thread;
    if (pthread_create(&thread, NULL, run, step) == 0) {
        pthread_detach(thread);
    }
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_setCallback(JNIEnv *env, jobject self, jobject object) {
    (*env)->GetJavaVM(env, &vm);
    if (target != NULL) (*env)->DeleteGlobalRef(env, target);
    target = (*env)->NewGlobalRef(env, object);
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_removeCallback(JNIEnv *env, jobject self) {
    generation++;
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_onbdStop(JNIEnv *env, jobject self) {
    generation++;
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_onbdStart(JNIEnv *env, jobject self, jstring ssid, jstring password, jstring bssid) {
    start(env, "WIFI", ssid, password, 0);
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_onbdDirectStart(JNIEnv *env, jobject self, jstring ssid, jstring password, jstring bssid) {
    start(env, "WIFI", ssid, password, 0);
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_onbdAPModeWiFiStart(JNIEnv *env, jobject self, jstring ssid, jstring password) {
    start(env, "WIFI", ssid, password, 0);
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_onbdAPModeWiredStart(JNIEnv *env, jobject self, jstring ssid, jstring password) {
    start(env, "WIRED", ssid, password, 0);
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_onbdHandshake(JNIEnv *env, jobject self) {
    start(env, "FIND", NULL, NULL, 1);
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_findDevices(JNIEnv *env, jobject self) {
    start(env, "FIND", NULL, NULL, 1);
}

JNIEXPORT void JNICALL Java_net_alnetro_linkus_sdk_onboarding_OnBoardingJNI_onbdTestInfo(JNIEnv *env, jobject self, jstring extension, jint channel) {
}
