package db

/**
 * One row of `previous_word`: the letters (column word), their breakdown, the time it was last
 * used, and the saved board (placed and locked letters), null until a game is left.
 */
class PreviousWord(
    val characters: String,
    val breakdown: String,
    val date: Long,
    val positions: String? = null,
    val lockedLetters: String? = null
) {
    // The spinner shows this; its header has no breakdown.
    override fun toString(): String = if (breakdown.isEmpty()) characters else "$characters ($breakdown)"
}
