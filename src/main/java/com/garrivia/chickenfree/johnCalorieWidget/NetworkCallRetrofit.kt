/*
 * Wraps Retrofit over OkHttp to send HTTP requests whose responses come back as plain strings, and
 * hands each outcome to a callback as a Result<String>. NetworkCallBuilder assembles the OkHttp
 * client (timeouts, optional cache, an interceptor from APIExecutor, optional body logging) and
 * the Retrofit service. It passes these, with a retry policy, to the private constructor.
 * executeRequest picks the ApiService2 method for the HTTP verb, and enqueueWithRetry runs clones
 * of that call, rescheduling retryable failures on a single-thread scheduler with capped
 * exponential backoff. fetchImportRecipeStatus and its suspending wrapper are a fixed GET built on
 * executeRequest.
 */
package com.garrivia.chickenfree.johnCalorieWidget

import android.util.Log
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cache
import okhttp3.FormBody
import com.garvatia.web_service.APIExecutor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The constructor is private, so instances come only from NetworkCallBuilder.build(), either
 * directly or through create().
 */
class NetworkCallRetrofit private constructor(
    private val retrofit: Retrofit,
    private val api: ApiService2,
    private val defaultHeaders: Map<String, String>,
    private val retryPolicy: RetryPolicy?
) {
    companion object {
        private val EMPTY_BODY = "".toRequestBody("text/plain; charset=utf-8".toMediaType())
        private val defaultUserIds= arrayOf("john","johnbc")
        private val requestCounter=AtomicInteger(0)
        /**
         * Gives the standard setup: logging on and two retries, with delays starting at 800 ms and
         * capped at 4000 ms.
         */
        fun create(cache: Cache? = null): NetworkCallRetrofit {
            val builder = NetworkCallBuilder()
            builder.setCache(cache)
            builder.setLoggingEnabled(true)
            builder.setRetryPolicy(RetryPolicy(maxRetries = 2, baseDelayMs = 800, maxDelayMs = 4000))
            return builder.build()
        }

    }
    enum class HttpMethod { GET, POST, PUT, PATCH, DELETE }

    /**
     * maxRetries counts extra attempts after the first, so 0 disables retrying. retryOnFailure
     * gates only transport failures, while HTTP statuses are matched against retryOnStatuses (by
     * default 500–599 plus 408 and 429).
     */
    data class RetryPolicy(
        val maxRetries: Int = 0,
        val baseDelayMs: Long = 800,
        val maxDelayMs: Long = 4000,
        val retryOnStatuses: Set<Int> = (500..599).toSet() + setOf(408, 429),
        val retryOnFailure: Boolean = true
    )

    class NetworkCallBuilder {
        private var baseUrl: String = "https://widget-api.example/"
        private var connectTimeoutMs: Long = 10_000
        private var readTimeoutMs: Long = 15_000
        private var writeTimeoutMs: Long = 15_000
        private var callTimeoutMs: Long = 0 // 0 = no overall call timeout
        private var cache: Cache? = null
        private var loggingEnabled: Boolean = true
        private var followRedirects: Boolean = true
        private var followSslRedirects: Boolean = true
        private var defaultHeaders: Map<String, String> = emptyMap()
        private var retryPolicy: RetryPolicy? = RetryPolicy(maxRetries = 2)

        fun setCache(cache: Cache?) {
            this.cache = cache
        }

        fun setLoggingEnabled(loggingEnabled: Boolean) {
            this.loggingEnabled = loggingEnabled
        }

        fun setRetryPolicy(retryPolicy: RetryPolicy?) {
            this.retryPolicy = retryPolicy
        }

        fun build(): NetworkCallRetrofit {
            val okBuilder = OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                .followRedirects(followRedirects)
                .followSslRedirects(followSslRedirects)

            // OkHttp's own default applies when no call timeout is set here.
            if (callTimeoutMs > 0) okBuilder.callTimeout(callTimeoutMs, TimeUnit.MILLISECONDS)
            cache?.let { okBuilder.cache(it) }
            // This interceptor is added before the logging one, so it sits earlier in OkHttp's
            // application-interceptor chain.
            okBuilder.addInterceptor(APIExecutor.testServer)

            if (loggingEnabled) {
                val logging = HttpLoggingInterceptor().apply {
                    // BODY level logs full headers and bodies of every request and response,
                    // including the x-user-id header.
                    level = HttpLoggingInterceptor.Level.BODY
                }
                okBuilder.addInterceptor(logging)
            }

            val client = okBuilder.build()

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()

            // Retrofit generates the ApiService2 implementation at runtime from its annotations.
            val api = retrofit.create(ApiService2::class.java)
            return NetworkCallRetrofit(retrofit, api, defaultHeaders, retryPolicy)
        }
    }

    /**
     * This thread only waits out backoff delays and re-enqueues; the requests themselves run on
     * OkHttp's dispatcher.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Attempt is zero-based, so with maxRetries = 2 attempts 0 and 1 may retry and attempt 2
     * reports its error.
     */
    private fun hasRetryAttemptsLeft(attempt: Int): Boolean =
        retryPolicy?.let { it.retryOnFailure && attempt < it.maxRetries } ?: false

    private fun shouldRetryCode(code: Int, attempt: Int): Boolean =
        retryPolicy?.let { attempt < it.maxRetries && it.retryOnStatuses.contains(code) } ?: false

    // Exponential backoff capped at maxDelayMs
    private fun scheduleRetry(callToRetry: Call<String>, cb: (Result<String>) -> Unit, nextAttempt: Int) {
        val policy = retryPolicy ?: return
        // With base 800 and max 4000, nextAttempt 1, 2, 3 and 4 give 800, 1600, 3200 and then 4000
        // (6400 capped).
        val delay = minOf(policy.maxDelayMs, policy.baseDelayMs * (1L shl (nextAttempt - 1)))
        scheduler.schedule({ enqueueWithRetry(callToRetry, cb, nextAttempt) }, delay, TimeUnit.MILLISECONDS)
    }

    private fun enqueueWithRetry(
        baseCall: Call<String>,
        cb: (Result<String>) -> Unit,
        attempt: Int = 0
    ): Call<String> {
        // Clone so each attempt/retry gets a fresh call
        val callClone = baseCall.clone()
        // Callbacks run through Retrofit's callback executor, which on Android is the main thread
        // by default, even for retries enqueued from the scheduler thread.
        callClone.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                if (hasRetryAttemptsLeft(attempt)) {
                    scheduleRetry(baseCall, cb, attempt + 1)
                } else {
                    // A non-IOException is rewrapped with only its message, so its original type
                    // and cause are not kept.
                    cb(Result.failure(if (t is IOException) t else IOException(t.message)))
                }
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    // A 2xx response whose converted body is null is reported as a failure rather
                    // than as an empty success.
                    response.body()?.let { cb(Result.success(it)) }
                        ?: cb(Result.failure(IOException("Empty body")))
                } else {
                    // Only statuses in retryOnStatuses retry, so for example a 404 fails at once.
                    if (shouldRetryCode(response.code(), attempt)) {
                        scheduleRetry(baseCall, cb, attempt + 1)
                    } else {
                        // The error body is read as a string and appended to the exception message
                        // as "HTTP code: body".
                        cb(Result.failure(HttpException(response.code(), response.errorBody()?.string())))
                    }
                }
            }
        })
        // This is the first attempt's clone; each retry enqueues a new clone of baseCall that the
        // caller never receives.
        return callClone
    }

    // Suspending wrapper around fetchImportRecipeStatus
    suspend fun awaitMainAPIData(userId: String, appname: String): Result<String> =
        suspendCancellableCoroutine { cont ->
            fetchImportRecipeStatus(userId,appname) { result ->
                cont.resume(result) {}
            }
        }


    // Fetches the import-recipe status for the given user and app
    fun fetchImportRecipeStatus(userId:String,appName:String,
        cb: (Result<String>) -> Unit
    ): Call<String> {
        // The relative path resolves against the Retrofit base URL, and the user and app identify
        // the caller through headers.
        return executeRequest(
            method = HttpMethod.GET,
            urlOrPath = "api/actions/import_recipe/status",
            headers = mapOf("x-user-id" to userId,"x-app-name" to appName, "Accept" to "application/json"),
            callback = cb
        )
    }

    // Generic request executor for all HTTP methods
    fun executeRequest(
        method: HttpMethod = HttpMethod.GET,
        urlOrPath: String,
        headers: Map<String, String> = emptyMap(),
        query: Map<String, String> = emptyMap(),
        jsonBody: String? = null,
        formFields: Map<String, String>? = null,
        callback: (Result<String>) -> Unit
    ): Call<String> {
        // In Kotlin map addition the right side wins, so per-call headers replace defaults with
        // the same key.
        val mergedHeaders = defaultHeaders + headers
        Log.d("WIDGET2", "NET request \u2192 $method $urlOrPath headers=${mergedHeaders.keys} query=${query.keys}")
        // jsonBody takes precedence, so formFields are ignored whenever both are given.
        val body: RequestBody? = when {
            jsonBody != null -> jsonBody.toRequestBody("application/json; charset=utf-8".toMediaType())
            formFields != null -> FormBody.Builder().apply {
                formFields.forEach { (k, v) -> add(k, v) }
            }.build()
            else -> null
        }

        // A GET never sends a body, so any jsonBody or formFields passed with GET are dropped.
        val baseCall: Call<String> = when (method) {
            HttpMethod.GET -> api.getRequest(urlOrPath, mergedHeaders, query)
            HttpMethod.POST -> api.postRequest(urlOrPath, mergedHeaders, query, body ?: EMPTY_BODY)
            HttpMethod.PUT -> api.putRequest(urlOrPath, mergedHeaders, query, body ?: EMPTY_BODY)
            HttpMethod.PATCH -> api.patchRequest(urlOrPath, mergedHeaders, query, body ?: EMPTY_BODY)
            // DELETE has two service methods because Retrofit needs hasBody fixed in the
            // annotation.
            HttpMethod.DELETE -> {
                if (body != null) api.deleteWithBody(urlOrPath, mergedHeaders, query, body)
                else api.deleteRequest(urlOrPath, mergedHeaders, query)
            }
        }
        // Starts at attempt 0.
        return enqueueWithRetry(baseCall, callback)
    }
    interface ApiService2 {

        @GET
        fun getRequest(
            @Url urlOrPath: String,
            @HeaderMap headers: Map<String, String>,
            @QueryMap(encoded = true) query: Map<String, String>
        ): Call<String>

        @POST
        fun postRequest(
            @Url urlOrPath: String,
            @HeaderMap headers: Map<String, String>,
            @QueryMap(encoded = true) query: Map<String, String>,
            @Body body: RequestBody
        ): Call<String>

        // PUT/PATCH/DELETE variants
        @PUT
        fun putRequest(
            @Url urlOrPath: String,
            @HeaderMap headers: Map<String, String>,
            @QueryMap(encoded = true) query: Map<String, String>,
            @Body body: RequestBody
        ): Call<String>

        @PATCH
        fun patchRequest(
            @Url urlOrPath: String,
            @HeaderMap headers: Map<String, String>,
            @QueryMap(encoded = true) query: Map<String, String>,
            @Body body: RequestBody
        ): Call<String>

        @HTTP(method = "DELETE", hasBody = false)
        fun deleteRequest(
            @Url urlOrPath: String,
            @HeaderMap headers: Map<String, String>,
            @QueryMap(encoded = true) query: Map<String, String>
        ): Call<String>

        @HTTP(method = "DELETE", hasBody = true)
        fun deleteWithBody(
            @Url urlOrPath: String,
            @HeaderMap headers: Map<String, String>,
            @QueryMap(encoded = true) query: Map<String, String>,
            @Body body: RequestBody
        ): Call<String>
    }


    /**
     * The message embeds the status code and, when present, the error body.
     */
    class HttpException(private val statusCode: Int, body: String?) : IOException("HTTP $statusCode${if (body != null) ": $body" else ""}")
}
