/*
 * Parcels the endpoint and token as two strings, URL first, and createFromParcel reads them back
 * in that same order.
 */
package eu.wellevex.sdk.base.model

import android.os.Parcel
import android.os.Parcelable

import java.net.URL

/**
 * The backend endpoint and the bearer token of one identification, passed to the screen as an
 * Intent extra.
 */
class Environment(val url: URL, val authorization: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The URL travels as its string form and is parsed again on the other side.
        dest.writeString(url.toString())
        dest.writeString(authorization)
    }

    companion object CREATOR : Parcelable.Creator<Environment> {
        /**
         * Must read in write order; the URL constructor rejects a string it cannot parse, and the
         * !! throws if the token string is null.
         */
        override fun createFromParcel(source: Parcel): Environment =
            Environment(URL(source.readString()), source.readString()!!)

        override fun newArray(size: Int): Array<Environment?> = arrayOfNulls(size)
    }
}
