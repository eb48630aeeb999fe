/*
 * Wraps a String ConfigStore with an in-memory copy, so a load after a save returns the saved
 * value without reading the store again.
 */
package com.syneren.templateproject.datasource.local

import app.config2.ConfigStore

class PushConfig : ConfigStore<String>() {

    // In-memory copy of the last saved value
    private var cachedValue: String? = null

    override fun loadConfig(): String? {
        return cachedValue ?: super.loadConfig()
    }

    override fun saveConfig(value: String?) {
        super.saveConfig(value)
        // Set only after super.saveConfig returns, so a save that throws leaves the old copy in
        // place.
        cachedValue = value
    }

}
