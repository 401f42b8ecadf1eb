package uk.calnotra.android.gametools.input;

import static android.view.KeyEvent.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum of the keys supported by Android games.
 * 
 */
public enum Key
{
    Zero(KEYCODE_0),

    One(KEYCODE_1),

    Two(KEYCODE_2),

    Three(KEYCODE_3),

    Four(KEYCODE_4),

    Five(KEYCODE_5),

    Six(KEYCODE_6),

    Seven(KEYCODE_7),

    Eight(KEYCODE_8),

    Nine(KEYCODE_9),

    A(KEYCODE_A),

    AltLeft(KEYCODE_ALT_LEFT),

    AltRight(KEYCODE_ALT_RIGHT),

    Apostrophe(KEYCODE_APOSTROPHE),

    At(KEYCODE_AT),

    B(KEYCODE_B),

    Back(KEYCODE_BACK),

    Backslash(KEYCODE_BACKSLASH),

    C(KEYCODE_C),

    Call(KEYCODE_CALL),

    Camera(KEYCODE_CAMERA),

    Clear(KEYCODE_CLEAR),

    Comma(KEYCODE_COMMA),

    D(KEYCODE_D),

    Delete(KEYCODE_DEL),

    DpadCenter(KEYCODE_DPAD_CENTER),

    DpadDown(KEYCODE_DPAD_DOWN),

    DpadLeft(KEYCODE_DPAD_LEFT),

    DpadRight(KEYCODE_DPAD_RIGHT),

    DpadUp(KEYCODE_DPAD_UP),

    E(KEYCODE_E),

    EndCall(KEYCODE_ENDCALL),

    Enter(KEYCODE_ENTER),

    Envolope(KEYCODE_ENVELOPE),

    Equals(KEYCODE_EQUALS),

    Explorer(KEYCODE_EXPLORER),

    F(KEYCODE_F),

    Focus(KEYCODE_FOCUS),

    G(KEYCODE_G),

    Grave(KEYCODE_GRAVE),

    H(KEYCODE_H),

    HeadsetHook(KEYCODE_HEADSETHOOK),

    Home(KEYCODE_HOME),

    I(KEYCODE_I),

    J(KEYCODE_J),

    K(KEYCODE_K),

    L(KEYCODE_L),

    LeftBracket(KEYCODE_LEFT_BRACKET),

    M(KEYCODE_M),

    MediaFastForward(KEYCODE_MEDIA_FAST_FORWARD),

    MediaNext(KEYCODE_MEDIA_NEXT),

    MediaPlayPause(KEYCODE_MEDIA_PLAY_PAUSE),

    MediaPrevious(KEYCODE_MEDIA_PREVIOUS),

    MediaRewind(KEYCODE_MEDIA_REWIND),

    MediaStop(KEYCODE_MEDIA_STOP),

    Menu(KEYCODE_MENU),

    Minus(KEYCODE_MINUS),

    Mute(KEYCODE_MUTE),

    N(KEYCODE_N),

    Notification(KEYCODE_NOTIFICATION),

    Num(KEYCODE_NUM),

    O(KEYCODE_O),

    P(KEYCODE_P),

    Fullstop(KEYCODE_PERIOD),

    Plus(KEYCODE_PLUS),

    Hash(KEYCODE_POUND),

    Power(KEYCODE_POWER),

    Q(KEYCODE_Q),

    R(KEYCODE_R),

    RightBracket(KEYCODE_RIGHT_BRACKET),

    S(KEYCODE_S),

    Search(KEYCODE_SEARCH),

    Semicolon(KEYCODE_SEMICOLON),

    ShiftLeft(KEYCODE_SHIFT_LEFT),

    ShiftRight(KEYCODE_SHIFT_RIGHT),

    Slash(KEYCODE_SLASH),

    SoftLeft(KEYCODE_SOFT_LEFT),

    SoftRight(KEYCODE_SOFT_RIGHT),

    Space(KEYCODE_SPACE),

    Star(KEYCODE_STAR),

    Sym(KEYCODE_SYM),

    T(KEYCODE_T),

    Tab(KEYCODE_TAB),

    U(KEYCODE_U),

    Unknown(KEYCODE_UNKNOWN),

    V(KEYCODE_V),

    VolumeDown(KEYCODE_VOLUME_DOWN),

    VolumeUp(KEYCODE_VOLUME_UP),

    W(KEYCODE_W),

    X(KEYCODE_X),

    Y(KEYCODE_Y),

    Z(KEYCODE_Z),

    ;

    /**
     * The corresponding Android keycode
     */
    private final int mKeyCode;

    /**
     * The map from an Android keycode to a key.
     */
    private static final Map<Integer, Key> KEYCODE_MAP;

    /**
     * Constructs a new 'Key' for the specified enum value.
     * 
     * @param keycode
     *     The Android keycode for this key.
     */
    Key(final int keycode)
    {
        mKeyCode = keycode;
    }

    /**
     * Gets the Android keycode for this key.
     * 
     * @return The Android keycode for this key.
     */
    public int keyCode()
    {
        return mKeyCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return String.format("Keys.%s{code: %d}", super.toString(), mKeyCode);
    }

    /**
     * The map is built here because enum constants are created before this block runs. The
     * constructor cannot add to a static map that is not initialised yet.
     */
    static
    {
        final Map<Integer, Key> keyMap = new HashMap<Integer, Key>(Key.values().length);

        for (Key key : Key.values())
        {
            final Key old = keyMap.put(key.keyCode(), key);

            // Keycodes must be unique. With assertions disabled, a clashing key silently replaces
            // the earlier one in the map.
            assert old == null : String.format("Key's code clashes with %s (%d)", key, keyMap.get(key.keyCode()), key.keyCode());
        }

        KEYCODE_MAP = Collections.unmodifiableMap(keyMap);
    }

    /**
     * Obtains the key corresponding to the specified virtual key code.
     * 
     * @param keycode
     *     The keycode to lookup the key for.
     * @return The key corresponding to the keycode else {@link Key#Unknown} if no corresponding key could be found.
     */
    public static Key forCode(final int keycode)
    {
        final Key key = KEYCODE_MAP.get(keycode);

        // Never returns null. Codes with no constant map to Unknown.
        return (key == null) ? Unknown : key;
    }
}
