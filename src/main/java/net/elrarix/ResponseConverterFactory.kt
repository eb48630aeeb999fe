/*
 * Plugs Gson into Retrofit in both directions. Request bodies are serialized to JSON, and
 * PageQuery's data fields are lifted to the top level. Responses are read as an envelope: code and
 * message, under either lowercase or capitalized keys, decide the outcome, only the data member is
 * deserialized, and non-success codes become ResultException.
 */
package net.elrarix

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 自定义响应数转换工厂
 */
class ResponseConverterFactory(private val gson: Gson) : Converter.Factory() {
    /**
     * 请求数据转换方法
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Returned for every parameter type and annotation set, so this factory serializes all
        // @Body values.
        return RequestBodyConverter(gson)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        @Suppress("UNCHECKED_CAST")
        return ResponseBodyConverter<Any>(gson, TypeToken.get(type) as TypeToken<Any>)
    }

    /**
     * Gson 请求数据转换器
     */
    class RequestBodyConverter(private val gson: Gson) : Converter<Any, RequestBody> {
        companion object {
            private val mediaType = "application/json; charset=UTF-8".toMediaType()
        }
        override fun convert(value: Any): RequestBody {
            if(value is PageQuery<*>){
                // 分页查询时把 data 中的字段展开到顶层
                val jo = gson.toJsonTree(value).asJsonObject
                val data = jo.getAsJsonObject("data")
                jo.remove("data")
                if (data != null) {
                    for (entry in data.entrySet()) {
                        // Example: offset 0, limit 10 and data {name: x} are sent with offset,
                        // limit and name side by side; a data field that shares a paging key's
                        // name replaces it, because add overwrites.
                        jo.add(entry.key, entry.value)
                    }
                }
                return jo.toString().toRequestBody(mediaType)
            }
            return gson.toJson(value).toRequestBody(mediaType)
        }
    }

    /**
     * 自定义 Gson 响应数据转换器
     *
     * @param T 目标对象类型
     */
    internal class ResponseBodyConverter<T>(private val gson: Gson, private val type: TypeToken<T>):
        Converter<ResponseBody, T?> {

        override fun convert(value: ResponseBody): T? {

            // string() consumes the body, and the root must be a JSON object or asJsonObject
            // throws.
            val rootObject = JsonParser.parseString(value.string()).asJsonObject

            // A missing or JSON-null code yields null, which matches no ResultCode and falls
            // through to the error branch.
            val code = (rootObject.get("code")?:rootObject.get("Code"))?.takeUnless { it.isJsonNull }?.asInt
            val message = (rootObject.get("message")?:rootObject.get("Message"))?.takeUnless { it.isJsonNull }?.asString
            when(code){
                ResultCode.SUCCESS.code -> {
                    // A missing data member returns null instead of failing; for example,
                    // {"code":100,"data":{...}} yields only the parsed data, and code and message
                    // are dropped.
                    return (rootObject.get("data")?:rootObject.get("Data"))?.let {
                        gson.getAdapter(type).fromJsonTree(it)
                    }
                }
                ResultCode.KICKED.code -> {
                    throw ResultException(ResultCode.KICKED, message?:"")
                }
                else -> {
                    throw ResultException(ResultCode.ERROR, message?:"")
                }
            }
        }
    }
}
