/*
 * Carries four Ints between screens through a Parcel; writeToParcel and the Parcel constructor
 * handle them in the same order.
 */
package com.prirerex.pajs.bean

import android.os.Parcel
import android.os.Parcelable

class TaskEntity() : Parcelable {
    /**
     * Reads must follow writeToParcel's order (point, errorNum, percentage, jifen); swapping two
     * reads would silently swap their values.
     */
    constructor(parcel: Parcel) : this() {
        point = parcel.readInt()
        errorNum = parcel.readInt()
        percentage = parcel.readInt()
        jifen = parcel.readInt()
    }

    var point = 0
    var errorNum = 0
    var percentage = 0
    var jifen = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(point)
        parcel.writeInt(errorNum)
        parcel.writeInt(percentage)
        parcel.writeInt(jifen)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the name Android looks up to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TaskEntity> {
        override fun createFromParcel(parcel: Parcel): TaskEntity {
            return TaskEntity(parcel)
        }

        override fun newArray(size: Int): Array<TaskEntity?> {
            return arrayOfNulls(size)
        }
    }
}
