/*
 * Stand-in for the barcode SDK's native decoder library "asdi" (loaded by
 * com.briderex.decoder.Decoder), which cannot be had. It holds no licence and finds none, so
 * Decoder.initLicense goes on to the activation server, whose stand-in refuses; without a
 * licence the decoder is not set up and finds no barcode. Built by build/prepare.sh with gcc.
 */
#include <jni.h>

#define NOT_HANDLED (-103) /* the engine's "not processed" code */
#define NO_LICENSE (-1)

#define DECODER(ret, name) JNIEXPORT ret JNICALL Java_com_briderex_decoder_Decoder_##name

DECODER(jint, InitEncrypt)(JNIEnv *env, jobject self, jobject context) { return 1; }
DECODER(jint, Disconnect)(JNIEnv *env, jobject self) { return 1; }
DECODER(jint, isTheLicenseVaild)(JNIEnv *env, jobject self) { return 0; }
DECODER(jint, InitDecoder)(JNIEnv *env, jobject self, jint width, jint height) { return NO_LICENSE; }

/* No key: nothing can be encrypted for the activation request. */
DECODER(jstring, getEncryptData)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }
DECODER(jstring, EncryptText)(JNIEnv *env, jobject self, jstring text) { return (*env)->NewStringUTF(env, ""); }

/* Without an initialised decoder every setting is left unprocessed and nothing decodes. */
DECODER(jint, setDecoderImageCenter)(JNIEnv *env, jobject self, jint x, jint y) { return NOT_HANDLED; }
DECODER(jint, EnableSymbology)(JNIEnv *env, jobject self, jint id) { return NOT_HANDLED; }
DECODER(jint, DisableSymbology)(JNIEnv *env, jobject self, jint id) { return NOT_HANDLED; }
DECODER(jint, SetDecodeSearchLimit)(JNIEnv *env, jobject self, jint limit) { return NOT_HANDLED; }
DECODER(jint, SetDecodeAttemptLimit)(JNIEnv *env, jobject self, jint limit) { return NOT_HANDLED; }
DECODER(jint, setDecoderImageRoi)(JNIEnv *env, jobject self, jint x0, jint y0, jint x1, jint y1,
                                  jint x2, jint y2, jint x3, jint y3) { return NOT_HANDLED; }
DECODER(jint, setDecoderImageCrop)(JNIEnv *env, jobject self, jint x0, jint y0, jint x1, jint y1) { return NOT_HANDLED; }
DECODER(jint, setDecoderInkSpot)(JNIEnv *env, jobject self, jint x) { return NOT_HANDLED; }
DECODER(jint, setDecoderInkSpotSearchLimit)(JNIEnv *env, jobject self, jint x) { return NOT_HANDLED; }
DECODER(jint, setDecoderConfig)(JNIEnv *env, jobject self, jint tag, jint value) { return NOT_HANDLED; }
DECODER(jint, DecodeImage)(JNIEnv *env, jobject self, jbyteArray image, jobject result, jint w, jint h) { return -1; }
DECODER(jint, DecodeImageMultiBarcode)(JNIEnv *env, jobject self, jbyteArray image, jint w, jint h, jint multi) { return 0; }
DECODER(jint, GetMultiResult)(JNIEnv *env, jobject self, jobject result, jint index) { return 0; }
