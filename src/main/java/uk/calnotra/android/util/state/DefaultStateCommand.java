/*
 * Provides a state command whose entry and exit steps do nothing.
 */
package uk.calnotra.android.util.state;

public class DefaultStateCommand implements StateCommand {

    @Override
    public void entryCommands() {
    }

    @Override
    public void exitCommands() {
    }

}
