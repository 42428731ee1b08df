package app.profile.filter

import app.util.AppHelper

interface OptionsSource {

    fun getHeader(): String
    fun getSelectionMode(): SelectionMode{
        return SelectionMode.SINGLE
    }
    fun getHint(): String{
        return ""
    }
    fun validateValue(value:String){}

    /**
     * The default limit is 200 dp converted to pixels, so its value depends on the screen density.
     */
    fun getMaxLength(): Int {
        return AppHelper.dpToPxInt(200)
    }

    fun getChoices(): Array<String>{
        return arrayOf()
    }

    /**
     * Implementers must supply the header and index lookup. Everything else has a default; the
     * option values and placeholder are read only in DOUBLE mode.
     */
    fun getOptionValues(): Array<String> = arrayOf()
    fun getPlaceholder(): String = ""
    fun getDataIndexFromCollection(value: String, offset: Int = 0): Int

}
