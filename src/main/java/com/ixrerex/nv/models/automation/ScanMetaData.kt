/*
 * Carries metadata about a scan as mutable, nullable properties, and lets it move between Android
 * components as a Parcel or through Java serialization. writeToParcel writes the nine properties
 * in a fixed order, and Creator.createFromParcel reads them back in that same order into the
 * constructor, so the two lists must be changed together.
 */
package com.ixrerex.nv.models.automation

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

data class ScanMetaData(
    var country: String? = null,
    var idType: String? = null,
    var channel: String? = null,
    var scanReference: String? = null,
    var startedAt: Date? = null,
    var merchant: String? = null,
    var captureType: String? = null,
    var mobileDeviceDetails: String? = null,
    var prefilledData: Any? = null
) : Parcelable, Serializable {

    /**
     * Only scanReference is printed, so the other properties never appear in logs that use this
     * text.
     */
    override fun toString(): String {
        return "ScanMetaData{" +
            "scanReference='" + scanReference + '\'' +
            '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeString(idType)
        parcel.writeString(channel)
        parcel.writeString(scanReference)
        // The Date is written as a Serializable and cast back to Date? on read, so a null
        // startedAt comes back as null.
        parcel.writeSerializable(startedAt)
        parcel.writeString(merchant)
        parcel.writeString(captureType)
        parcel.writeString(mobileDeviceDetails)
        parcel.writeValue(prefilledData)
    }

    class Creator : Parcelable.Creator<ScanMetaData> {
        override fun createFromParcel(`in`: Parcel): ScanMetaData {
            return ScanMetaData(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readSerializable() as Date?,
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readValue(Any::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ScanMetaData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScanMetaData> = Creator()
    }
}
