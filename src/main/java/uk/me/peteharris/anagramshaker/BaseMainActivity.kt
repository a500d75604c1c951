/*
 * Gives MainActivity its DAO before onCreate and serves as Hilt's component manager for its
 * fragments. generatedComponent returns a hand-built object whose fragment component builder
 * ignores the fragment. Each build makes a new ThemeFragmentComponent over the application's
 * preferences.
 */
package uk.me.peteharris.anagramshaker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.theme.ThemeFragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Sets MainActivity's DAO before its onCreate, and holds the component that the theme dialog is
 * injected from.
 */
abstract class BaseMainActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    private val component = object : GeneratedComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
            // Returns the builder itself; the fragment plays no part in the component.
            override fun fragment(fragment: Fragment) = this
            override fun build() = ThemeFragmentComponent((application as AnagramApplication).preferences)
        }
    }

    override fun generatedComponent(): Any = component

    override fun onCreate(savedInstanceState: Bundle?) {
        (this as MainActivity).previousWordsDao = (application as AnagramApplication).database.dao
        super.onCreate(savedInstanceState)
    }
}
