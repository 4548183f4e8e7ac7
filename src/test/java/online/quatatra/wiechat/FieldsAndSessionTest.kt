/*
 * Checks, under Robolectric so that string resources resolve, the input rules of the registration
 * and login forms. It also checks that two accounts differing only in picture compare equal, and
 * that SessionManager loads the account for a token and drops the token on logout.
 */
package online.quatatra.wiechat

import android.app.Application

import androidx.room.Room

import kotlinx.coroutines.runBlocking

import online.quatatra.wiechat.datasource.cache.AppDatabase
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.presentation.auth.state.LoginFields
import online.quatatra.wiechat.presentation.auth.state.RegistrationFields
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.md5

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FieldsAndSessionTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun registrationFieldsRules() {
        // The passwords are md5 hashes, as the form holds them. Each later case changes one field
        // of this valid set.
        val ok = RegistrationFields("a@b.example", "ann", 1, 0, "Pass".md5(), "Pass".md5())
        assertEquals(RegistrationFields.RegistrationError.none(), ok.isValidForRegistration())
        // Errors come back as the resource text itself, so each case compares against
        // app.getString.
        assertEquals(app.getString(R.string.error_mustFillAllFields),
            ok.copy(registration_username = "").isValidForRegistration())
        assertEquals(app.getString(R.string.error_not_valid_email),
            ok.copy(registration_email = "not an email").isValidForRegistration())
        assertEquals(app.getString(R.string.passwords_do_not_match),
            ok.copy(registration_confirm_password = "Other".md5()).isValidForRegistration())
    }

    @Test
    fun loginFieldsRules() {
        assertEquals(LoginFields.LoginError.none(), LoginFields("a@b.example", "x").isValidForLogin())
        assertEquals(app.getString(R.string.error_mustFillAllFields), LoginFields("a@b.example", "").isValidForLogin())
        // A null email counts as unfilled, just like an empty password.
        assertEquals(app.getString(R.string.error_mustFillAllFields), LoginFields(null, "x").isValidForLogin())
    }

    @Test
    fun accountsDifferingOnlyInPictureAreOneKey() {
        val account = AccountProperties(7, "a@b.example", "ann", 1, "Town", 2, "School", "", true)
        // The copy with a new imageURI collapses into the same set element, so AccountProperties
        // equality and hash leave the picture out.
        assertEquals(1, setOf(account, account.copy(imageURI = "new.png")).size)
    }

    @Test
    fun sessionLogInLoadsTheAccountAndLogOutClearsTheToken() {
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        runBlocking {
            // The account row and token share id 7, so the session can find the account from the
            // token.
            db.getAccountPropertiesDao().insertAndReplace(
                AccountProperties(7, "a@b.example", "ann", 1, "Town", 2, "School", "", true)
            )
            db.getAuthTokenDao().insert(AuthToken(7, "token-7"))
        }
        val session = SessionManager(db.getAuthTokenDao(), app)

        session.login(AuthToken(7, "token-7"))
        assertEquals("token-7", session.cachedToken.value?.token)
        // The account loads after login returns, so the test waits rather than asserting at once.
        TestBackend.waitUntil { session.isAdmin() && session.hasRegisteredUser() }
        assertEquals("ann", session.accountProperties.username)

        // Passing null clears the token at once, with no wait needed.
        session.setValue(null)
        assertNull(session.cachedToken.value)
        assertFalse(session.cachedToken.value?.token != null)
        db.close()
    }
}
