package uk.calnotra.android.util.state;

/**
 * StateManager calls exitCommands of the old state before entryCommands of the new one, both under
 * its lock.
 */
public interface StateCommand {
    /**
     * Will be executed on entry to this state.
     */
    public void entryCommands();

    /**
     * Will always be executed before a transition out of this state. If this
     * state has no exit commands then an empty implementation of this interface
     * is expected.
     */
    public void exitCommands();

}
