package online.quatatra.wiechat.util.strengthmeter

import com.google.android.material.textfield.TextInputLayout

class SetStrengthIndicator {

    /**
     * Shows the strength of password on meter and returns true when it is strong enough to use;
     * otherwise layout shows tooWeakMessage.
     */
    fun setStrengthIndicator(
        tooWeakMessage: String,
        password: String,
        layout: TextInputLayout,
        meter: StrengthMeter
    ): Boolean {
        val strength = strengthOf(password)
        meter.strength = strength
        val strongEnough = strength >= MIN_STRENGTH
        layout.error = if (strongEnough || password.isEmpty()) null else tooWeakMessage
        return strongEnough
    }

    /**
     * One point each for: at least 8 characters, a letter and a digit, mixed case, a symbol.
     */
    private fun strengthOf(password: String): Int {
        if (password.isEmpty()) return 0
        var score = 0
        if (password.length >= MIN_LENGTH) score++
        if (password.any { it.isLetter() } && password.any { it.isDigit() }) score++
        if (password.any { it.isUpperCase() } && password.any { it.isLowerCase() }) score++
        if (password.any { !it.isLetterOrDigit() }) score++
        return if (password.length < MIN_LENGTH) score.coerceAtMost(1) else score
    }

    companion object {
        private const val MIN_LENGTH = 8
        private const val MIN_STRENGTH = 2
    }
}
