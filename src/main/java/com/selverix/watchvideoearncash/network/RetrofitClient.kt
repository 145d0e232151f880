package com.selverix.watchvideoearncash.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // 1. Base URL (End me '/' zaroori hai)
    private val BASE_URL = System.getProperty("api.base.url") ?: "https://www.api-host.example/"

    /**
     * Default OkHttp settings: no interceptors and the builder's default timeouts.
     */
    private val client = OkHttpClient.Builder()
        .build()

    // 2. ApiService Instance (Lazy Loading)
    val apiService: ApiService by lazy {
        // Runs on first access to apiService only; later reads reuse the same instance.
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create()) // Parses JSON with Gson
            .build()
            .create(ApiService::class.java)
    }
}
