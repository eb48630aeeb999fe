/*
 * Holds a token in a ConfigStore with an in-memory copy: save fills it, load prefers it and clear
 * empties it.
 */
package com.syneren.templateproject.datasource.local

import app.config2.ConfigStore

class TokenConfig : ConfigStore<String>() {

    // In-memory copy of the last saved token
    private var cachedToken: String? = null

    override fun loadConfig(): String? {
        return cachedToken ?: super.loadConfig()
    }

    override fun saveConfig(value: String?) {
        super.saveConfig(value)
        cachedToken = value
    }

    override fun clear() {
        // Emptied first, so the next load reads the store instead of returning the old token.
        cachedToken = null
        super.clear()
    }

}
