package uk.co.calnotra.highscores;

/**
 * Represents a time period that the highscore server understands.
 */
public enum Duration {

    /**
     * These single-letter codes are sent as the duration query value and must match what the
     * server accepts.
     */
    AllTime("a"),
    ThisYear("y"),
    ThisMonth("m"),
    ThisWeek("w");  
    private final String mDurationQueryCode;

    private Duration(String durationQueryCode) {
        mDurationQueryCode = durationQueryCode;
    }

    /**
     * @return the query code passed into the highscore service.
     */
    String getDurationQueryCode() {
        return mDurationQueryCode;
    }
    
    /**
     * Gets the duration that will be used by default if none is specified. The value for this
     * will be {@link #AllTime}.
     * 
     * @return the default duration.
     */
    public static Duration defaultDuration() {
    	// getTopScores uses this when duration is null.
    	return Duration.AllTime;
    }
}
