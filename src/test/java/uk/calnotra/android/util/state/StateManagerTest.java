/*
 * Drives a StateManager over an enum whose registered states record their entry and exit commands,
 * and whose listener records each transition, into one shared event list, to pin the callback
 * order and the refusal of an unregistered state.
 */
package uk.calnotra.android.util.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StateManagerTest {

    private enum Phase { IDLE, RUNNING, STOPPED }

    private final List<String> events = new ArrayList<String>();

    /**
     * Appends 'enter name' or 'exit name' to events, so the test can read back call order.
     */
    private StateCommand recording(final String name) {
        return new StateCommand() {
            public void entryCommands() {
                events.add("enter " + name);
            }

            public void exitCommands() {
                events.add("exit " + name);
            }
        };
    }

    @Test
    public void transitionsExitThenEnterThenTellTheListeners() {
        StateManager<Phase> states = new StateManager.Builder<Phase>()
                .withState(Phase.IDLE, recording("idle"))
                .withState(Phase.RUNNING, recording("running"))
                .withListener(new StateManager.StateTransitionListener<Phase>() {
                    public void onStateTransition(Phase oldState, Phase newState) {
                        events.add(oldState + "->" + newState);
                    }
                })
                .create();

        // The first transition starts from null, so nothing is exited before 'enter idle'.
        states.setState(Phase.IDLE);
        states.setState(Phase.RUNNING);
        assertEquals(Phase.RUNNING, states.getState());
        assertEquals(Arrays.asList("enter idle", "null->IDLE",
                "exit idle", "enter running", "IDLE->RUNNING"), events);
        try {
            // STOPPED was never given to the builder, so it is refused and the state stays
            // RUNNING.
            states.setState(Phase.STOPPED);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(Phase.RUNNING, states.getState());
        }
    }
}
