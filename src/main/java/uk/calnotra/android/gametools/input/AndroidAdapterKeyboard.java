package uk.calnotra.android.gametools.input;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Implementation of the {@link Keyboard} interface that adapts Android's {@link KeyEvent.Callback} key events.
 * </p>
 * It is assumed that standard Android key processing (as that used by {@link android.app.Activity} for example) is used - with no key pre-processing, like a ViewGroup
 * does for example.
 * </p>
 * Repeated presses delivered through {@link KeyEvent.Callback#onKeyMultiple(int, int, KeyEvent)} are ignored.
 * 
 */
public final class AndroidAdapterKeyboard implements Keyboard, KeyEvent.Callback
{
    /**
     * See {@link #addKeyListener(Keyboard.KeyListener)} and {@link #removeKeyListener(Keyboard.KeyListener)}.
     */
    private List<KeyListener> mListeners = new ArrayList<KeyListener>();

    /**
     * The unmodifiable view below wraps this live set. getPressedKeys therefore reflects later
     * presses and is not a snapshot.
     */
    private EnumSet<Key> mPressedKeys = EnumSet.noneOf(Key.class);

    private Set<Key> mUnmodifiablePressedKeys = Collections.unmodifiableSet(mPressedKeys);

    /**
     * Instantiates a new 'AndroidAdapterKeyboard'.
     */
    public AndroidAdapterKeyboard()
    {
        // No code necessary (deliberately)
    }

    /*
     * (non-Javadoc)
     * 
     * @see uk.calnotra.android.gametools.input.Keyboard#addKeyListener(uk.calnotra.android.gametools.input.Keyboard.KeyListener)
     */
    @Override
    public boolean addKeyListener(KeyListener listener)
    {
        if (listener == null)
        {
            throw new NullPointerException("listener was null");
        }

        final boolean result;

        // A listener already registered is not added twice, and false is returned.
        if (mListeners.contains(listener))
        {
            result = false;
        }
        else
        {
            mListeners.add(listener);

            result = true;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * uk.calnotra.android.gametools.input.Keyboard#removeKeyListener(uk.calnotra.android.gametools.input.Keyboard.KeyListener)
     */
    @Override
    public boolean removeKeyListener(KeyListener listener)
    {
        if (listener == null)
        {
            throw new NullPointerException("listener was null");
        }

        boolean result = false;

        final ListIterator<KeyListener> it = mListeners.listIterator();

        while (it.hasNext())
        {
            // Listeners are matched with equals. add prevents duplicates, so at most one entry is
            // removed.
            if (it.next().equals(listener))
            {
                it.remove();
                result = true;

                break;
            }
        }

        return result;
    }

    @Override
    public Set<Key> getPressedKeys()
    {
        return mUnmodifiablePressedKeys;
    }

    @Override
    public boolean isKeyDown(Key key)
    {
        return mPressedKeys.contains(key);
    }

    @Override
    public boolean isKeyUp(Key key)
    {
        return !mPressedKeys.contains(key);
    }

    private void notifyListenersUp(Key key)
    {
        assert key != null;

        for (KeyListener listener : mListeners)
        {
            listener.onKeyUp(key);
        }
    }

    private void notifyListenersDown(Key key)
    {
        assert key != null;

        for (KeyListener listener : mListeners)
        {
            listener.onKeyDown(key);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every unmapped keycode becomes Key.Unknown, so all unmapped keys share one pressed
        // state.
        final Key key = Key.forCode(keyCode);

        // add returns false when the key is already held. Repeated onKeyDown calls for a held key
        // therefore notify listeners only once.
        if (mPressedKeys.add(key))
        {
            notifyListenersDown(key);
        }

        // Returning false leaves the event unconsumed, so normal Android key handling still sees
        // it.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        final Key key = Key.forCode(keyCode);

        if (mPressedKeys.remove(key))
        {
            notifyListenersUp(key);
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        return false;
    }
}
