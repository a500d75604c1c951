/*
 * Gives AnagramActivity its DAO from the application's database before the superclass onCreate
 * runs; the cast throws for any other subclass.
 */
package uk.me.peteharris.anagramshaker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets AnagramActivity's DAO before its onCreate uses it.
 */
abstract class BaseAnagramActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        (this as AnagramActivity).previousWordsDao = (application as AnagramApplication).database.dao
        super.onCreate(savedInstanceState)
    }
}
