/*
 * Immutable level identity made of a unique name, a friendly name and a description, which can be
 * written to a Parcel and rebuilt from one. The game and UI configuration classes extend it, so
 * they share its equality and parceling.
 */
package uk.calnotra.android.airtraffic.game.levels;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicLevel implements Level {
    
    /**
     * createFromParcel reads the three strings in the same order that writeToParcel writes them,
     * and changing one order without the other swaps the fields. A subclass written this way comes
     * back as a plain BasicLevel.
     */
    public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>() {

        public Level createFromParcel(final Parcel source) {
            final String uniqueName = source.readString();
            final String friendlyName = source.readString();
            final String description = source.readString();
            return new BasicLevel(uniqueName, friendlyName, description);
        }

        public Level[] newArray(final int size) {
            return new Level[size];
        }
    };

    private final String mUniqueName;

    private final String mFriendlyName;

    private final String mDescription;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mUniqueName);
        dest.writeString(mFriendlyName);
        dest.writeString(mDescription);
    }

    /**
     * Every argument must be non-null, so the getters never return null.
     */
    public BasicLevel(final String uniqueName,
            final String friendlyName, final String description) {
        if (uniqueName == null) {
            throw new NullPointerException("unique name was null");
        }
        if (friendlyName == null) {
            throw new NullPointerException("friendlyName was null");
        }
        if (description == null) {
            throw new NullPointerException("description was null");
        }
        this.mUniqueName = uniqueName;
        this.mFriendlyName = friendlyName;
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the three hashes as 31*(31*(31+d)+f)+u, where d, f and u are the hashes of the
		// description, friendly name and unique name, which are the same fields equals compares.
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		result = prime * result + ((mFriendlyName == null) ? 0 : mFriendlyName.hashCode());
		result = prime * result + ((mUniqueName == null) ? 0 : mUniqueName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using instanceof rather than a class check lets a subclass such as BasicConfiguration
		// equal a BasicLevel that has the same three strings.
		if (!(obj instanceof BasicLevel))
			return false;
		final BasicLevel other = (BasicLevel) obj;
		if (mDescription == null) {
			if (other.mDescription != null)
				return false;
		} else if (!mDescription.equals(other.mDescription))
			return false;
		if (mFriendlyName == null) {
			if (other.mFriendlyName != null)
				return false;
		} else if (!mFriendlyName.equals(other.mFriendlyName))
			return false;
		if (mUniqueName == null) {
			if (other.mUniqueName != null)
				return false;
		} else if (!mUniqueName.equals(other.mUniqueName))
			return false;
		return true;
	}

    /**
     * Returns the unique name, which LevelManager fills with the level's file name without its
     * extension.
     */
    public String getLevelName() {
        return mUniqueName;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

}
