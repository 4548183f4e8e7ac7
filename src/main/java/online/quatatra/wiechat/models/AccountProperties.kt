/*
 * Holds one user's account record, read from JSON through Gson field names, stored as a row of the
 * Room table account_properties keyed by pk, and passed between Android components as a
 * Parcelable. Equality and hashing are overridden so two records match on every field except
 * imageURI.
 */
package online.quatatra.wiechat.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * is_admin from JSON is stored in the column named isPro, so queries on this table must use that
 * column name.
 */
@Parcelize
@Entity(tableName = "account_properties")
data class AccountProperties(
    @Expose
    @SerializedName("pk")
    @PrimaryKey
    var pk: Long,

    @Expose
    @SerializedName("email")
    var email: String,

    @Expose
    @SerializedName("username")
    var username: String,

    @Expose
    @SerializedName("town_id")
    var townId: Long,

    @Expose
    @SerializedName("town")
    var town: String,

    @Expose
    @SerializedName("school_id")
    var schoolId: Long,

    @Expose
    @SerializedName("school")
    var school: String,

    @Expose
    @SerializedName("imageURI")
    var imageURI: String,

    @Expose
    @SerializedName("is_admin")
    @ColumnInfo(name = "isPro")
    var isAdmin: Boolean,

    ) : Parcelable {

    // imageURI is not taken into account when comparing or hashing
    override fun equals(other: Any?): Boolean {
        // A null other gives a null class here, so null compares unequal.
        if (javaClass != other?.javaClass) return false

        other as AccountProperties

        if (pk != other.pk) return false
        if (email != other.email) return false
        if (username != other.username) return false
        if (townId != other.townId) return false
        if (town != other.town) return false
        if (schoolId != other.schoolId) return false
        if (school != other.school) return false
        if (isAdmin != other.isAdmin) return false

        return true
    }

    /**
     * Hashes the same eight fields that equals compares, so records differing only in imageURI
     * share a hash.
     */
    override fun hashCode(): Int =
        listOf(pk, email, username, townId, town, schoolId, school, isAdmin).hashCode()
}
