package app.config

import app.network.retrofit.RetrofitHolder
import net.ellazo.ApiService

// Returns the cached service instance, creating and caching it on first use.
@Suppress("unused")
internal val RetrofitHolder.commentApi: ApiService
    get() {
        val cached = serviceCache[ApiService::class]
        if (cached != null) return cached as ApiService
        val created = retrofit.create(ApiService::class.java)
        // Stored under the same class key as the lookup, so later reads return this same instance.
        serviceCache[ApiService::class] = created!!
        return created
    }
