/*
 * Draws native content on a SurfaceView and feeds input to it: touches, hovers, generic motion,
 * keys, gamepad buttons and soft keyboard text go to static natives together with m_NativeHandle.
 * Surface creation and destruction are reported through the SurfaceHolder callback registered in
 * the constructor. Key handlers send the raw key event first and a character event where one
 * applies, and gamepad A and B also arrive as Enter and Back. Keyboard visibility is tracked from
 * the input method's results and combined with the visible display frame in isKeyboardShown.
 */
package com.g5e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class KDNativeWindow extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Native pointer passed to every native call; destroy sets it to zero but leaves the surface
     * callback registered.
     */
    protected long m_NativeHandle;
    protected boolean m_IsKeyboardShown;

    // Updates m_IsKeyboardShown from the results of showing or hiding the keyboard.
    protected ResultReceiver m_KeyboardResultReceiver;

    public static native boolean nativeOnCharEvent(long handle, int codePoint, Object event);

    public static native boolean nativeOnGamepadEvent(long handle, int action, int keyCode, Object event);

    public static native boolean nativeOnJoystickEvent(long handle, MotionEvent event);

    public static native void nativeOnSurfaceCreated(long handle, Surface surface);

    public static native void nativeOnSurfaceDestroyed(long handle);

    public static native boolean nativeOnKeyEvent(long handle, int action, int keyCode, Object event);

    public static native boolean nativeOnPointerEvent(long handle, MotionEvent event);

    private KDNativeWindow(Context context) {
        super(context);
        // Allows requestFocus in realize to succeed in touch mode, so keys and the soft keyboard
        // reach this view.
        setFocusableInTouchMode(true);

        // A no-argument Handler delivers results on the thread that built the window. Both hidden
        // results count as hidden, and any other result, shown or unchanged-shown, counts as
        // shown.
        m_KeyboardResultReceiver = new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                m_IsKeyboardShown = resultCode != InputMethodManager.RESULT_HIDDEN && resultCode != InputMethodManager.RESULT_UNCHANGED_HIDDEN;
            }
        };

        getHolder().addCallback(this);
    }

    public KDNativeWindow(Context context, long nativeHandle) {
        this(context);
        m_NativeHandle = nativeHandle;
    }

    public void destroy() {
        m_NativeHandle = 0;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.actionId = EditorInfo.IME_ACTION_DONE;
        // No full-screen extract editor is used in landscape, so the keyboard sits over the
        // surface.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;

        // Disable suggestions, auto-correction and auto-completion.
        outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        outAttrs.inputType &= ~(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

        // Deletions are forwarded as DEL key presses.
        return new BaseInputConnection(this, false) {
            // Reused for every deletion; the handlers below read only their action and key code.
            private final KeyEvent delKeyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            private final KeyEvent delKeyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Each delete request, whatever its lengths, becomes one DEL press and release
                // through this view's own handlers, so native code gets the key events and a
                // backspace character 8.
                onKeyDown(KeyEvent.KEYCODE_DEL, delKeyDownEvent);
                onKeyUp(KeyEvent.KEYCODE_DEL, delKeyUpEvent);
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Pointer sources are checked first, so an event whose source has both classes is treated
        // as pointer input.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            return nativeOnPointerEvent(m_NativeHandle, event);
        }

        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
            return nativeOnJoystickEvent(m_NativeHandle, event);

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return nativeOnPointerEvent(m_NativeHandle, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The raw key goes to native code first; its answer decides whether the gamepad handler is
        // also tried at the end.
        boolean ret = nativeOnKeyEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter and Delete are also sent as the control characters 10 (line feed) and 8
                // (backspace).
                nativeOnCharEvent(m_NativeHandle, 10, event);
                break;
            case KeyEvent.KEYCODE_DEL:
                nativeOnCharEvent(m_NativeHandle, 8, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                // Gamepad A is sent again as Enter and B as Back, after the raw button event.
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_ENTER, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_BACK, event);
                break;
            default:
                final int c = event.getUnicodeChar();
                // Zero means the key maps to no character, as with arrow keys.
                if (c != 0)
                    nativeOnCharEvent(m_NativeHandle, c, event);
                break;
        }

        if (ret)
            return ret;

        // Only when the native key handler declined the event is it offered as a gamepad event,
        // whose answer becomes the result.
        return nativeOnGamepadEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // KEYCODE_UNKNOWN carries a whole string; each UTF-16 char is sent on its own, so a
        // character outside the BMP arrives as two surrogates. The method returns false in every
        // case.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            String characters = event.getCharacters();
            for (int i = 0; i < characters.length(); i++)
                nativeOnCharEvent(m_NativeHandle, characters.charAt(i), event);
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = nativeOnKeyEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);

        // A release sends no character events, only the same A-to-Enter and B-to-Back mapping as
        // onKeyDown.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_ENTER, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_BACK, event);
                break;
        }

        if (ret)
            return ret;

        return nativeOnGamepadEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return nativeOnPointerEvent(m_NativeHandle, event);
    }

    public void realize() {
        ((KDNativeActivity) getContext()).setContentView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.FILL));
        requestFocus();

        // A window that already has focus gets no focus-change callback, so it is delivered here
        // by hand.
        if (hasWindowFocus())
            onWindowFocusChanged(true);
    }

    public void setSize(int width, int height) {
        // Fixes the surface buffer size, and the system scales it to the view, so a 1280x720
        // buffer fills a 2560x1440 view.
        getHolder().setFixedSize(width, height);
    }

    /**
     * Shows the virtual keyboard if visible is non-zero, hides it otherwise.
     */
    public void showKeyboard(int visible) {
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (visible != 0)
            keyboard.showSoftInput(this, 0, m_KeyboardResultReceiver);
        else
            keyboard.hideSoftInputFromWindow(this.getWindowToken(), 0, m_KeyboardResultReceiver);
    }

    /**
     * Returns the keyboard's share of the view height as a whole percent, or 0 when the last
     * result said hidden. A view 2000 pixels tall with a visible frame of 1200 gives 800 * 100 /
     * 2000 = 40.
     */
    public int isKeyboardShown() {
        if (!m_IsKeyboardShown)
            return 0;

        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        int screenHeight = getHeight();
        int keypadHeight = screenHeight - r.height();
        return keypadHeight * 100 / screenHeight;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The Surface is usable from here until surfaceDestroyed, and native code is told of both.
        nativeOnSurfaceCreated(m_NativeHandle, surfaceHolder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        nativeOnSurfaceDestroyed(m_NativeHandle);
    }
}
