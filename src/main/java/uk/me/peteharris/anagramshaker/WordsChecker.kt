package uk.me.peteharris.anagramshaker

class WordsChecker {
    /**
     * True when the breakdown is positive whole numbers separated by ',' or '-' that add up to
     * the letter count, as Board reads it.
     */
    fun isValid(letterCount: Int, breakdown: String): Boolean {
        if (!breakdown.matches(Regex("[0-9]+([,-][0-9]+)*"))) return false
        val counts = breakdown.split(',', '-').map { it.toIntOrNull() ?: 0 }
        return counts.all { it > 0 } && counts.sumOf { it.toLong() } == letterCount.toLong()
    }
}
