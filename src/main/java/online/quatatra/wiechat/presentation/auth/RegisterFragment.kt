/*
 * Runs the registration screen: it collects email, username, password, confirmation, a cropped
 * avatar and a cascading region, district, town and school choice. Dictionary lists are requested
 * from the view model with GetDictionaryDataEvent. Each list that comes back in the view state
 * fills its spinner, and picking an item there requests the next level, filtered by the key stored
 * after the item's last "|". A view state without a dictionary list instead fills the text fields
 * from its registrationFields. register sends everything as a RegisterAttemptEvent with a
 * multipart image, and onDestroyView hands the current input back to the view model.
 */
package online.quatatra.wiechat.presentation.auth

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputLayout

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.R
import online.quatatra.wiechat.di.auth.AuthScope
import online.quatatra.wiechat.presentation.auth.state.AuthDictionary
import online.quatatra.wiechat.presentation.auth.state.AuthStateEvent
import online.quatatra.wiechat.presentation.auth.state.AuthViewState
import online.quatatra.wiechat.presentation.auth.state.RegistrationFields
import online.quatatra.wiechat.util.AndroidId
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.md5
import online.quatatra.wiechat.util.strengthmeter.SetStrengthIndicator
import online.quatatra.wiechat.util.strengthmeter.StrengthMeter
import online.quatatra.wiechat.util.Constants.Companion.DISTRICT_DICTIONARY
import online.quatatra.wiechat.util.Constants.Companion.REGION_DICTIONARY
import online.quatatra.wiechat.util.Constants.Companion.SCHOOL_DICTIONARY
import online.quatatra.wiechat.util.Constants.Companion.TOWN_DICTIONARY

/**
 * Scoped to the auth component and built by injection, so the view model factory is passed in
 * rather than looked up.
 */
