/*
 * Robolectric checks of the preset cards, upload-progress screen, index sender and binding
 * adapters, driven through the in-process Data Layer that the inherited phone hears. open builds
 * MainActivity first so its listeners exist, has the phone put six presets, then idles the main
 * looper so the cards are laid out. The card helpers need open to have run; they read cards
 * through the binding on each card's first child and judge what the app sent by counting the
 * phone's recorded puts.
 */
package com.telvivo.app

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.carsystems.thor.app.R
import com.carsystems.thor.app.databinding.ViewMainSoundPackageBinding
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BooleanWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.IntegerWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.LoadingSoundPackageWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.MainPresetPackageWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.models.UploadingSoundPackage
import com.telvivo.app.data.DataLayerSender
import com.telvivo.app.databinding.adapters.MainWearSoundPackageDataBindingAdapter as Adapters
import com.telvivo.app.gui.activities.main.MainActivity
import com.telvivo.app.gui.activities.uploading.UploadingProgressActivity
import com.telvivo.app.gui.adapters.MainWearSoundPackagesRvAdapter
import com.telvivo.app.gui.views.MainWearSoundPackageView
import com.telvivo.businessmodule.model.MainPresetPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainScreenTest : WatchTest() {

    /**
     * Must name a real drawable, as card 1 expects a cover from it.
     */
    private val cover = "bg_shape_sound_card_gradient_red_vertical"
    /**
     * The third argument is the mode type; the first test expects types 1, 2 and 3 to label City,
     * Sport and Own, and type 7 to leave an empty label.
     */
    private val presets = listOf(
        MainPresetPackage("Night", cover, 1), MainPresetPackage("Track", "", 2),
        MainPresetPackage("Mine", "no_such_drawable", 3), MainPresetPackage("Odd", cover, 7),
        MainPresetPackage("Fifth", cover, 1), MainPresetPackage("Sixth", cover, 2)
    )

    private lateinit var main: MainActivity
    private val recycler: RecyclerView get() = main.findViewById(R.id.recycler_view)
    /**
     * Only the children the RecyclerView has laid out, in screen order; the tests expect all six,
     * so position 0 is preset 1.
     */
    private val cards get() = (0 until recycler.childCount).map { recycler.getChildAt(it) as MainWearSoundPackageView }

    /**
     * The activity comes first so its listener is registered before the put, which only posts a
     * delivery; idle(100) runs it and anything due within 100 ms.
     */
    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        phone.putList(MainActivity.MAIN_PRESETS_PATH, MainPresetPackageWearableDataLayer, presets)
        idle(100)
    }

    /**
     * Numbers are 1-based; !! fails the test when the card's first child carries no binding.
     */
    private fun card(index: Int): ViewMainSoundPackageBinding = DataBindingUtil.bind(cards[index - 1].getChildAt(0))!!

    /**
     * The phone records this put too, so it adds to the selected-index count.
     */
    private fun selected(index: Int) {
        phone.put("/main-preset-selected-index", IntegerWearableDataLayer, index)
        idle(100)
    }

    /**
     * Active means the red gradient is visible; each call also asserts every name alpha, 1 when
     * active and 0.5 otherwise, so the two must change together.
     */
    private fun activeCards() = (1..cards.size).filter {
        val active = card(it).viewCoverRedGradient.visibility == View.VISIBLE
        assertEquals(if (active) 1f else 0.5f, card(it).textViewSoundName.alpha)
        active
    }

    /**
     * Counts every selected-index item seen in the test, so a tap that puts nothing leaves the
     * count unchanged.
     */
    private fun tap(index: Int): Int {
        card(index).mainLayout.performClick()
        idle(100)
        return phone.puts("/main-preset-selected-index").size
    }

    @Test
    fun showsThePhonePresetsAsCards() {
        open()

        assertTrue(phone.puts("/current-data").single().getBoolean("value"))
        assertEquals((1..6).toList(), cards.map { it.index.toInt() })
        assertEquals(listOf("Night", "City"), texts(card(1).root))
        assertEquals(listOf("Track", "Sport"), texts(card(2).root))
        assertEquals(listOf("Mine", "Own"), texts(card(3).root))
        // Type 7 keeps a visible but empty label; below, card 3's unknown drawable name leaves no
        // cover.
        assertEquals(listOf("Odd", ""), texts(card(4).root))
        assertNotNull(card(1).imageViewCover.drawable)
        assertNull(card(3).imageViewCover.drawable)
        // Only card 1 (type 1) gets this SRC_IN tint on its seek-bar background layer; card 3
        // (type 3) gets none.
        val tint = PorterDuffColorFilter(app.getColor(R.color.colorOtherModeType), PorterDuff.Mode.SRC_IN)
        val background = { index: Int -> (card(index).seekBar.progressDrawable as LayerDrawable).getDrawable(0) }
        assertEquals(tint, background(1).colorFilter)
        assertNull(background(3).colorFilter)
        val font = ResourcesCompat.getFont(app, R.font.futura_pt_cond_book_wear)
        assertSame(font, card(1).textViewSoundName.typeface)
        assertSame(font, card(1).textViewModeType.typeface)
    }

    @Test
    fun phoneIndexActivatesOneCardAndZeroClears() {
        open()
        assertEquals(emptyList<Int>(), activeCards())

        // 2 then 3 leave only that card active; 7 has no card and -1 is negative, so both leave
        // card 3 as it was; 0 clears them all.
        selected(2)
        assertEquals(listOf(2), activeCards())
        selected(3)
        assertEquals(listOf(3), activeCards())
        selected(7)
        selected(-1)
        assertEquals(listOf(3), activeCards())
        selected(0)
        assertEquals(emptyList<Int>(), activeCards())

        // Put without idling, so 1 and 4 both arrive in the next idle, in that order, and only 4
        // stays active.
        phone.put("/main-preset-selected-index", IntegerWearableDataLayer, 1)
        selected(4)
        assertEquals(listOf(4), activeCards())
    }

    @Test
    fun tapSendsItsIndexOrZeroWhenActiveUnlessDisabled() {
        open()
        // The first tap on card 3 puts 3 and activates it; tapping it again while active puts 0
        // and clears it.
        assertEquals(1, tap(3))
        assertEquals(3, phone.puts("/main-preset-selected-index").last().getInt("value"))
        assertEquals(listOf(3), activeCards())

        assertEquals(2, tap(3))
        assertEquals(0, phone.puts("/main-preset-selected-index").last().getInt("value"))
        assertEquals(emptyList<Int>(), activeCards())

        val adapter = recycler.adapter as MainWearSoundPackagesRvAdapter
        // Disabled clicks put nothing, so the count stays at 2; once re-enabled, the tap makes the
        // third put.
        adapter.setEnableClick(false)
        assertEquals(2, tap(1))
        adapter.setEnableClick(true)
        assertEquals(3, tap(1))
    }

    @Test
    fun scrollingMovesTheCovers() {
        open()
        val scroll: NestedScrollView = main.findViewById(R.id.nested_scroll_view)
        // At scroll 200, card 1's cover sits at y 0; back at 100, every cover has a negative y.
        scroll.scrollTo(0, 200)
        assertEquals(0f, card(1).imageViewCover.y)

        scroll.scrollTo(0, 100)
        assertTrue(cards.indices.all { card(it + 1).imageViewCover.y < 0f })
    }

    @Test
    fun uploadShowsProgressFollowsThePhoneAndClosesToMain() {
        val plain = Robolectric.buildActivity(UploadingProgressActivity::class.java).setup().get()
        assertEquals(listOf(app.getString(R.string.text_uploading), ""), texts(plain.window.decorView))

        val intent = Intent(app, UploadingProgressActivity::class.java)
            .putExtra(UploadingProgressActivity.EXTRA_MODEL, UploadingSoundPackage("Rock", 40))
        val upload = Robolectric.buildActivity(UploadingProgressActivity::class.java, intent).setup().get()
        assertEquals(listOf("Rock", "40%"), texts(upload.window.decorView))

        // An update with an empty name keeps Rock and takes only the percent; a named update
        // replaces both.
        phone.put("/uploading-sound-package", LoadingSoundPackageWearableDataLayer, UploadingSoundPackage("", 75))
        idle()
        assertEquals(listOf("Rock", "75%"), texts(upload.window.decorView))
        phone.put("/uploading-sound-package", LoadingSoundPackageWearableDataLayer, UploadingSoundPackage("Jazz", 80))
        idle()
        assertEquals(listOf("Jazz", "80%"), texts(upload.window.decorView))

        // Both NEW_TASK and CLEAR_TASK must be set; other flags may be set too, as only these bits
        // are compared.
        phone.put("/uploading-sound-package-close", BooleanWearableDataLayer, true)
        idle()
        val next = nextStarted()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(newTask, next.flags and newTask)
        assertTrue(upload.isFinishing)
    }

    @Test
    fun dataLayerSenderPutsTheClickedIndex() {
        // single() holds because the phone is new for each test, so only this call's put is on
        // that path.
        DataLayerSender.newInstance(app).sendClickedMainPresetIndex(4)
        idle()

        assertEquals(4, phone.puts(DataLayerSender.MAIN_PRESET_SELECTED_INDEX_PATH).single()
            .getInt(DataLayerSender.MAIN_PRESET_SELECTED_INDEX_KEY))
    }

    @Test
    fun bindingAdaptersMapModeTypesAndDrawables() {
        val text = TextView(app).apply { text = "kept" }
        val texts = listOf(1, 2, 3, 7, null).map { type ->
            Adapters.mainPresetShowModeType(text, MainPresetPackage("p", null, type))
            text.text.toString()
        }
        Adapters.mainPresetShowModeType(text, null)
        assertEquals(listOf("City", "Sport", "Own", "Own", "Own"), texts)

        val image = ImageView(app)
        Adapters.mainSoundPackageShowDrawable(image, MainPresetPackage("p", cover, 1))
        val shown = image.drawable
        assertNotNull(shown)
        // An empty name, a null model and a null cover call all keep the earlier drawable, which
        // assertSame checks; an unknown name then clears it.
        Adapters.mainSoundPackageShowDrawable(image, MainPresetPackage("p", "", 1))
        Adapters.mainSoundPackageShowDrawable(image, null)
        Adapters.mainSoundPackageShowCover(image, null)
        assertSame(shown, image.drawable)
        Adapters.mainSoundPackageShowDrawable(image, MainPresetPackage("p", "no_such_drawable", 1))
        assertNull(image.drawable)
    }
}
