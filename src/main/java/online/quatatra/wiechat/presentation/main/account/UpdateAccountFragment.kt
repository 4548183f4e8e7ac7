/*
 * Lets the user edit their email, username, town, school and avatar, and sends the changes through
 * the shared account view model. Region, district, town and school spinners form a cascade:
 * choosing an item in one asks the view model for the next dictionary, filtered by the chosen key,
 * and the view-state observer puts each arriving list into its spinner and empties the levels
 * below it. A crop screen supplies an optional avatar file, which is uploaded with the other
 * fields when Save is pressed. A success message from the view model closes the screen, and
 * onDestroyView drops every view reference taken in onViewCreated.
 */
package online.quatatra.wiechat.presentation.main.account

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.R
import online.quatatra.wiechat.databinding.FragmentUpdateAccountBinding
import online.quatatra.wiechat.models.AccountProperties
import online.quatatra.wiechat.presentation.main.account.state.AccountStateEvent
import online.quatatra.wiechat.presentation.main.account.state.AccountViewState
import online.quatatra.wiechat.util.DateUtils
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.isValidEmailId
import online.quatatra.wiechat.util.Constants.Companion.DISTRICT_DICTIONARY
import online.quatatra.wiechat.util.Constants.Companion.REGION_DICTIONARY
import online.quatatra.wiechat.util.Constants.Companion.SCHOOL_DICTIONARY
import online.quatatra.wiechat.util.Constants.Companion.TOWN_DICTIONARY

/**
 * Built by injection so the view-model factory reaches the base class; the viewModel,
 * uiCommunicationListener, loadAvatar and showErrorDialog used below are inherited, not declared
 * here.
 */
