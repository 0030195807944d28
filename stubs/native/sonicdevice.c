/*
 * Stand-in for the player's graphics device library: each native method of the toolkit is
 * handed on, with the same arguments, to the static method of the same name in player.Device,
 * the device's Java side (stubs/java/player/Device.java).
 */
#include <jni.h>

static jclass device(JNIEnv *env)
{
    static jclass cls;
    if (cls == NULL) {
        cls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "player/Device"));
    }
    return cls;
}

#define LIST(...) __VA_ARGS__

/* R: C return type, CALL: JNI call kind, PARAMS and ARGS: the native's own parameters */
#define FORWARD(R, CALL, CLASS, NAME, SIG, PARAMS, ARGS) \
    JNIEXPORT R JNICALL Java_com_syrafen_awt_##CLASS##_##NAME(JNIEnv *env, jobject self LIST PARAMS) \
    { \
        jclass cls = device(env); \
        return (*env)->CallStatic##CALL##Method(env, cls, \
            (*env)->GetStaticMethodID(env, cls, #NAME, SIG) LIST ARGS); \
    }

#define PSD_RECT (, jint psd, jint x, jint y, jint w, jint h, jintArray pixels, jint off, jint scan)
#define PSD_RECT_ARGS (, psd, x, y, w, h, pixels, off, scan)

FORWARD(jint, Int, SonicToolkit, getHeightPSD, "(I)I", (, jint psd), (, psd))
FORWARD(jint, Int, SonicToolkit, getWidthPSD, "(I)I", (, jint psd), (, psd))
FORWARD(jint, Int, SonicToolkit, getScreenSizeX, "()I", (), ())
FORWARD(jint, Int, SonicToolkit, getScreenSizeY, "()I", (), ())
FORWARD(jint, Int, SonicToolkit, getScreenResolution, "()I", (), ())
FORWARD(void, Void, SonicToolkit, nativeSync, "()V", (), ())
FORWARD(void, Void, SonicToolkit, beginPaint, "()V", (), ())
FORWARD(void, Void, SonicToolkit, beep, "()V", (), ())
FORWARD(jint, Int, SonicToolkit, decodeImageToPSD, "([BII)I",
        (, jbyteArray buf, jint offset, jint length), (, buf, offset, length))
FORWARD(jobject, Object, SonicToolkit, extractPSDToMemory, "(I)[I", (, jint psd), (, psd))
FORWARD(jint, Int, SonicToolkit, getBackgroundGraphicsPSD, "()I", (), ())
FORWARD(void, Void, SonicToolkit, syncBackgroundGraphicsPSD, "(I)V", (, jint psd), (, psd))
FORWARD(jobject, Object, SonicToolkit, getBackgroundSurfaceResolution, "()Ljava/awt/Dimension;", (), ())
FORWARD(void, Void, SonicToolkit, showSystemHeapUsage, "(Ljava/lang/String;)V", (, jstring s), (, s))

FORWARD(void, Void, SonicGraphicsEnvironment, init, "()V", (), ())
FORWARD(void, Void, SonicGraphicsEnvironment, destroy, "()V", (), ())
FORWARD(void, Void, SonicGraphicsEnvironment, run, "()V", (), ())
FORWARD(void, Void, SonicGraphicsEnvironment, pSetWindow, "(ILjava/awt/Window;)V",
        (, jint psd, jobject window), (, psd, window))
FORWARD(jint, Int, SonicGraphicsDevice, getScreenPSD, "()I", (), ())
FORWARD(jobject, Object, SonicDefaultGraphicsConfiguration, getSonicColorModel,
        "()Ljava/awt/image/ColorModel;", (), ())

FORWARD(jobject, Object, SonicFontMetrics, pGetFontList, "()[Ljava/lang/String;", (), ())
/* the device sets the metrics object's fields, so it is handed on too */
FORWARD(jint, Int, SonicFontMetrics, pLoadFont, "(Ljava/lang/Object;Ljava/lang/String;II)I",
        (, jstring name, jint size, jint style), (, self, name, size, style))
FORWARD(void, Void, SonicFontMetrics, pDestroyFont, "(I)V", (, jint font), (, font))
FORWARD(jint, Int, SonicFontMetrics, pStringWidth, "(ILjava/lang/String;)I",
        (, jint font, jstring s), (, font, s))
FORWARD(jboolean, Boolean, SonicFontMetrics, addFontMemory, "(Ljava/lang/String;[BI)Z",
        (, jstring name, jbyteArray bytes, jint length), (, name, bytes, length))

FORWARD(jint, Int, SonicImage, pCreatePSD, "(II)I", (, jint w, jint h), (, w, h))
FORWARD(void, Void, SonicImage, pGetRGBArray, "(IIIII[III)V", PSD_RECT, PSD_RECT_ARGS)
FORWARD(void, Void, SonicImage, pSetRGBArray, "(IIIII[III)V", PSD_RECT, PSD_RECT_ARGS)

FORWARD(void, Void, SonicGraphics, pDisposePSD, "(I)V", (, jint psd), (, psd))
FORWARD(void, Void, SonicGraphics, pDrawLine, "(I[IIIII)V",
        (, jint psd, jintArray gc, jint x1, jint y1, jint x2, jint y2), (, psd, gc, x1, y1, x2, y2))
FORWARD(void, Void, SonicGraphics, pFillRect, "(I[IIIII)V",
        (, jint psd, jintArray gc, jint x, jint y, jint w, jint h), (, psd, gc, x, y, w, h))
FORWARD(void, Void, SonicGraphics, pRoundRect, "(I[IIIIIIIZ)V",
        (, jint psd, jintArray gc, jint x, jint y, jint w, jint h, jint aw, jint ah, jboolean fill),
        (, psd, gc, x, y, w, h, aw, ah, fill))
FORWARD(void, Void, SonicGraphics, pArc, "(I[IIIIIIIZ)V",
        (, jint psd, jintArray gc, jint x, jint y, jint w, jint h, jint start, jint extent, jboolean fill),
        (, psd, gc, x, y, w, h, start, extent, fill))
FORWARD(void, Void, SonicGraphics, pPolygon, "(I[I[I[III)V",
        (, jint psd, jintArray gc, jintArray xs, jintArray ys, jint n, jint kind),
        (, psd, gc, xs, ys, n, kind))
FORWARD(void, Void, SonicGraphics, pDrawString, "(I[IILjava/lang/String;II)V",
        (, jint psd, jintArray gc, jint font, jstring s, jint x, jint y), (, psd, gc, font, s, x, y))
FORWARD(void, Void, SonicGraphics, pDrawImage, "(I[IIIIIIIIIII)V",
        (, jint psd, jintArray gc, jint src, jint dx1, jint dy1, jint dx2, jint dy2,
           jint sx1, jint sy1, jint sx2, jint sy2, jint bg),
        (, psd, gc, src, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg))
FORWARD(void, Void, SonicGraphics, pCopyArea, "(I[IIIIIII)V",
        (, jint psd, jintArray gc, jint x, jint y, jint w, jint h, jint dx, jint dy),
        (, psd, gc, x, y, w, h, dx, dy))
