/*
 * Models a paged server response: an envelope with a status code, message, path and timestamp
 * wraps a Data page whose records list holds Record items. Only Record implements Parcelable,
 * writing its fields to a Parcel and rebuilding them through its CREATOR, so those two methods
 * must agree on field order.
 */
package com.ralteria.slkbapp.entitys

import android.os.Parcel
import android.os.Parcelable

data class FreebieBean(
    var code: Int,
    var data: Data,
    var extra: Extra,
    var message: String,
    var path: String,
    var timestamp: String
    ) {
    data class Data(
        var current: String,
        var pages: String,
        var records: List<Record>,
        var searchCount: String,
        var size: String,
        var total: String
    ) {
        /**
         * Defaults exist only for the counters, the flags, descIntroduce and name; id, the insert
         * and update fields, sortNum, url and version must always be supplied.
         */
        data class Record(
            var baseRead: Int = 0,
            var delFlag: Int=1,
            var descIntroduce: String = "",
            var flag: Int=1,
            var id: String,
            var insertBy: String,
            var insertDate: String,
            var lastUpdateBy: String,
            var lastUpdateDate: String,
            var name: String="",
            var realRead: Int=0,
            var sortNum: String,
            var url: String,
            var version: String
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Fields are written in declaration order with matching types; createFromParcel reads
             * them in that same order, so reordering or adding a field in one method without the
             * other shifts every later value.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(baseRead)
                parcel.writeInt(delFlag)
                parcel.writeString(descIntroduce)
                parcel.writeInt(flag)
                parcel.writeString(id)
                parcel.writeString(insertBy)
                parcel.writeString(insertDate)
                parcel.writeString(lastUpdateBy)
                parcel.writeString(lastUpdateDate)
                parcel.writeString(name)
                parcel.writeInt(realRead)
                parcel.writeString(sortNum)
                parcel.writeString(url)
                parcel.writeString(version)
            }

            companion object CREATOR : Parcelable.Creator<Record> {
                override fun createFromParcel(parcel: Parcel): Record {
                    // The !! calls hold for parcels written by writeToParcel, since every String
                    // property is non-null; a parcel holding a null string at one of these
                    // positions throws a NullPointerException here.
                    return Record(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                /**
                 * Parcel uses this when reading Record arrays; every slot starts as null until
                 * filled.
                 */
                override fun newArray(size: Int): Array<Record?> {
                    return arrayOfNulls<Record?>(size)
                }
            }
        }

    }
    class Extra
}
