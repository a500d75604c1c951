/*
 * Collects view resource IDs in one object; the activity test finds the board view through
 * anagramView.
 */
package uk.me.peteharris.anagramshaker

object ViewIds {
    val letters = R.id.letters
    val breakdown = R.id.breakdown
    val submitButton = R.id.submitButton
    val clearButton = R.id.clearButton
    val previousWordsSpinner = R.id.previousWordsSpinner
    val anagramView = R.id.anagramView
}
