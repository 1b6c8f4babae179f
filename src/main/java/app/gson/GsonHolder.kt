/*
 * Holds one shared Gson instance for callers to reuse instead of building their own.
 */
package app.gson

import com.google.gson.Gson

abstract class GsonHolder {

    companion object {
        val gson: Gson = Gson()
    }
}
