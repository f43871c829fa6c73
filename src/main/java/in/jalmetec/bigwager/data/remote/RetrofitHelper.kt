/*
 * Builds a Retrofit client for the form-encoded upload_fcm POST. Its base URL is read from the
 * app's settings preferences each time apiService is called.
 */
package `in`.jalmetec.bigwager.data.remote

import android.content.Context

import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("upload_fcm")
    suspend fun uploadFcm(@FieldMap data: HashMap<String, String>)
}

object RetrofitHelper {
    const val SETTINGS = "settings"
    /** The setting that points the API elsewhere, e.g. at a server on this machine. */
    const val BASE_URL_KEY = "api_base_url"
    const val DEFAULT_BASE_URL = "https://portal.example/"

    /**
     * A new client is built per call, so a changed api_base_url takes effect on the next call.
     * Retrofit rejects a base URL that does not end in a slash.
     */
    fun apiService(context: Context): ApiService = Retrofit.Builder()
        .baseUrl(
            context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(BASE_URL_KEY, DEFAULT_BASE_URL)!!
        )
        .build()
        .create(ApiService::class.java)
}
