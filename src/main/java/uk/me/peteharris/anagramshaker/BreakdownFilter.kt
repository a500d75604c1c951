/*
 * Restricts typed or pasted breakdown text to digits, commas and hyphens.
 */
package uk.me.peteharris.anagramshaker

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

class BreakdownFilter : InputFilter {
    private fun isAllowedChar(c: Char): Boolean = c.isDigit() || c == ',' || c == '-'
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val sb = StringBuilder(end - start)
        var keepOriginal = true
        for (i in start until end) {
            val c = source?.get(i)
            if ((c != null) && isAllowedChar(c)) {
                sb.append(c)
            } else {
                keepOriginal = false
            }
        }
        // Returning null tells the EditText to accept the source unchanged, which happens only
        // when every character passed. Otherwise the allowed characters alone replace it, so
        // pasting "3a,4" inserts "3,4".
        var ret: CharSequence? = null
        if (!keepOriginal) {
            if (source is Spanned)
            {
                val sp = SpannableString(sb)
                TextUtils.copySpansFrom(source, start, sb.length, null, sp, 0)
                ret = sp
            } else {
                ret = sb
            }
        }
        return ret
    }
}
