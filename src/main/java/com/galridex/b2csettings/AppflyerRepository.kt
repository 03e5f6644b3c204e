/*
 * Stores a fixed set of conversion values in a Preferences DataStore and reads them back as a
 * flow. setAppContext must run before any other call, because each DataStore access goes through
 * the lateinit context and throws UninitializedPropertyAccessException until it is set.
 * saveToDataStore writes all eleven keys in one atomic edit, clearDatastore empties the file, and
 * getConversionData observes the results of both.
 */
package com.galridex.b2csettings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow

object AppflyerRepository {
    private lateinit var context: Context
    /**
     * The delegate yields one DataStore per process for this file name, shared by every call made
     * through the stored context.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "appsFlyerData")

    fun setAppContext(context: Context){
        this.context = context
    }

    suspend fun saveToDataStore(appsFlyerData: Map<String, Any?>) {
        val zoneKey = stringPreferencesKey("zone")
        val lpKey = stringPreferencesKey("lp")
        val campaignKey = stringPreferencesKey("campaign")
        val var2Key = stringPreferencesKey("var2")
        val memberKey = stringPreferencesKey("member")
        val channelKey = stringPreferencesKey("channel")
        val var1Key = stringPreferencesKey("var1")
        val var3Key = stringPreferencesKey("var3")
        val var8Key = stringPreferencesKey("var8")
        val var10Key = stringPreferencesKey("var10")
        val var6Key = stringPreferencesKey("var6")

        context.dataStore.edit { preferences ->
            preferences[zoneKey] = "${appsFlyerData["zone"]}"
            preferences[lpKey] = "${appsFlyerData["lp"]}"
            preferences[campaignKey] = "${appsFlyerData["campaign"]}"
            preferences[var2Key] = "${appsFlyerData["var2"]}"
            preferences[memberKey] = "${appsFlyerData["member"]}"
            preferences[channelKey] = "${appsFlyerData["channel"]}"
            preferences[var1Key] = "${appsFlyerData["var1"]}"
            preferences[var3Key] = "${appsFlyerData["var3"]}"
            preferences[var8Key] = "${appsFlyerData["var8"]}"
            preferences[var10Key] = "${appsFlyerData["var10"]}"
            preferences[var6Key] = "${appsFlyerData["var6"]}"

        }
    }

    suspend fun clearDatastore(){
        // Removes every key in this file, including any that saveToDataStore never wrote.
        context.dataStore.edit { it.clear() }
    }

    /**
     * Each Preferences snapshot; the flow emits again after every edit or clear.
     */
    suspend fun getConversionData(): Flow<Preferences> = context.dataStore.data
}
