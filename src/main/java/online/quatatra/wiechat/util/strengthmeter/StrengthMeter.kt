/*
 * Draws a strength level as a bar that fills the view from the left in proportion to strength over
 * MAX_STRENGTH, coloured by the COLORS entry for that level. Setting strength clamps it and asks
 * for a redraw. For example, strength 3 on a 200-pixel-wide view fills 150 pixels with COLORS[2].
 */
package online.quatatra.wiechat.util.strengthmeter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar that fills and changes colour with the password strength (0 to MAX_STRENGTH).
 */
class StrengthMeter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var strength: Int = 0
        set(value) {
            // Clamping keeps COLORS[strength - 1] in range: 7 becomes 4 and -1 becomes 0.
            field = value.coerceIn(0, MAX_STRENGTH)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Level 0 draws nothing, which also avoids reading COLORS at index -1.
        if (strength == 0) return
        paint.color = COLORS[strength - 1]
        canvas.drawRect(0f, 0f, width * strength.toFloat() / MAX_STRENGTH, height.toFloat(), paint)
    }

    companion object {
        const val MAX_STRENGTH = 4
        private val COLORS = intArrayOf(Color.RED, Color.rgb(255, 152, 0), Color.rgb(139, 195, 74), Color.rgb(56, 142, 60))
    }
}
