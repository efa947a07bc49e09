package app.async

/**
 * Represents an object to receive elements
 */
interface Sink {

    /**
     * Suspending form, callable only from coroutines; null is a permitted value.
     */
    suspend fun emit(value: Any?)


    /**
     * Non-suspending form, callable from ordinary code.
     */
    fun accept(value: Any?)

}
