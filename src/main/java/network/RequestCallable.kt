/*
 * Runs one JSON HTTP request as a Callable and returns a TaggedValue holding a success flag, the
 * status code and the parsed body. Builder gathers the URL, method, application id, timeout and
 * the optional token, body, query parameters and cookie flag; build() puts them into a new
 * RequestCallable. call() goes through executeWithRetry, which reruns execute() when it throws.
 * execute() adds query parameters for GET, opens the connection through ConnectionFactory, writes
 * the body for POST and parses a 2xx response. It closes the stream and disconnects in a finally
 * block.
 */
package network

import android.util.Log
import app.network.ConnectionFactory
import auth.AuthToken
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.IllegalCharsetNameException
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable

class RequestCallable private constructor(
        private val url:URL,
        private val method:String,
        private val applicationId:String,
        private val timeOut: Int
) : Callable<TaggedValue> {

    /**
     * These four fields stay null or false unless build() sets them after construction, and a null
     * value means that part is left out of the request.
     */
    private var body:JSONObject?=null
    private var urlParameters:List<Pair<String,Any>>?=null
    private var authToken: AuthToken?=null
    private var sendCookies:Boolean = false

    /**
     * One first attempt plus up to three retries via executeWithRetry(3): four attempts and three
     * 300 ms pauses at most. Only thrown exceptions retry; a non-2xx status returns normally.
     */
    @Throws(Exception::class)
    override fun call():TaggedValue{
        return executeWithRetry(3)
    }

    /**
     * Recursion counts retries down to zero and then rethrows. An InterruptedException is rethrown
     * at once, and so is any exception raised while the thread's interrupt flag is set.
     * Thread.sleep can itself throw InterruptedException from inside the catch block, and that
     * ends the retries too.
     */
    private fun executeWithRetry(retries: Int):TaggedValue {
        return try {
            execute()
        }catch(e:Exception){
            if (retries<=0 || e is InterruptedException || Thread.currentThread().isInterrupted){
                throw e
            }else{
                Thread.sleep(300)
                executeWithRetry( retries - 1)
            }
        }
    }

    @Throws(Exception::class)
    private fun execute():TaggedValue{


        // Only GET reads urlParameters, so a POST ignores them. For example, [("q","a b"),("n",2)]
        // becomes "?q=a+b&n=2", because URLEncoder encodes a space as '+' and each value is turned
        // into a string with toString().
        val requestURL:URL = if(method == "GET") {
          if(urlParameters == null){
              url
          }else{
              val parameters = StringBuilder()
              try {
                  var first = true
                  urlParameters?.forEach {
                      val key: String = it.first
                      val value: String = it.second.toString()
                      if (first) {
                          parameters.append("?")
                          first = false
                      } else {
                          parameters.append("&")
                      }
                      try {
                          val enc: String = StandardCharsets.UTF_8.name()
                          parameters.append(URLEncoder.encode(key, enc))
                          parameters.append("=")
                          parameters.append(URLEncoder.encode(value, enc))

                      } catch (e: IllegalCharsetNameException) {
                          //this should never happen
                          Log.w("RequestCallable", e)
                          parameters.append(URLEncoder.encode(key, "UTF-8"))
                          parameters.append("=")
                          parameters.append(URLEncoder.encode(value, "UTF-8"))

                      } catch (e: UnsupportedEncodingException) {
                          Log.w("RequestCallable", e)
                          //this should never happen
                          parameters.append(key)
                          parameters.append("=")
                          parameters.append(value)
                      }
                  }
              }catch(e:Exception){
                  Log.w("RequestCallable",e)
              }
              if(parameters.isNotEmpty()) {
                  // The query-only string is resolved against the base URL as a relative spec.
                  URL(url,parameters.toString())
              }else{
                  url
              }

          }
        }else{
            url
        }

        // The timeout passes to the factory and is also set on the connection for both the connect
        // and read phases.
        val connection: HttpURLConnection = ConnectionFactory.openConnectionWithCookies(requestURL,applicationId,timeOut,sendCookies)
        connection.connectTimeout = timeOut
        connection.readTimeout = timeOut
        connection.requestMethod = method
        // Redirects are not followed, so a 3xx status falls outside the 2xx range and returns a
        // failed TaggedValue.
        connection.instanceFollowRedirects = false
        connection.useCaches = false
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        var inputStream: BufferedInputStream? = null
        return try {
            // The Authorization header is added only when a token was given.
            authToken?.apply {
                connection.setRequestProperty("Authorization", authorizationHeader())
            }

            // A POST without a body still sets doOutput but writes nothing.
            if (method == "POST") {
                connection.doOutput = true
                body?.let {
                    val out = connection.outputStream
                    val writer = BufferedWriter(OutputStreamWriter(out, "UTF-8"))
                    writer.write(it.toString())
                    writer.flush()
                    writer.close()
                    out.close()
                }
            } else if (method == "GET") {
                connection.doInput = true
                connection.doOutput = false
            } else {
                // Any method other than GET or POST throws here, after the connection is opened.
                // Being an ordinary exception, it passes through the retry path in
                // executeWithRetry.
                throw IllegalArgumentException("http method $method is not supported")
            }

            // Thread.interrupted() clears the flag, so interruption is turned into an
            // InterruptedException, and executeWithRetry rethrows that by its type.
            if (Thread.interrupted()) {
                throw InterruptedException()
            }

            connection.connect()

            if (Thread.interrupted()) {
                throw InterruptedException()
            }

            val responseCode: Int = connection.responseCode

            // Success means a status from 200 to 299, both included.
            if (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= 299) {
                inputStream = BufferedInputStream(connection.inputStream)
                val responseBodyString: String = readBody(inputStream)
                // A body starting with '[' is parsed as an array, anything else as an object; an
                // empty body succeeds with no value.
                if (responseBodyString.isEmpty()) {
                    TaggedValue(true, connection.responseCode, null)
                } else if (responseBodyString.first() == '[') {
                    val responseArray: JSONArray = JSONArray(responseBodyString)
                    TaggedValue(true, connection.responseCode, responseArray)
                } else {
                    val responseObject: JSONObject = JSONObject(responseBodyString)
                    TaggedValue(true, connection.responseCode, responseObject)
                }

            } else {
                // On a non-2xx status the error body is not read, so the value is null.
                TaggedValue(false, connection.responseCode, null)
            }
        } finally {
            // Errors during cleanup are swallowed, so they never replace the returned value or an
            // exception already thrown.
            try {
                inputStream?.close()
                connection.disconnect()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Lines are joined with no separator, so line breaks in the body are dropped. That is harmless
     * for JSON whitespace but changes multi-line string content. The reader uses the platform
     * default charset.
     */
    private fun readBody(inputStream: BufferedInputStream): String {
        val reader = BufferedReader(InputStreamReader(inputStream))
        val sb = StringBuilder()
        reader.forEachLine { sb.append(it) }
        return sb.toString()
    }

    /**
     * The setters return this so calls can be chained, and the constructor defaults leave every
     * optional part off.
     */
    data class Builder(
            private var requestURL: URL,
            private var method: String,
            private var applicationId: String,
            private var timeOut: Int,
            private var authToken: AuthToken? = null,
            private var boydParameters:JSONObject? = null,
            private var urlParameters:List<Pair<String,Any>>? = null,
            private var sendCookies:Boolean=false
    ){
        fun setBody(params:JSONObject):Builder {
            this.boydParameters = params
            return this
        }

        fun enableSendCookies():Builder{
            this.sendCookies = true
            return this
        }

        fun setUrlParameters(params: List<Pair<String,Any>>):Builder{
            this.urlParameters = params
            return this
        }
        fun setAuthToken(authToken: AuthToken?):Builder
        {
            this.authToken = authToken
            return this
        }

        /**
         * Optional values are copied only when non-null, while sendCookies is always copied. Every
         * call to build() makes a new callable from the current builder state.
         */
        fun build(): RequestCallable {
            val callable = RequestCallable(requestURL,method,applicationId,timeOut)
            authToken?.let {
                callable.authToken = it
            }
            boydParameters?.let {
                callable.body = it
            }
            urlParameters?.let {
                callable.urlParameters = it
            }
            callable.sendCookies = sendCookies
            return callable
        }
    }
}
