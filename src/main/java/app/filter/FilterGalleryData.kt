/*
 * Holds one set of gallery filter choices (photo-only flag, gender, city, country, game id,
 * availability bounds and relationship) as a value object with hand-written equality. equals and
 * hashCode use the same eight fields, so two instances built from identical choices are
 * interchangeable as map keys or set members.
 */
package app.filter

import app.countries.EnumRegistry

class FilterGalleryData(
        val usersWithPhoto: Boolean = true,
        val sex: EnumRegistry.Gender,
        val city: String,
        val country: EnumRegistry.Country,
        val gid: EnumRegistry.GameId,
        val availFrom: Int,
        val availTo: Int,
        val relationship: Short
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterGalleryData) return false
        if (usersWithPhoto != other.usersWithPhoto) return false
        if (sex != other.sex) return false
        if (city != other.city) return false
        if (country != other.country) return false
        if (gid != other.gid) return false
        if (availFrom != other.availFrom) return false
        if (availTo != other.availTo) return false
        if (relationship != other.relationship) return false

        return true
    }

    override fun hashCode(): Int {
        // The Boolean seeds the hash as 1 or 0, and each later field folds in with a factor of 31,
        // so field order changes the result: with true and all other terms 0, the hash is 31^7.
        var result = if (usersWithPhoto) 1 else 0
        result = 31 * result + sex.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + gid.hashCode()
        result = 31 * result + availFrom
        result = 31 * result + availTo
        // The Short relationship widens to Int here, so equal shorts always add the same term.
        result = 31 * result + relationship
        return result
    }

    override fun toString(): String {
        return "FilterGalleryData(" +
                "usersWithPhoto=$usersWithPhoto, " +
                "sex=$sex, " +
                "city=$city, " +
                "country=$country, " +
                "gid=$gid, " +
                "availFrom=$availFrom, " +
                "availTo=$availTo, " +
                "relationship=$relationship)"
    }
}
