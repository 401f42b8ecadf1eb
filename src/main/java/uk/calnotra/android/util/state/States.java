package uk.calnotra.android.util.state;

import android.util.Log;

import java.util.Arrays;

/**
 * Contains convenience methods for working with the state types of this
 * package
 */
public final class States {
    /**
     * Holds static factories only and cannot be instantiated.
     */
    private States() {
    }
    
    /**
     * Constructs a state transition listener that logs the transitions to the
     * logcat in debug priority
     * 
     * @param name the name of this listener and will be appended to the log 
     *   name
     * @param printStackTrace if True, then the stack trace will be appended to
     *   the log message, there will be no stack trace otherwise
     * @return a new state transition listener that writes to the log; never
     *   null
     */
    public static <T> StateManager.StateTransitionListener<T> 
            loggingStateTransitionListener(String name, boolean printStackTrace) {
        return new LoggingStateTransitionListener<T>(name, printStackTrace);
    }
    
    /**
     * Holds nothing beyond its name and flag, so one instance can be shared by several managers.
     */
    private static class LoggingStateTransitionListener<T> implements
            StateManager.StateTransitionListener<T> {
        private static final String TAG = "StateLogger";
        private final String mName;
        private final boolean mLogStackTrace;
    
        /**
         * Constructor used to create a state transition listener to monitor
         * state transitions.
         * 
         * @param name the name of this listener and will be appended to the log 
         *        name
         * @param printStackTrace true if the log message should contain the
         *        stack trace
         */
        public LoggingStateTransitionListener(String name, boolean printStackTrace) {
            // The log tag is TAG plus the name; for example, the name "ui" gives "StateLogger:ui".
            mName = String.format("%s:%s", TAG, name);
            mLogStackTrace = printStackTrace;
        }
    
        /**
         * {@inheritDoc}
         */
        @Override
        public void onStateTransition(T oldState, T newState) {
            // The stack is captured on a transition only when the flag is set; otherwise the
            // suffix is empty.
            String stack = mLogStackTrace 
                ? (" by: " + Arrays.toString(Thread.currentThread().getStackTrace()))
                : ""; 
            Log.d(mName, String.format("Transitioning from: %s to: %s%s", oldState, newState, stack));
        }
    }
}
