/*
 * Holds a current city and a saved copy of it. selectCity sets both, setCity changes only the
 * current one, and commitCity resets the current city to the saved one. hasCity is false for an
 * empty or whitespace-only name.
 */
package app.profile

object CitySelection {
    private var city: String = ""
    private var savedCity: String = ""
    
    init {
        CitySelection.city = ""
        CitySelection.savedCity = ""
    }
    
    fun commitCity() {
        CitySelection.city = CitySelection.savedCity
    }
    
    fun getCity(): String {
        return CitySelection.city
    }
    
    fun hasCity(): Boolean {
        return !CitySelection.city.isBlank()
    }
    
    fun clearCity() {
        CitySelection.savedCity = ""
        CitySelection.city = ""
    }
    
    fun setCity(city: String) {
        CitySelection.city = city
    }
    
    fun selectCity(pCity: String) {
        CitySelection.city = pCity
        CitySelection.savedCity = pCity
    }
}
