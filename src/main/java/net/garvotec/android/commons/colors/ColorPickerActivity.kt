/*
 * Lets the user pick a color and returns it through setResult. The starting color comes from
 * "selected.color" (0 if absent). The "extra.tag" value is passed back unchanged so the caller can
 * match the result to its request. colorPickerView is lateinit and is assigned only in
 * createContentView's factory, so it must be built by the time onCreate uses it after
 * super.onCreate; otherwise access throws UninitializedPropertyAccessException.
 */
package net.garvotec.android.commons.colors

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.colorpicker.ColorPickerView
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import theme.FunctionContentViewFactory
import content.ContentViewFactory
import themes.ThemedContext

class ColorPickerActivity : EdgeToEdgeSupportingThemeActivity() {

    lateinit var colorPickerView: ColorPickerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tag = intent.getSerializableExtra("extra.tag")
        colorPickerView.setColor(intent.getIntExtra("selected.color", 0))
        colorPickerView.onColorSelectedCallback = {
            val extras = Intent().apply {
                putExtra("selected.color", it)
                putExtra("extra.tag", tag)
            }
            setResult(Activity.RESULT_OK, extras)
            finish()
        }
        colorPickerView.onCancelledCallback = {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    // The content is the picker view, built in this screen's theme.
    override fun createContentView(): ContentViewFactory = FunctionContentViewFactory {
        ColorPickerView(ThemedContext(this)).also { colorPickerView = it }
    }
}
