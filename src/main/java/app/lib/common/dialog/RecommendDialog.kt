package app.lib.common.dialog

import android.app.Dialog
import android.content.Context

/** The dialog that recommends a text to copy; its handlers dismiss it after copying. */
open class RecommendDialog(context: Context) : Dialog(context)
