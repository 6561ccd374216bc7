/*
 * Shows one parenting lesson. The lesson number and a fallback image URL come in as intent extras,
 * which start puts in under the same keys that onCreate reads. onCreate observes the view model's
 * lesson and then asks it to load that number. Each lesson it receives fills the title, background
 * colour and header image, and a vertical list of the lesson's cards drawn by LessonsAdapter. The
 * action-bar up button closes the screen.
 */
package com.brasazo.android.module.parenting.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.module.parenting.GetLessonsQuery
import com.brasazo.android.member.R.string as ResourceStrings
import com.brasazo.android.module.parenting.viewmodel.LessonViewModel
import com.brasazo.android.module.parenting.viewmodel.LessonViewModelFactory
import com.squareup.picasso.Picasso
import com.brasazo.android.member.databinding.PnpActivityLessonBinding

class LessonsActivity : AppCompatActivity() {

    private lateinit var binding: PnpActivityLessonBinding

    /**
     * The factory receives the application, and the viewModels delegate keeps the same instance
     * across configuration changes.
     */
    private val model: LessonViewModel by viewModels {
        LessonViewModelFactory(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PnpActivityLessonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(ResourceStrings.lessonsTitle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This is -1 when the extra is absent, and it is passed to load unchanged.
        val lessonNumber = intent.getIntExtra("lesson", -1)
        val fallbackImageUrl = intent.getStringExtra("image")

        binding.lessons.layoutManager = LinearLayoutManager(this)

        // The colour arrives without a leading '#', so "FF8800" becomes "#FF8800"; parseColor
        // throws IllegalArgumentException on text it cannot read.
        model.lesson.observe(this, Observer<GetLessonsQuery.Lesson?> { lesson ->
            val color = Color.parseColor("#${lesson!!.getBackgroundColor()}")

            binding.lessonTitle.text = lesson.getTitle()
            binding.background.setBackgroundColor(color)

            // The foreground image is used first, then the lesson's own image, then the image URL
            // passed in the intent.
            Picasso.get().load(lesson.getForegroundImageUrl() ?: lesson.getImageUrl() ?: fallbackImageUrl)
                    .into(binding.image)

            // Null cards are dropped. When the card list itself is null, the previous adapter
            // stays in place.
            lesson.getCards()?.let {
                binding.lessons.adapter = LessonsAdapter(this@LessonsActivity, it.filterNotNull())
            }
        })

        model.load(lessonNumber)
    }

    /**
     * The home item closes this activity and reports the event as handled; every other item goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true

        when (item.itemId) {
            android.R.id.home -> finish()
            else -> handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    companion object {
        /**
         * The extra keys must match those read in onCreate.
         */
        fun start(context: Context, lessonNumber: Int, fallbackImageUrl: String?) {
            val intent = Intent(context, LessonsActivity::class.java)
            intent.putExtra("lesson", lessonNumber)
            intent.putExtra("image", fallbackImageUrl)
            context.startActivity(intent)
        }
    }
}
