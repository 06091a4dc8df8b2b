/*
 * Stand-in for the native plate recognizer libJCar (its detector, reader and model files are not
 * part of this project). Same JNI entry points as com.ixmevan.jcar.JCarRecognition declares; the
 * work is done with Tesseract (Debian: libtesseract-dev, tesseract-ocr-chi-sim):
 * - initPlateRecognizer: a Tesseract instance for chi_sim in single-line mode is the handle; the
 *   model paths are not used.
 * - recognizeBitmap: the plate is the box of plate-blue pixels in the frame; that box is read by
 *   Tesseract and the text, without spaces and separators, comes back as a JCarInfo with the box
 *   in frame pixels; NULL when the frame holds no plate or no text.
 * - releasePlateRecognizer: ends the instance.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <tesseract/capi.h>

#define MIN_PLATE_PIXELS 200
#define PADDING 10

static int is_plate_blue(jint argb) {
    int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
    return b > 120 && b > r + 60 && b > g + 40;
}

/* Keeps letters, digits and other characters; drops white space, ASCII punctuation and dots. */
static void drop_separators(const char *in, char *out) {
    const unsigned char *s = (const unsigned char *) in;
    char *o = out;
    while (*s) {
        if (*s < 0x80) {
            if ((*s >= '0' && *s <= '9') || (*s >= 'A' && *s <= 'Z') || (*s >= 'a' && *s <= 'z')) {
                *o++ = (char) *s;
            }
            s++;
        } else if (s[0] == 0xc2 && s[1] == 0xb7) {                      /* · */
            s += 2;
        } else if ((s[0] == 0xe2 && s[1] == 0x80 && s[2] == 0xa2) ||   /* • */
                   (s[0] == 0xe3 && s[1] == 0x83 && s[2] == 0xbb) ||   /* ・ */
                   (s[0] == 0xe3 && s[1] == 0x80 && s[2] == 0x80)) {   /* ideographic space */
            s += 3;
        } else {
            *o++ = (char) *s++;
        }
    }
    *o = 0;
}

JNIEXPORT jlong JNICALL
Java_com_ixmevan_jcar_JCarRecognition_initPlateRecognizer(JNIEnv *env, jclass cls,
        jstring cascade, jstring finemappingPrototxt, jstring finemappingCaffeModel,
        jstring segmentationPrototxt, jstring segmentationCaffeModel,
        jstring recognitionPrototxt, jstring recognitionCaffeModel,
        jstring segmentationFreePrototxt, jstring segmentationFreeCaffeModel) {
    TessBaseAPI *api = TessBaseAPICreate();
    if (TessBaseAPIInit3(api, NULL, "chi_sim") != 0) {
        TessBaseAPIDelete(api);
        return 0;
    }
    TessBaseAPISetPageSegMode(api, PSM_SINGLE_LINE);
    return (jlong) (intptr_t) api;
}

JNIEXPORT jobject JNICALL
Java_com_ixmevan_jcar_JCarRecognition_recognizeBitmap(JNIEnv *env, jclass cls, jobject bitmap,
        jlong id, jfloat plateDetectionConfidence) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) id;
    if (api == NULL || bitmap == NULL) {
        return NULL;
    }
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    if (width <= 0 || height <= 0) {
        return NULL;
    }
    jintArray array = (*env)->NewIntArray(env, width * height);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V"),
                           array, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);

    int left = width, top = height, right = -1, bottom = -1, count = 0;
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            if (is_plate_blue(pixels[y * width + x])) {
                count++;
                if (x < left) left = x;
                if (x > right) right = x;
                if (y < top) top = y;
                if (y > bottom) bottom = y;
            }
        }
    }
    jobject info = NULL;
    if (count >= MIN_PLATE_PIXELS) {
        int boxWidth = right - left + 1, boxHeight = bottom - top + 1;
        /* Dark characters on white, with a white margin: what Tesseract reads best. */
        int w = boxWidth + 2 * PADDING, h = boxHeight + 2 * PADDING;
        unsigned char *gray = malloc((size_t) w * h);
        memset(gray, 255, (size_t) w * h);
        for (int y = 0; y < boxHeight; y++) {
            for (int x = 0; x < boxWidth; x++) {
                if (!is_plate_blue(pixels[(top + y) * width + left + x])) {
                    gray[(y + PADDING) * w + x + PADDING] = 0;
                }
            }
        }
        TessBaseAPISetImage(api, gray, w, h, 1, w);
        char *text = TessBaseAPIGetUTF8Text(api);
        free(gray);
        if (text != NULL) {
            char *name = malloc(strlen(text) + 1);
            drop_separators(text, name);
            TessDeleteText(text);
            if (name[0] != 0) {
                jclass infoClass = (*env)->FindClass(env, "com/ixmevan/jcar/JCarInfo");
                jmethodID init = (*env)->GetMethodID(env, infoClass, "<init>", "(Ljava/lang/String;IIII)V");
                info = (*env)->NewObject(env, infoClass, init, (*env)->NewStringUTF(env, name),
                                         left, top, boxWidth, boxHeight);
            }
            free(name);
        }
        TessBaseAPIClear(api);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, JNI_ABORT);
    return info;
}

JNIEXPORT void JNICALL
Java_com_ixmevan_jcar_JCarRecognition_releasePlateRecognizer(JNIEnv *env, jclass cls, jlong id) {
    TessBaseAPI *api = (TessBaseAPI *) (intptr_t) id;
    if (api != NULL) {
        TessBaseAPIEnd(api);
        TessBaseAPIDelete(api);
    }
}
