package uk.calnotra.android.gametools.input;

import java.util.Set;

/**
 * Key state can be followed either by registering a KeyListener or by polling the query methods.
 */
public interface Keyboard
{
    /**
     * Adds a new listener for key events - in the same thread as the key event is notified.
     * 
     * @param listener
     *     The listener for key events.
     * @return Whether the listener could be added or was previously added.
     * @throws NullPointerException
     *     If the listener is null
     */
    boolean addKeyListener(KeyListener listener);

    /**
     * Removes an existing key listener
     * 
     * @param listener
     *     The listener to remove.
     * @return Whether the listener was removed or not.
     * @throws NullPointerException
     *     If the listener is null
     */
    boolean removeKeyListener(KeyListener listener);

    /**
     * Callbacks run on the thread that delivers the key events, which is not necessarily the game
     * loop.
     */
    public interface KeyListener
    {
        /**
         * Called when a key is pressed.
         * 
         * @param key
         *     The key which was pressed.
         */
        void onKeyDown(Key key);

        /**
         * Called when a key is released.
         * 
         * @param key
         *     The key which was released.
         */
        void onKeyUp(Key key);
    }

    /**
     * Obtains the set of keys which are pressed.
     * </p>
     * <p>
     * Clients of this method either directly implement {@code Keyboard.KeyListener} and attach it to this console or use an attached {@code Keyboard.KeyListener}
     * that is being notified of key changes. Then they are notified of key events and derive the set of pressed keys themselves without requiring this method or
     * the query methods, {@link #isKeyDown(Key)} and {@link #isKeyUp(Key)}.
     * </p>
     * <p>
     * There may be additional overhead to run this method for implementations that do not already store and keyboard state. Therefore the alternative mechanism
     * can be used if it can be supported by the client.
     * </p>
     * 
     * @return The set of pressed keys at the time this method was executed.
     */
    Set<Key> getPressedKeys();

    /**
     * Returns whether a key is pressed.
     * </p>
     * <p>
     * This method is an alternative solution to using the key listeners as discussed in {@link #getPressedKeys()}.
     * </p>
     * 
     * @param key
     *     The key to check for being pressed.
     * @return Whether the specified key is pressed.
     */
    boolean isKeyDown(Key key);

    /**
     * Returns whether a key is released.
     * </p>
     * <p>
     * This method is an alternative solution to using the key listeners as discussed in {@link #getPressedKeys()}.
     * </p>
     * 
     * @param key
     *     The key to check for being released.
     * @return Whether the specified key is released.
     */
    boolean isKeyUp(Key key);
}
