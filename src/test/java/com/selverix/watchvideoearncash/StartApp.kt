/*
 * Launches MainActivity with the backend rule in place and, if the screen system property names a
 * bottom-bar tab, switches to it. It then saves a PNG of the window and a text file of every text
 * on screen under target. Native graphics mode makes the decor view draw real pixels into the
 * bitmap.
 */
package com.selverix.watchvideoearncash

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): runs MainActivity in Robolectric with the stand-ins and the
 * backend replacement, then writes a PNG screenshot of the screen it shows and the texts on it to
 * target/. `-Dscreen=<bottom bar label>` opens that tab first. Not part of the test suite (its name
 * does not match Surefire's test patterns).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        // A missing or blank property leaves the app on its default tab.
        System.getProperty("screen")?.takeIf { it.isNotBlank() }?.let {
            rule.tab(it).performClick()
            rule.waitForIdle()
        }
        // The file name uses the lowercased property, or home when it is absent or blank; for
        // example, -Dscreen=Video gives start-video.
        val name = "start-" + (System.getProperty("screen")?.lowercase()?.ifBlank { null } ?: "home")
        val view = rule.activity.window.decorView
        // A full-colour bitmap the size of the whole window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates target if needed; an existing directory is left as it is.
        File("target").mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Collects the Text values of every non-root node, written one per line.
        val texts = rule.onAllNodes(isRoot().not()).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }
        File("target/$name.txt").writeText(texts.joinToString("\n") + "\n")
        println("wrote target/$name.png and target/$name.txt")
    }
}
