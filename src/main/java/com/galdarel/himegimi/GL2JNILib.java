/*
 * Declares the Java entry points into the native library gl2jni: static methods that pass the
 * surface size, frame steps, battery and accelerometer readings, touch and key input, lifecycle
 * changes and in-app billing indices to native code, and read back int values such as getCommand,
 * isExit and the billing request.
 */
package com.galdarel.himegimi;

//==============================
// OpenGL ES 2.0 Interface
//==============================
public class GL2JNILib {
    public static native void init(int width, int height);
    public static native void step();
    public static native void setBatteryLevel(int batteryLevel);
    public static native void setAccelerometerValue(float x, float y, float z);
    public static native int getCommand();
    public static native void dialogOnClose(int iID);
    public static native void onTouchEvent(int iAction, int iIndex, float x, float y, int iPointerNum);
    public static native void onKeyEvent(int iKey);
    public static native void onPause();
    public static native void onResume();
    public static native void onDestroy();
    public static native int isExit();
  
    // in-app billing
    public static native int iabGetProcessing();
    public static native int iabGetRequest();
    public static native void iabUnlockProductComplete();
    public static native void iabSetProcessing(int iIdx);
    public static native void iabSetRequest(int iIdx);
  
    static {
        // The library is loaded in the static initializer. This runs when the class is first
        // initialized, so every native method above is bound before any of them can be called.
        System.loadLibrary("gl2jni");
    }
}
