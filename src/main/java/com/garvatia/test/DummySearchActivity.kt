package com.garvatia.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garvatia.R
import com.garvatia.databinding.ActivityTestFragBinding
import com.garvatia.fragments.SearchFoodXFragment

/**
 * The search screen as a fragment (SearchFoodXFragment), opened by a tap on a recent search.
 */
class DummySearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityTestFragBinding.inflate(layoutInflater).root)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainLayout, SearchFoodXFragment()).commit()
        }
    }
}