class UpdateAccountFragment
@Inject
constructor(
    viewModelFactory: ViewModelProvider.Factory
) : BaseAccountFragment(
    R.layout.fragment_update_account,
    viewModelFactory
) {

    // Set only by a successful crop; a non-null imageFilePath is what makes saveChanges attach an
    // image, and both are cleared in onDestroyView.
    private var resultUri: Uri? = null
    private var imageFilePath: String? = null

    private var spTown: SmartMaterialSpinner<String>?=null
    private var spSchool: SmartMaterialSpinner<String>?=null
    // Seeded from the stored account properties; saveAccProps overwrites them only when the
    // selected spinner item carries a key suffix, so an untouched selection sends the stored names
    // and ids back unchanged.
    private var town: String=""
    private var school: String=""
    private var townId: Long=0
    private var schoolId: Long=0
    private var spRegion: SmartMaterialSpinner<String>?=null
    private var spDistrict: SmartMaterialSpinner<String>?=null

    // Non-null only between onViewCreated and onDestroyView; reading binding outside that window
    // throws.
    private var _binding: FragmentUpdateAccountBinding? = null
    private val binding get() = _binding!!

    // The view state keeps every dictionary that has arrived, so the account fields are filled
    // once per view, whether or not a dictionary came first.
    private var isAccountDataSet = false

    // Registered as a field initializer because the Activity Result API requires registration
    // before the fragment is created. Setting the button's alpha to 0 hides it over the new
    // preview while it stays clickable.
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            Log.d(TAG, "CROP: RESULT OK")
            imageFilePath = result.getUriFilePath(requireContext())
            resultUri = result.uriContent
            super.loadAvatar(
                resultUri.toString(),
                binding.changeAvatarImageview
            )
            binding.changeAvatarButton.alpha = 0F
        } else {
            super.showErrorDialog(getString(R.string.error_something_wrong_with_an_image))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a nullable type, so a missing key yields null and the view model keeps
        // its current state.
        savedInstanceState?.let { inState ->
            (inState["online.quatatra.wiechat.presentation.main.account.state.AccountViewState"] as AccountViewState?)?.let { accountViewState ->
                viewModel.setViewState(accountViewState)
            }
        }

    }

    // Needs the created view (requireView), so it can only run from onViewCreated or later.
    private fun initSpinners() {
        spRegion = requireView().findViewById(R.id.input_region_spinner)
        spDistrict = requireView().findViewById(R.id.input_district_spinner)
        spTown = requireView().findViewById(R.id.input_town_spinner)
        spSchool = requireView().findViewById(R.id.input_school_spinner)

        // spinner items end with "|<key>" of the dictionary entry
        spTown?.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, pos: Int, rowId: Long) {
                // The stored town name added by setAccountDataFields has no suffix, so without
                // this check toLong would fail when that item is selected. Example: "Oak", 100
                // spaces, "|7" gives id 7 and requests the schools filtered by 7.
                if(spTown!!.item[pos].contains("|")) {
                    val id = spTown!!.item[pos].splitToSequence("|").last().toLong()
                    getDictionaryData(SCHOOL_DICTIONARY, id)
                }
            }
            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        })

        spRegion?.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, pos: Int, rowId: Long) {
                    // No suffix check here: region and district items come only from
                    // setDitctionaryList, so each one ends in a key.
                    val id = spRegion!!.item[pos].splitToSequence("|").last().toLong()
                    getDictionaryData(DISTRICT_DICTIONARY, id)
            }
            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        })

        spDistrict?.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, pos: Int, rowId: Long) {
                val id = spDistrict!!.item[pos].splitToSequence("|").last().toLong()
                getDictionaryData(TOWN_DICTIONARY, id)
            }
            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        })

    }

    // Binding is created before anything touches the view, and isAccountDataSet is reset so each
    // new view fills its fields again. LiveData delivers to viewLifecycleOwner only once it is
    // started, after this method returns, so initSpinners has found the spinners before the first
    // state arrives. The region list is requested with filter 0.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentUpdateAccountBinding.bind(view)
        isAccountDataSet = false
        super.addOnBackPressedCallBack()
        this.uiCommunicationListener.collapseNavView()
        setHasOptionsMenu(true)
        subscribeObservers()

        binding.changeAvatarButton.setOnClickListener {
            startCrop()
        }
        initSpinners()
        getDictionaryData(REGION_DICTIONARY, 0L)
    }

    // Output is WEBP, at most 480 by 480 pixels.
    private fun startCrop() {
        cropImage.launch(options {
            setGuidelines(CropImageView.Guidelines.ON)
            setOutputCompressFormat(Bitmap.CompressFormat.WEBP)
            setMaxCropResultSize(480, 480)
        })
    }

    private fun subscribeObservers() {
        this.viewModel.viewState.observe(viewLifecycleOwner, Observer { viewState ->
            if (viewState != null) {
                // The dictionary in the view state is re-applied on every emission, and
                // dictionaryId decides which spinner receives it.
                if (viewState.accountDictionary.accDictionary != null) {
                    setDitctionaryList(
                        viewState.accountDictionary,
                        viewState.accountDictionary.dictionaryId
                    )
                }
                if (!isAccountDataSet) {
                    viewState.accountProperties?.let { accountProperties ->
                        setAccountDataFields(accountProperties)
                        isAccountDataSet = true
                    }
                }
            }
        })

        // The count itself is ignored; the bar shows while any job is active.
        this.viewModel.numActiveJobs.observe(viewLifecycleOwner, Observer { jobCounter ->
            uiCommunicationListener.displayProgressBar(viewModel.areAnyJobsActive())
        })

        this.viewModel.stateMessage.observe(viewLifecycleOwner, Observer { stateMessage ->
            stateMessage?.let { message ->
                if (message.response.message.equals("successfully changed account")) {
                    uiCommunicationListener.hideSoftKeyboard()
                    Toast.makeText(
                        context,
                        message.response.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    findNavController().popBackStack()
                }
                uiCommunicationListener.onResponseReceived(
                    response = message.response,
                    stateMessageCallback = object : StateMessageCallback {
                        override fun removeMessageFromStack() {
                            viewModel.clearStateMessage()
                        }
                    }
                )
            }
        })
    }

    private fun setAccountDataFields(accountProperties: AccountProperties) {
        // Fields are filled only while blank, so text already present in the view is not
        // overwritten.
        if(binding.inputEmail.text.isNullOrBlank()){
        binding.inputEmail.setText(accountProperties.email)
            }
        if(binding.inputUsername.text.isNullOrBlank())
            {
        binding.inputUsername.setText(accountProperties.username)
            }

        townId = accountProperties.townId
        schoolId = accountProperties.schoolId
        town = accountProperties.town
        school = accountProperties.school

        // The stored names are appended without a "|" key, so the town listener ignores them and
        // saveAccProps keeps the stored ids; the first item is then selected.
        spTown?.item?.add(town)
        if(spTown?.item!!.count()>0) {
            spTown?.setSelection(0, true)
        }
        spSchool?.item?.add(school)
        if(spSchool?.item!!.count()>0) {
            spSchool?.setSelection(0, true)
        }
    }

    //Dictionaries
    private fun setDitctionaryList(
        dictList: AccountViewState.AccountDictionary,
        dictionaryId: Long) {
        // Each entry becomes its value, 100 spaces, "|" and its key; saveAccProps trims the
        // padding when reading the name back. Example: entry 3 to "North" becomes "North", 100
        // spaces, "|3".
        if (dictionaryId == REGION_DICTIONARY ) { //region

            if (dictList.accDictionary != null)
                if (spRegion != null) spRegion!!.item =
                    dictList.accDictionary!!.map { it.value + " ".repeat(100) + "|" + it.key }
        }

        if (dictionaryId == DISTRICT_DICTIONARY ) { //district

            if (dictList.accDictionary != null) {
                if (spDistrict != null) spDistrict!!.item =
                    dictList.accDictionary!!.map { it.value + " ".repeat(100) + "|" + it.key }
                // A new district list invalidates the towns and schools chosen under the previous
                // district, so both lists are emptied.
                if (spTown != null) spTown!!.item = ArrayList<String>()
                if (spSchool != null) spSchool!!.item = ArrayList<String>()
            }
        }


        if (dictionaryId == TOWN_DICTIONARY ) { //town

            if (dictList.accDictionary != null) {
                if (spTown != null) spTown!!.item =
                    dictList.accDictionary!!.map { it.value + " ".repeat(100) + "|" + it.key  }
                // A new town list empties only the school list below it.
                if (spSchool!= null) spSchool!!.item = ArrayList<String>()
            }
        }

        if (dictionaryId == SCHOOL_DICTIONARY ) { //school

            if (dictList.accDictionary != null )
                if (spSchool != null) spSchool!!.item =
                    dictList.accDictionary!!.map { it.value + " ".repeat(100) + "|" + it.key  }
        }


    }

    private fun saveChanges() {
        // Either failure shows a dialog and returns before anything is sent.
        if (!binding.inputEmail.text.toString().isValidEmailId()) {
            showErrorDialog(getString(R.string.error_not_valid_email))
            return
        }
        if (binding.inputUsername.text.toString().length==0) {
            showErrorDialog(getString(R.string.error_empty_user_name))
            return
        }

        // With no cropped image the elvis branch sends the update with a null image. When a path
        // exists, the inner let's block ends in an assignment, so it yields Unit and never
        // triggers the fallback.
        imageFilePath?.let { imagePath ->
            val imageFile = File(imagePath)

            Log.d(TAG, "CreateRegisterAttemptImage, imageFile: file: $imageFile")

            // Builds the body from the file on disk; the form part is named "image" and its
            // filename comes from DateUtils using the entered email.
            val requestBody =
                RequestBody.create(
                    MediaType.parse("image/*"),
                    imageFile
                )

            val body =
                MultipartBody.Part.createFormData(
                    "image",
                    DateUtils.getAvatarImageFileName(binding.inputEmail.text.toString()),
                    requestBody
                )

            body?.let {
                saveAccProps(it)
                // Records the time of this upload in BaseApplication.avatarSignature, only when an
                // image part was sent.
                BaseApplication.avatarSignature = System.currentTimeMillis()
            }
        } ?: saveAccProps(null)
        uiCommunicationListener.hideSoftKeyboard()
    }

    // dictType picks the level to load; dictionaryFilter is the key chosen one level up, or 0 for
    // regions.
    private fun getDictionaryData(dictType: Long, dictionaryFilter: Long) {
        viewModel.setStateEvent(
            AccountStateEvent.GetDictionaryDataEvent(
                dictType = dictType,
                dictionaryFilter = dictionaryFilter
            )
        )
     }

    private fun saveAccProps(mImage: MultipartBody.Part?) {
        val townSelected = spTown?.selectedItem
        // Only keyed items are parsed. Example: "Oak", 100 spaces, "|7" splits into "Oak" plus
        // padding, trimmed to "Oak", and "7", giving townId 7. A plain stored name or a missing
        // spinner leaves the seeded values as they are.
        if (townSelected?.contains("|") == true) {
            townId = townSelected.splitToSequence("|").last().toLong()
            town = townSelected.splitToSequence("|").first().trim()
        }

        val schoolSelected = spSchool?.selectedItem
        if (schoolSelected?.contains("|") == true) {
            schoolId = schoolSelected.splitToSequence("|").last().toLong()
            school = schoolSelected.splitToSequence("|").first().trim()
        }

        viewModel.setStateEvent(
            AccountStateEvent.UpdateAccountPropertiesEvent(
                email = binding.inputEmail.text.toString(),
                username = binding.inputUsername.text.toString(),
                townId = townId,
                town = town,
                schoolId = schoolId,
                school = school,
                image = mImage)
        )
        uiCommunicationListener.hideSoftKeyboard()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.update_menu, menu)
    }

    // Save runs validation and the update; any other item falls through to the default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save -> {
                this.saveChanges()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Restores the nav view collapsed in onViewCreated. It also drops the spinners and binding so
    // a fragment kept on the back stack does not hold the destroyed view, and clears any pending
    // image so the next view starts without one.
    override fun onDestroyView() {
        super.onDestroyView()
        this.uiCommunicationListener.expandNavView()
        resultUri = null
        imageFilePath = null
        spTown = null
        spRegion = null
        spDistrict = null
        spSchool = null
        _binding = null
    }

}