@AuthScope
class RegisterFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory
)
    : BaseAuthFragment(R.layout.fragment_register, viewModelFactory)
{

    // Spinners stay null until initSpinners runs. Their items have the form value, then 100
    // spaces, then "|" and the key, as built in setDitctionaryList.
    private var spDistrict: SmartMaterialSpinner<String>? = null
    private var spTown: SmartMaterialSpinner<String>? = null
    private var spSchool: SmartMaterialSpinner<String>? = null
    private var spRegion: SmartMaterialSpinner<String>? = null
    // Keys parsed from the selected town and school items, or 0 when the selection has no "|".
    // Refreshed in both register and onDestroyView.
    private var townId: Long = 0
    private var schoolId: Long = 0
    // Returns whether the password is strong enough, which decides whether the register button is
    // enabled.
    val ssi = SetStrengthIndicator()
    // Both are set only by a successful crop. While imageFilePath is null, register shows an error
    // instead of sending anything.
    private var resultUri: Uri? = null
    private var imageFilePath: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays disabled until the password watcher finds the typed password strong enough.
        view.findViewById<Button>(R.id.register_button).isEnabled = false
        view.findViewById<Button>(R.id.register_button).setOnClickListener {
            register()
        }
        view.findViewById<Button>(R.id.selectphoto_button_register).setOnClickListener {
            startCrop()
        }
        view.findViewById<EditText>(R.id.input_password).addTextChangedListener(object :
            TextWatcher {
            // Set in onTextChanged and applied in afterTextChanged. For each edit, TextWatcher
            // calls these in that order, so the button follows the latest text.
            var strongEnough = false
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                strongEnough = ssi.setStrengthIndicator(
                    getString(R.string.password_too_weak),
                    view.findViewById<EditText>(R.id.input_password).text.toString(),
                    view.findViewById<TextInputLayout>(R.id.input_password_layout),
                    view.findViewById<StrengthMeter>(R.id.strength_meter)
                )
            }

            override fun afterTextChanged(s: Editable) {
                view.findViewById<Button>(R.id.register_button).isEnabled = strongEnough
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
        // Must run before any dictionary result arrives, because setDitctionaryList writes into
        // these spinner fields. It uses requireView, so it has to follow super.onViewCreated.
        initSpinners()
        // Region is the top level, so its filter is 0 rather than a parent key.
        getDictionaryData(
            REGION_DICTIONARY,
            0
        ) // get regions data on the first step
        subscribeObservers()

    }

    fun navigateToLogin() {
        findNavController().navigate(R.id.action_registerFragment_to_loginFragment)
    }

    fun subscribeObservers() {
        // A state carrying a dictionary list only updates spinners. Any other non-null state
        // refills the text fields instead.
        viewModel.viewState.observe(viewLifecycleOwner, { viewState ->
            if (viewState != null) {
                if (viewState.authDictionary.authDictionary != null) {
                    setDitctionaryList(
                        viewState.authDictionary,
                        viewState.authDictionary.dictionaryId
                    )
                } else
                    setAccountDataFields(viewState)
            }
        })
    }

    private fun setAccountDataFields(viewState: AuthViewState){

        // Each field is written only when it is non-null, so missing values leave the current text
        // in place.
        viewState.registrationFields?.let { registrationFields ->
            registrationFields.registration_email.let { email ->
                if(email != null){
                    view!!.findViewById<EditText>(R.id.input_email).setText(email)
                }
            }
            registrationFields.registration_username.let { username ->
                if(username != null){
                    view!!.findViewById<EditText>(R.id.input_username).setText(username)
                }
            }
            registrationFields.registration_password.let { password ->
                if(password != null){
                    view!!.findViewById<EditText>(R.id.input_password).setText(password)
                }
            }
            registrationFields.registration_confirm_password.let { confirm_password ->
                if(confirm_password != null){
                    view!!.findViewById<EditText>(R.id.input_password_confirm).setText(confirm_password)
                }
            }
        }
    }

    private fun initSpinners() {
        spRegion = requireView().findViewById<SmartMaterialSpinner<String>>(R.id.input_region_spinner)
        spDistrict = requireView().findViewById<SmartMaterialSpinner<String>>(R.id.input_district_spinner)
        spTown = requireView().findViewById<SmartMaterialSpinner<String>>(R.id.input_town_spinner)
        spSchool = requireView().findViewById<SmartMaterialSpinner<String>>(R.id.input_school_spinner)

        // Schools are requested only for an item containing "|". For example, "Town A" + spaces +
        // "|42" yields 42, the text after the last "|".
        spTown?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                if (spTown?.item!![position]!!.contains("|")) {
                    val id =
                        spTown?.item!![position].splitToSequence("|").last().toLong()
                    getDictionaryData(SCHOOL_DICTIONARY, id)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })

        // Region and district items are parsed without the "|" check. The key after the last "|"
        // filters the next dictionary.
        spRegion?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val location_id =
                    spRegion?.item!![position].splitToSequence("|").last().toLong()
                getDictionaryData(DISTRICT_DICTIONARY, location_id)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })

        spDistrict?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val location_id =
                    spDistrict?.item!![position].splitToSequence("|").last().toLong()
                getDictionaryData(TOWN_DICTIONARY, location_id)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })

    }

    private fun setDitctionaryList(dictList: AuthDictionary, dictionaryId: Long) {
        // Each result fills the spinner for its own level and empties every level below it. This
        // keeps a town or school from an earlier parent from staying selectable. For example,
        // value "North" with key 7 becomes "North", 100 spaces and "|7", which parses back to 7.
        when (dictionaryId) {
            REGION_DICTIONARY -> { // Regions
                if (dictList.authDictionary != null) {
                    spRegion?.setItem(dictList.authDictionary?.map { dictionary ->
                        "${dictionary.value}${" ".repeat(100)}|${dictionary.key}"
                    })
                }
            }
            DISTRICT_DICTIONARY -> { // Territories
                if (dictList.authDictionary != null) {
                    spDistrict?.setItem(dictList.authDictionary?.map { dictionary ->
                        "${dictionary.value}${" ".repeat(100)}|${dictionary.key}"
                    })
                    spTown?.setItem(ArrayList<String>())
                    spSchool?.setItem(ArrayList<String>())
                }
            }
            TOWN_DICTIONARY -> { // Cities|ID,VALUE
                if (dictList.authDictionary != null) {
                    spTown?.setItem(dictList.authDictionary?.map { dictionary ->
                        "${dictionary.value}${" ".repeat(100)}|${dictionary.key}"
                    })
                    spSchool?.setItem(ArrayList<String>())
                }
            }
            SCHOOL_DICTIONARY -> { // Schools|ID,VALUE
                if (dictList.authDictionary != null) {
                    spSchool?.setItem(dictList.authDictionary?.map { dictionary ->
                        "${dictionary.value}${" ".repeat(100)}|${dictionary.key}"
                    })
                }
            }
        }
    }

    // Opens the cropper with guidelines shown and WEBP output, capping the cropped result at 480
    // by 480 pixels.
    private fun startCrop() {
        cropImage.launch(
            options {
                setGuidelines(CropImageView.Guidelines.ON)
                setOutputCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setMaxCropResultSize(480, 480)
            }
        )
    }

    // dictType picks the dictionary level and filter_id is the parent key. The result comes back
    // through the viewState observer.
    private fun getDictionaryData(dictType: Long, filter_id: Long) {
        viewModel.setStateEvent(
            AuthStateEvent.GetDictionaryDataEvent(
                dictType,
                filter_id
            )
        )
    }

    // Registered in a property initializer, so the launcher exists before the fragment starts, as
    // the Activity Result API requires.
    private val cropImage =
        registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                // Use the returned uri.
                Log.d(TAG, "CROP: RESULT OK")
                // This path feeds the File in register, and resultUri is kept for onDestroyView.
                imageFilePath =
                    result.getUriFilePath(requireContext()) // optional usage
                resultUri = result.uriContent
                loadAvatar(result.uriContent.toString(), view!!.findViewById(R.id.selectphoto_imageview_register))
                // Alpha 0 only hides the button. It keeps its place in the layout and still takes
                // clicks.
                view!!.findViewById<Button>(R.id.selectphoto_button_register).alpha = 0f
            } else {
                // Show error
                showErrorDialog(getString(R.string.error_something_wrong_with_an_image))

            }
        }

    private fun register() {
        uiCommunicationListener.hideSoftKeyboard()
        // The block runs only when an image path exists. Otherwise the elvis branch shows the
        // must-select-an-image error.
        Unit.takeIf {
            imageFilePath != null
        }?.run {
            val file = File(imageFilePath!!)
            Log.d(TAG, "CreateRegisterAttemptImage, imageFile: file: " + file)
            // Uses the OkHttp 3 factory that takes a MediaType and a File. The file is read when
            // the request is written, not here.
            val reqFile = RequestBody.create(MediaType.parse("image/*"), file)
            // The form part is named "image", and its file name is derived from the entered email
            // by DateUtils.getAvatarImageFileName.
            val body =
                MultipartBody.Part.createFormData(
                    "image",
                    DateUtils.getAvatarImageFileName(view!!.findViewById<EditText>(R.id.input_email).text.toString()),
                    reqFile
                )
            Unit.takeIf {
                body != null
            }?.run {
                // Same parsing as the spinner listeners. No selection, or an item without "|",
                // gives 0.
                if (spTown?.selectedItem?.contains("|") == true)
                    townId = spTown?.selectedItem?.splitToSequence("|")?.last()?.toLong()!!
                else townId = 0L
                if (spSchool?.selectedItem?.contains("|") == true)
                    schoolId = spSchool?.selectedItem?.splitToSequence("|")?.last()?.toLong()!!
                else schoolId = 0L
                // Both password fields are passed through the md5 extension before sending. The
                // device id comes from AndroidId.
                viewModel.setStateEvent(
                    AuthStateEvent.RegisterAttemptEvent(
                        AndroidId(requireContext()).devId,
                        view!!.findViewById<EditText>(R.id.input_email).text.toString(),
                        view!!.findViewById<EditText>(R.id.input_username).text.toString(),
                        townId,
                        schoolId,
                        view!!.findViewById<EditText>(R.id.input_password).text.toString().md5(),
                        view!!.findViewById<EditText>(R.id.input_password_confirm).text.toString().md5(),
                        body
                    )
                )
            }
            uiCommunicationListener.hideSoftKeyboard()
        } ?: showErrorDialog(getString(R.string.error_must_select_an_image))
    }

    // Called before the view is released. It stores the typed text, the selected town and school
    // keys, and the avatar uri through setRegistrationFields. The password fields are stored as
    // plain text, unlike the hashed values sent by register.
    override fun onDestroyView() {
        super.onDestroyView()
        if (spTown?.selectedItem?.contains("|") == true)
            townId = spTown?.selectedItem?.splitToSequence("|")?.last()?.toLong()!!
        else townId = 0L
        if (spSchool?.selectedItem?.contains("|") == true)
            schoolId = spSchool?.selectedItem?.splitToSequence("|")?.last()?.toLong()!!
        else schoolId = 0L
        viewModel.setRegistrationFields(
            RegistrationFields(
                view!!.findViewById<EditText>(R.id.input_email).text.toString(),
                view!!.findViewById<EditText>(R.id.input_username).text.toString(),
                townId,
                schoolId,
                view!!.findViewById<EditText>(R.id.input_password).text.toString(),
                view!!.findViewById<EditText>(R.id.input_password_confirm).text.toString(),
                resultUri
            )
        )
    }

}
