/*
 * Returns the class given as a type argument of a class's direct generic superclass; for example,
 * index 1 on Foo : Base<String, Int>() yields java.lang.Integer.
 */
package app.reflect

import java.lang.reflect.ParameterizedType

abstract class ReflectionUtil {
    companion object {
        fun getGenericsClass(cls: Class<*>, index: Int): Class<*>? {
            try {
                val parameterizedType = cls.genericSuperclass as ParameterizedType
                return parameterizedType.actualTypeArguments[index] as Class<*>
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
