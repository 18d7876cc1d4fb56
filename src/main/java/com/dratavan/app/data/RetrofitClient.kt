/*
 * Declares the two calls of the links API and builds one shared Retrofit client for them, with
 * Gson turning JSON bodies into LinkResponse. The server address is read once, when RetrofitClient
 * is first used.
 */
package com.dratavan.app.data

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LinkApi {

    @GET("links")
    suspend fun getLinks(): LinkResponse

    @POST("click")
    suspend fun clickLink(

        @Body body: Map<String, Int>
    )
}

object RetrofitClient {

    // The system property nksg.api.url points the app at its server.
    val api: LinkApi =
        Retrofit.Builder()
            .baseUrl(System.getProperty("nksg.api.url", "http://127.0.0.1:8080/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(LinkApi::class.java)
}
