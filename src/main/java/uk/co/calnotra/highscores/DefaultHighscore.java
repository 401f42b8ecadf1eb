/*
 * Immutable value holding one highscore entry: player name, table position, score and optional
 * public data, which Android can flatten into a Parcel and rebuild through CREATOR. writeToParcel
 * and createFromParcel must keep the same field order (name, position, score as text, public
 * data), because a Parcel is read back in sequence. equals and hashCode compare all four fields
 * and treat two nulls as equal.
 */
package uk.co.calnotra.highscores;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Default implementation of {@link Highscore}.
 */
public final class DefaultHighscore implements Highscore {

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeInt(mPosition);
		// The score travels as its decimal text, so any Number subclass can be written, but it is
		// always rebuilt as a BigDecimal; an Integer 42, for example, comes back as BigDecimal 42,
		// which is not equal to Integer 42 under equals.
		dest.writeString(mScore.toString());
		dest.writeString(mPublicData);
	}

	public static final Creator<Highscore> CREATOR = new Creator<Highscore>() {
		
		@Override
		public Highscore createFromParcel(Parcel source) {
			String name = source.readString();
			int position = source.readInt();
			String scoreStr = source.readString();
			BigDecimal score = new BigDecimal(scoreStr);
			String data = source.readString();
			return new DefaultHighscore(name, position, score, data);
		}

		@Override
		public Highscore[] newArray(int size) {
			return new Highscore[size];
		}
	};

    @Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
     * The player's name
     */
    private final String mName;

    /**
     * The player's position on the highscore table. This is based on the order in which the
     * highscore was received.
     */
    private final int mPosition;

    /**
     * The player's score.
     */
    private final Number mScore;

    /**
     * The game specific public data for this highscore. Set as <code>null</code> if the game
     * does not use public data.
     */
    private final String mPublicData;

    public DefaultHighscore(String name, int position, Number score, String publicData) {
        mName = name;
        mPosition = position;
        mScore = score;
        mPublicData = publicData;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public Number getScore() {
        return mScore;
    }
    
    @Override
    public String getPublicData() {
    	return mPublicData;
    }

	@Override
	public int hashCode() {
		// Folds every field that equals compares with the usual multiplier 31, so equal objects
		// give equal hashes; a null field adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + mPosition;
		result = prime * result
				+ ((mPublicData == null) ? 0 : mPublicData.hashCode());
		result = prime * result + ((mScore == null) ? 0 : mScore.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// A subclass could also pass this check, but the class is final, so none exists.
		if (!(obj instanceof DefaultHighscore)) {
			return false;
		}
		DefaultHighscore other = (DefaultHighscore) obj;
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		if (mPosition != other.mPosition) {
			return false;
		}
		if (mPublicData == null) {
			if (other.mPublicData != null) {
				return false;
			}
		} else if (!mPublicData.equals(other.mPublicData)) {
			return false;
		}
		if (mScore == null) {
			if (other.mScore != null) {
				return false;
			}
		} else if (!mScore.equals(other.mScore)) {
			return false;
		}
		return true;
	}
    
    @Override
    public String toString() {
        // The %s conversion boxes the int position and prints it as a decimal number.
        return String.format(
                "Highscore [name: %s, position: %s, score: %s, data: %s]",
                getName(), getPosition(), getScore(), getPublicData());
    }
}
