package uk.calnotra.android.util.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages state transitions, enforces that the only states that can be
 * transitioned to must be valid states.
 */
public final class StateManager<T extends Enum<T>> {
	/**
	 * Guards mCurrentState and the exit/set/entry sequence, so concurrent setState calls each run
	 * one whole transition at a time.
	 */
	private final Object mMutex = new Object();
	/**
	 * Copied at construction and never changed afterwards, so containsState reads it without the
	 * lock.
	 */
	private final Map<T, StateCommand> mStates;
	/**
	 * A set: a listener added twice is notified only once, and notification order is not
	 * registration order.
	 */
	private final Set<StateTransitionListener<T>> mTransitionListeners;
	/**
	 * Null until the first setState, so getState returns null before then.
	 */
	private T mCurrentState = null;

	public StateManager(Map<T, StateCommand> states,
			Collection<StateTransitionListener<T>> listeners) {
		super();
		if (states == null) {
			throw new NullPointerException("states was null");
		}
		mStates = new HashMap<T, StateCommand>(states);

		if (listeners == null) {
			throw new NullPointerException("listeners was null");
		}
		for (StateTransitionListener<T> listener : listeners) {
			if (listener == null) {
				throw new NullPointerException(
						"null listener encountered in listeners: " + listeners);
			}
		}

		mTransitionListeners = new HashSet<StateTransitionListener<T>>(
				listeners);
	}

	public T getState() {
		synchronized (mMutex) {
			return mCurrentState;
		}
	}

	public boolean containsState(T state) {
		return mStates.containsKey(state);
	}

	/**
	 * @param newState
	 *            the target state
	 * @throws IllegalArgumentException
	 *             if state is not a state of this state manager
	 */
	public void setState(T newState) {
		// The Builder never adds a null key, so setState(null) fails here for managers it creates.
		if (!containsState(newState)) {
			throw new IllegalArgumentException(String.format(
					"The state %s is not valid for the state manager: %s",
					newState, this.toString()));
		}
		T fromState, toState;
		// If exitCommands throws, the state is unchanged; if entryCommands throws, the new state
		// is already set. In both cases no listener is notified.
		synchronized (mMutex) {
			fromState = mCurrentState;
			toState = newState;

			/*
			 * exit the old state. does nothing if there is no exit command
			 * registered.
			 */
			if (mCurrentState != null) {
				// Runs even when newState equals the current state, so setting the same state
				// again exits and re-enters it.
				doExitCommands(mCurrentState);
			}
			mCurrentState = newState;

			/*
			 * enter the new state. does nothing if there is no entry command
			 * registered.
			 */
			doEntryCommands(mCurrentState);
		}
		// Called outside the lock, so listeners may call back into this manager; notifications
		// from concurrent transitions can arrive in a different order than the transitions.
		notifyTransitionListeners(fromState, toState);
	}

	private void notifyTransitionListeners(T fromState, T toState) {
		for (StateTransitionListener<T> listener : mTransitionListeners) {
			listener.onStateTransition(fromState, toState);
		}
	}

	/**
	 * If there is a state command for the supplied state then it is executed
	 * 
	 * @return true if a command was executed
	 */
	private boolean doExitCommands(T state) {
		// A state registered without a command maps to null, and nothing runs.
		StateCommand command = mStates.get(state);

		boolean success;
		if (command == null) {
			success = false;
		} else {
			command.exitCommands();
			success = true;
		}

		return success;
	}

	/**
	 * If there is a state command for the supplied state then it is executed
	 * 
	 * @return true if a command was executed
	 */
	private boolean doEntryCommands(T state) {
		StateCommand command = mStates.get(state);

		boolean success;
		if (command == null) {
			success = false;
		} else {
			command.entryCommands();
			success = true;
		}

		return success;
	}

	/**
	 * Builder class responsible for creation an instance of {@link StateManager}
	 * 
	 * @param <T>
	 *            the state type: state and commands defined by this class
	 */
	public static class Builder<T extends Enum<T>> {
		private final Map<T, StateCommand> mStates = new HashMap<T, StateCommand>();
		private List<StateTransitionListener<T>> mListeners = new ArrayList<StateTransitionListener<T>>();
		private boolean mHasBeenCreated = false;

		/**
		 * Registers the supplied parameter as a known state to this state
		 * manager. No entry or exit commands are defined for this state.
		 * 
		 * @param state
		 *            the new state
		 * @return this builder; never null
		 */
		public Builder<T> withState(T state) {
			return withState(state, null);
		}

		/**
		 * Registers the supplied parameter as a known state to this state
		 * manager
		 * 
		 * @param state
		 *            the new state
		 * @param command
		 *            the supplied state command will be executed when the
		 *            {@link StateManager} enters or leaves the state; may be null
		 * @return this builder; never null
		 */
		public Builder<T> withState(T state, StateCommand command) {
			if (state == null) {
				throw new NullPointerException("state was null");
			}
			// Registering a state again replaces its command; a null command is allowed.
			mStates.put(state, command);
			return this;
		}

		/**
		 * Registers the specified parameter the be notified as states are
		 * transitioned by the state manager.
		 * 
		 * @param listener
		 *            the target listener; may not be null
		 * @return this builder; never null
		 */
		public Builder<T> withListener(StateTransitionListener<T> listener) {
			if (listener == null) {
				throw new NullPointerException("listener was null");
			}
			mListeners.add(listener);
			return this;
		}

		/**
		 * Creates an instance of {@link StateManager} with the states
		 * registered with this builder instance
		 * 
		 * @return a new {@link StateManager} instance; never null
		 * @throws IllegalStateException
		 *             if this builder has already created an instance of a
		 *             state manager - builder instances are "one-shot"
		 */
		public StateManager<T> create() {
			if (mHasBeenCreated) {
				throw new IllegalStateException(
						"The builders create() method has already been invoked.");
			}
			mHasBeenCreated = true;
			// The constructor copies the map and the list, so the built manager keeps the states
			// and listeners it was given.
			return new StateManager<T>(mStates, mListeners);
		}

	}

	public interface StateTransitionListener<T> {
		/**
		 * When the state manager transitions from one state to another then the
		 * parameters of this method are specified.
		 * 
		 * @param oldState
		 *            the state manager has just left this state; may be null if
		 *            no state has been entered before
		 * @param newState
		 *            the state manager has just transitioned to this state may
		 *            not be null
		 */
		void onStateTransition(T oldState, T newState);
	}
}
