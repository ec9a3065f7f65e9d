/*
 * UserEntity wraps an optional UserinfoBean, and UserinfoBean is Parcelable so it can travel
 * between Android components. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the hook Android uses to rebuild
 * instances and arrays.
 */
package com.prirerex.pajs.bean

import android.os.Parcel
import android.os.Parcelable

class UserEntity {
    var userinfo: UserinfoBean? = null

    class UserinfoBean() : Parcelable {
        /**
         * Each read must match writeToParcel's order and type field for field, or every later
         * value is misread.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            username = parcel.readString()
            nickname = parcel.readString()
            mobile = parcel.readString()
            avatar = parcel.readString()
            // readLong always yields a number, so a null score comes back as 0, not null.
            score = parcel.readLong()
            token = parcel.readString()
            user_id = parcel.readInt()
            user_type = parcel.readInt()
            createtime = parcel.readInt()
            expiretime = parcel.readInt()
            expires_in = parcel.readInt()
            commnum = parcel.readInt()
            kefushouji = parcel.readString()

        }

        var id = 0
        var username: String? = null
        var nickname: String? = null
        var mobile: String? = null
        var avatar: String? = null
        var score: Long? = null
        var token: String? = null
        var user_id = 0
        var user_type = 0
        var createtime = 0
        var expiretime = 0
        var expires_in = 0
        var commnum = 0
        var kefushouji : String? =null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(username)
            parcel.writeString(nickname)
            parcel.writeString(mobile)
            parcel.writeString(avatar)
            // A null score is written as 0, which keeps the Parcel layout fixed at one long.
            parcel.writeLong(score ?: 0)
            parcel.writeString(token)
            parcel.writeInt(user_id)
            parcel.writeInt(user_type)
            parcel.writeInt(createtime)
            parcel.writeInt(expiretime)
            parcel.writeInt(expires_in)
            parcel.writeInt(commnum)
            parcel.writeString(kefushouji)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
         * unparcel this class.
         */
        companion object CREATOR : Parcelable.Creator<UserinfoBean> {
            override fun createFromParcel(parcel: Parcel): UserinfoBean {
                return UserinfoBean(parcel)
            }

            /**
             * Returns an array of the requested size with every slot null.
             */
            override fun newArray(size: Int): Array<UserinfoBean?> {
                return arrayOfNulls(size)
            }
        }


    }
}
