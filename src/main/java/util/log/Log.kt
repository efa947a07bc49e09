/*
 * Sends debug log lines to android.util.Log and accepts any object as the tag.
 */
package util.log

/** Debug log; a tag that is not a String logs under its simple class name. */
object Log {
    fun d(tag: Any, msg: String) {
        // A String tag is used as given. Any other object uses its class's simple name, so an
        // instance of a class Foo logs under "Foo".
        android.util.Log.d(tag as? String ?: tag.javaClass.simpleName, msg)
    }
}
