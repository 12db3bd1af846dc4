/*
 * Turns request parameter objects into string maps by reflection. AbsRequestParams subclasses
 * declare plain fields. getFormParams and getUrlParams collect the instance's fields through
 * getAllParams, drop some of them according to the UrlParam, IgnoreVerify and AllowNull
 * annotations, and turn each value into a string in formatToMap. AbsJsonRequestParams leaves the
 * form and URL maps empty and supplies the body through getJson instead. Host and path stay
 * abstract in both.
 */
package com.evrario.network.params

import com.google.gson.Gson
import com.evrario.network.anno.AllowNull
import com.evrario.network.anno.UrlParam
import com.evrario.network.anno.isFieldNeedVerify
import org.json.JSONException
import java.lang.reflect.Field
import java.lang.reflect.Modifier

sealed class SealedRequestParams:RequestParams{
    override fun getHeaders(): Map<String, String> = super.getHeaders()
    /**
     * Field-based parameters: every non-static, non-synthetic field declared below this class
     * becomes a map entry named after the field.
     */
    abstract class AbsRequestParams: SealedRequestParams(){
        // Returns false only for an empty String value; any other type, and null, passes.
        @Throws(IllegalAccessException::class)
        private fun doEmptyVerify(field: Field):Boolean{
            field.get(this).let { s ->
                if (s is String) {
                    return s.toString().isNotEmpty()
                }
            }
            return true
        }
        // AllowNull fields always pass; any other field passes only while its current value is
        // non-null.
        @Throws(IllegalAccessException::class)
        private fun doNullVerify(field: Field):Boolean{
            return if (field.isAnnotationPresent(AllowNull::class.java)) {
               true
            } else {
                return field.get(this) != null
            }
        }
        // With isOnlyUrls set, only UrlParam fields are kept. Otherwise every field is kept,
        // UrlParam ones included. A later field with the same name overwrites an earlier entry in
        // the HashMap.
        private fun formatToMap(isOnlyUrls:Boolean = false):Map<String, String>{
            val map = HashMap<String, String>()
            for (field in getAllParams(javaClass)?: arrayListOf<Field>()) {
                // Fields are usually private, so access is opened before the reflective reads
                // below.
                field.isAccessible = true
                // Skip fields that are not url params (when only url params are wanted) and verified fields that are null
                if (isOnlyUrls && !field.isAnnotationPresent(UrlParam::class.java)
                    || field.isFieldNeedVerify() && !doNullVerify(field)) {
                    continue
                }
                val name = field.name
                val type = field.type
                val value = field.get(this)
                // Numbers, booleans and chars are stored through toString, e.g. an Int 3 becomes
                // "3". Strings are stored as they are. A verified empty String is left out.
                when (value) {
                    is Int, is Short, is Long, is Float, is Double, is Byte -> map[name] = value.toString()
                    is Boolean -> map[name] = value.toString()
                    is String -> {
                        if (!field.isFieldNeedVerify() || doEmptyVerify(field)) {
                            map[name] = value
                        }
                    }
                    is Char -> map[name] = value.toString()
                    else -> {
                        // Everything else, including a null that got past the checks above, is
                        // serialized by Gson using the field's declared type.
                        val data = Gson().toJson(value, type)
                        map[name] = data
                    }
                }
            }
            return map
        }
        // Recurses up the superclasses and stops at AbsRequestParams, whose own fields are left
        // out. For C extends B extends AbsRequestParams, the list holds B's fields followed by
        // C's. Because of that order, a C field named like a B field wins in formatToMap.
        private fun getAllParams(cls:Class<*>):List<Field>?{
            if(cls == AbsRequestParams::class.java){
                return null
            }
            val list = ArrayList<Field>()
            getAllParams(cls.superclass)?.let {
                list.addAll(it)
            }
            // Static constants and compiler-generated fields are excluded so they never show up as
            // parameters.
            list.addAll(cls.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic })
            return list
        }

        override fun getFormParams(): Map<String, String> = formatToMap()

        override fun getHeaders(): Map<String, String> = super.getHeaders()

        override fun getUrlParams(): Map<String, String>? = formatToMap(true)

        abstract override fun getHost(): String?

        abstract override fun getPath(): String

    }
    /**
     * JSON-body parameters: the form and URL maps are empty, and getJson returns the whole request
     * body.
     */
    abstract class AbsJsonRequestParams: SealedRequestParams(){
        override fun getFormParams(): Map<String, String> = emptyMap()

        override fun getHeaders(): Map<String, String> = super.getHeaders()

        override fun getUrlParams(): Map<String, String>? = emptyMap()

        abstract override fun getHost(): String?

        @Throws(IllegalAccessException::class, JSONException::class)
        abstract fun getJson(): String?

        abstract override fun getPath(): String
    }
}
