// Stand-in for the native game (libgl2jni), which is not rebuilt here: a Robolectric shadow of
// GL2JNILib that keeps each value Java hands it, answers its getters from what was set and draws
// nothing. Named in robolectric.properties; reset() is called by the tests.
package com.galdarel.stubs;

import com.galdarel.himegimi.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    public static volatile int     width, height, steps, batteryLevel, command, dialogResult, key;
    public static volatile float   accelX, accelY, accelZ;
    public static volatile int     touchAction, touchIndex, touchPointers, touchCount;
    public static volatile float   touchX, touchY;
    public static volatile int     pauses, resumes, destroys, exit, processing, request, unlocks;

    public static void reset() {
        width = height = steps = batteryLevel = command = key = 0;
        dialogResult = -1;
        accelX = accelY = accelZ = 0;
        touchAction = touchIndex = touchPointers = touchCount = 0;
        touchX = touchY = 0;
        pauses = resumes = destroys = exit = processing = request = unlocks = 0;
    }

    /**
     * Robolectric calls this empty method in place of GL2JNILib's own static initializer, so none
     * of that initializer's work runs under these tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static void init(int w, int h) {
        width = w;
        height = h;
    }

    @Implementation
    public static void step() {
        steps++;
    }

    @Implementation
    public static void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    @Implementation
    public static void setAccelerometerValue(float x, float y, float z) {
        accelX = x;
        accelY = y;
        accelZ = z;
    }

    @Implementation
    public static int getCommand() {
        return command;
    }

    @Implementation
    public static void dialogOnClose(int id) {
        dialogResult = id;
    }

    @Implementation
    public static void onTouchEvent(int action, int index, float x, float y, int pointerNum) {
        touchAction = action;
        touchIndex = index;
        touchX = x;
        touchY = y;
        touchPointers = pointerNum;
        touchCount++;
    }

    @Implementation
    public static void onKeyEvent(int k) {
        key = k;
    }

    @Implementation
    public static void onPause() {
        pauses++;
    }

    @Implementation
    public static void onResume() {
        resumes++;
    }

    @Implementation
    public static void onDestroy() {
        destroys++;
    }

    @Implementation
    public static int isExit() {
        return exit;
    }

    @Implementation
    public static int iabGetProcessing() {
        return processing;
    }

    @Implementation
    public static int iabGetRequest() {
        return request;
    }

    @Implementation
    public static void iabUnlockProductComplete() {
        unlocks++;
    }

    @Implementation
    public static void iabSetProcessing(int idx) {
        processing = idx;
    }

    @Implementation
    public static void iabSetRequest(int idx) {
        request = idx;
    }
}
