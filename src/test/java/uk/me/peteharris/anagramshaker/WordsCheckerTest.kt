/*
 * Checks WordsChecker.isValid for 5 letters. Only positive counts split by commas or hyphens and
 * adding up to 5 pass, while empty parts, zero, non-digits, spaces and overflow fail.
 */
package uk.me.peteharris.anagramshaker

import org.junit.Assert.assertEquals
import org.junit.Test

class WordsCheckerTest {
    @Test
    fun acceptsOnlyPositiveCountsThatAddUp() {
        val checker = WordsChecker()
        val cases = listOf("5", "3,2", "3-2", "1,2-2", "3,3", "", "3,,2", ",5", "5,", "0,5", "3,a", "-5", "3 2", "99999999999")
        assertEquals(listOf(true, true, true, true, false, false, false, false, false, false, false, false, false, false), cases.map { checker.isValid(5, it) })
    }
}
