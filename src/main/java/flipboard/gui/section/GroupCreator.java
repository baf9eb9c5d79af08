/*
 * Parcelable creator for Group; it rebuilds a group through Group's Parcel-and-byte constructor
 * and makes Group arrays.
 */
package flipboard.gui.section;

import android.os.Parcel;
import android.os.Parcelable;

    final class GroupCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new Group(in, (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Group[size];
        }
    }
