package com.dorrarix.jmart2go.viewcontroller

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrarix.jmart2go.R
import app.listeners.EmptyDataObserver
import com.dorrarix.jmart2go.listeners.NotesTextWatcher
import app.listeners.RequestNewItemDialogListener
import com.dorrarix.jmart2go.network.ApiConstants
import com.dorrarix.jmart2go.network.ApiRequestTask
import com.dorrarix.jmart2go.network.RequestParams
import app.ui.adapter.MultiViewTypeAdapter
import app.callback.ImageClickListener
import app.model.AttachImageModel
import com.dorrarix.jmart2go.session.SessionManager
import app.login.ui.KeyboardDismisser
import app.login.ui.VisibilityAnimator
import app.dialog.AlertDetails
import app.dialog.AlertDialogHelper
import app.toast.ToastBuilder
import app.toast.ToastDetails
import com.dorrarix.jmart2go.utility.MyApplication
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.dorrarix.jmart2go.listeners.NavigationClickListener

class RequestNewItemActivity : AppCompatActivity(), ImageClickListener,
    AlertDialogHelper.ButtonListener, ApiRequestTask.ApiCallback {

    lateinit var backView: View
    lateinit var primaryMenuView: View
    lateinit var secondaryMenuView: View
    lateinit var cartIcon: ImageView
    lateinit var searchIcon: ImageView
    lateinit var badgeCountView: TextView
    lateinit var progressContainer: FrameLayout
    lateinit var animationUtil: VisibilityAnimator
    lateinit var imageRecyclerView: RecyclerView
    lateinit var imageList: ArrayList<Any>
    lateinit var adapter: MultiViewTypeAdapter
    lateinit var currentPhotoPath: String
    lateinit var descriptionInput: EditText
    lateinit var notesInput: EditText
    lateinit var characterCountView: TextView
    lateinit var sendRequestButton: TextView
    lateinit var titleView: TextView



    companion object {
        const val REQUEST_IMAGE_CAPTURE: Int = 109
        const val REQUEST_GALLERY_CAPTURE: Int = 110
        const val PERMISSION_REQUEST_CODE_DENIED: Int = 108

        /**
         * Companion values are shared by every instance of this activity and persist across
         * recreation within the same process.
         */
        @JvmField var selectedPosition: Int = 0
        @JvmField var attachedImageCount: Int = 0
        var requestId: String = ""
        var currentImageUploadCount: Int = 0
        var pendingUploadCount: Int = 0
        var missingUploadPathCount: Int = 0

        /**
         * Returns the sentinel "allOK" when valid, otherwise a message for the user. Only
         * zero-length text fails, so whitespace-only input passes.
         */
        fun validateDescription(context: RequestNewItemActivity): String {
            if (context.descriptionInput.text.isEmpty()) {
                return "Please enter a description"
            }
            return "allOK"
        }
    }

    val cartBadgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fetchCartCount()
        }
    }

    /**
     * The position is stored before the permission flow, so the picker dialog and onActivityResult
     * know which slot to fill.
     */
    override fun onImageClick(position: Int) {
        selectedPosition = position
        requestPermissions()
    }

    override fun onPositive(tag: Any?, extra: Any?) {

        // tag is compared both with an Int code and with String tags, because each dialog
        // passes back whatever was given to its setPositiveData.
        if (tag == PERMISSION_REQUEST_CODE_DENIED) {
            // Logic for go to settings
            val settingsIntent = Intent()
            settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            settingsIntent.data = Uri.fromParts("package", packageName, null)
            // Request code 115 matches no branch in onActivityResult, so returning from settings
            // changes nothing there.
            startActivityForResult(settingsIntent, 115)
        }

        if (tag == "imageUpload") {
            // Logic for Try again
            // Ensure that at least one image needs an upload, else its an accidental call
            if (countPendingImages() > 0) {
                // Try the upload again
                uploadNextImage()
            }
        }

        if (tag == "insertNewRequest") sendRequestButton.performClick()

    }

    override fun onNegative(tag: Any?, extra: Any?) {

        if (tag == "imageUpload") {
            // Logic for discard
            // Clear all attached items and the notes section
            resetForm()
        }

    }

    /**
     * Clearing the list and then adding a placeholder leaves exactly one empty slot.
     */
    fun resetForm () {

        // Clear description and other values
        descriptionInput.setText("")
        notesInput.setText("")

        // Reset the image list
        imageList.clear()
        adapter.notifyDataSetChanged()

        // Add an attachment placeholder
        addPlaceholderIfNeeded()

        // Set focus on the first input
        descriptionInput.requestFocus()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and unregistered in onDestroy through the same
        // applicationContext instance, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(cartBadgeReceiver,
            IntentFilter("com.dorrarix.jmart2go.cartBadgeCountEvent"))

        // Window flags and status bar colour are set before super.onCreate and setContentView.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.accent_green)
        var newUiOptions: Int = window.decorView.systemUiVisibility
        // Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23 (M) or later; this path stops
        // before API 30 (R).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Use light status bar icons
            newUiOptions = newUiOptions and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            window.decorView.systemUiVisibility = newUiOptions
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_request_new_item)

        val toolbar = findViewById<View>(R.id.abl_request_new_item)
        backView = toolbar.findViewById(R.id.view_back)
        primaryMenuView = toolbar.findViewById(R.id.view_primary_menu)
        secondaryMenuView = toolbar.findViewById(R.id.view_secondary_menu)
        cartIcon = toolbar.findViewById(R.id.iv_primary_menu_icon)
        searchIcon = toolbar.findViewById(R.id.iv_secondary_menu_icon)
        badgeCountView = toolbar.findViewById(R.id.tv_badge_count)
        titleView = toolbar.findViewById(R.id.tv_activity_title)

        progressContainer = findViewById(R.id.container_progress_bar)
        animationUtil = VisibilityAnimator(this)

        descriptionInput = findViewById(R.id.et_product_description_value)
        notesInput = findViewById(R.id.et_notes)
        sendRequestButton = findViewById(R.id.tv_send_request_button)
        characterCountView = findViewById(R.id.tv_character_count)

        backView.setOnClickListener(NavigationClickListener(0, this))
        primaryMenuView.setOnClickListener(NavigationClickListener(1, this))
        secondaryMenuView.setOnClickListener(NavigationClickListener(2, this))
        sendRequestButton.setOnClickListener(NavigationClickListener(3, this))
        notesInput.addTextChangedListener(NotesTextWatcher(this))

        titleView.text = getString(R.string.my_requests)

        // Set up the toolbar icons
        setupToolbarIcons()

        // Initialize image container
        imageList = ArrayList()
        imageRecyclerView = findViewById(R.id.recyclerView)
        imageRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = MultiViewTypeAdapter(imageList, this, 107)
        imageRecyclerView.adapter = adapter
        val emptyObserver = EmptyDataObserver()
        adapter.registerAdapterDataObserver(emptyObserver)
        adapter.notifyDataSetChanged()

        // Set up the keyboard dismisser
        KeyboardDismisser(this, findViewById(R.id.rel_request_new_item_parent))

        // Add an attachment placeholder
        addPlaceholderIfNeeded()

        fetchCartCount()

    }

    /**
     * Appends an empty slot when there are fewer than three entries and none is empty yet. Two
     * images get a third slot; three entries get none. The isInitialized guard allows calls before
     * imageList exists.
     */
    fun addPlaceholderIfNeeded () {

        // At most three attachment slots
        if (::imageList.isInitialized && imageList.size < 3 && imageList.all { (it as AttachImageModel).isImage }) {
            addEmptyImageItem()
        }

    }

    fun setupToolbarIcons () {

        // Update character counter
        characterCountView.text = String.format(
            Locale.ENGLISH, "%d/%s",
            notesInput.text.toString().length,"120")

        // Cart icon
        cartIcon.setImageDrawable(getDrawable(R.drawable.ic_my_cart_white))

        // Search icon
        searchIcon.setImageDrawable(getDrawable(R.drawable.ic_toolbar_search))

    }

    // Positions of the images still waiting to be uploaded
    var pendingPositionList: ArrayList<Int> = ArrayList()

    /**
     * Rebuilds pendingPositionList from scratch and resets all three counters. Every entry of
     * imageList is cast to AttachImageModel, so the list must hold nothing else. Placeholders
     * have isImage false and never count. Example: [uploaded image, new image, placeholder] gives
     * pendingPositionList [1] and returns 1.
     */
    fun countPendingImages(): Int {

        // Reset the uploaded counter
        currentImageUploadCount = 0
        missingUploadPathCount = 0
        pendingUploadCount = 0
        pendingPositionList.clear()

        if (imageList.size > 0) {

            // Loop through the list of newly added images
            for (i in imageList.indices) {

                // Check if there is an upload path
                if ((imageList[i] as AttachImageModel).uploadPath.isEmpty()) {
                    missingUploadPathCount++
                }

                // Check if the image still needs an upload
                // Only for those images where image was attempted (ignore the remaining placeholders)
                if (!(imageList[i] as AttachImageModel).isImageCompletelyUploaded && (imageList[i] as AttachImageModel).isImage) {
                    pendingPositionList.add(i)
                    pendingUploadCount++
                }

            }

        }

        return pendingUploadCount

    }

    fun uploadNextImage () {

        // The upload sequence is driven by callbacks: each response calls this method again, and
        // currentImageUploadCount counts the attempts made so far. When it equals
        // pendingUploadCount, every pending image has had one attempt. For example, with two
        // pending images the third call lands here.
        if (currentImageUploadCount == pendingUploadCount) {

            // Hide the progress bar
            animationUtil.animateVisibility(progressContainer, View.GONE, 0f, 0)

            // Check if any of the images remaining
            if (countPendingImages () > 0) {

                // Some images were not uploaded
                val builder: AlertDialogHelper.Builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setMessage(getString(R.string.image_upload_failure_retry_message))
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                builder.setPositiveData("imageUpload")
                builder.setNegativeData(getString(R.string.retry))
                builder.setListener(this)
                builder.build()

            }
            else {

                // All images were uploaded. Thanks! Show the success message
                val toastBuilder: ToastBuilder = ToastBuilder()
                toastBuilder.context = this
                toastBuilder.details = ToastDetails()
                toastBuilder.setText(getString(R.string.my_requests_success_message))
                toastBuilder.setError(false)
                toastBuilder.setDuration(Toast.LENGTH_SHORT)
                toastBuilder.setGravity(Gravity.CENTER)
                toastBuilder.show()

                // Reset the form
                resetForm()

            }

            return

        }

        // The count is incremented before use, so it is 1-based and the list index is the count
        // minus one. The response handlers read the same index, which holds because each request
        // is sent only after the previous reply.
        currentImageUploadCount++

        // Upload the image
        val position: Int = pendingPositionList[currentImageUploadCount - 1]
        val imageToUpload: AttachImageModel = imageList[position] as AttachImageModel

        // Fetch the image as a encoded string
        val base64Image = imageToUpload.toBase64String()

        if (base64Image.isNotEmpty()) {

            // Image is available as a base64 string
            val requestParams = RequestParams()
            requestParams.url = MyApplication.liveUrl + "p_user_ImageUpload.php"
            requestParams.keys = ApiConstants.IMAGE_UPLOAD_KEYS
            requestParams.values = arrayOf(
                imageToUpload.toBase64String(),
                SessionManager.getCustomerID(),
                getString(R.string.datakey)
            )
            requestParams.tag = "imageUpload"

            // Validate the request before sending it
            if (requestParams.url == null) {
                throw IllegalStateException("Url must be non-null")
            }
            val keys = requestParams.keys ?: throw IllegalStateException("Keys must be non-null")
            val values = requestParams.values ?: throw IllegalStateException("Values must be non-null")
            if (keys.size != values.size) {
                throw IllegalStateException("Keys and Values must be of same length")
            }

            ApiRequestTask(this, requestParams, null)


        }
        else if (!imageToUpload.isImageCompletelyUploaded && imageToUpload.isImage) {

            // Image file already uploaded, attach it to the request
            uploadAttachment(imageToUpload)

        }

    }

    fun addEmptyImageItem () {

        // Add an empty attachment placeholder
        val emptyImage = AttachImageModel()
        emptyImage.isImage = false
        imageList.add(emptyImage)
        adapter.notifyDataSetChanged()

    }

    fun requestPermissions() {

        Dexter.withContext(this)
            .withPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
            ).withListener(object: MultiplePermissionsListener {
                // Set once the settings dialog has answered for this request.
                var rationaleShown = false

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    // If any one permission is denied, all three are requested again, unless the
                    // system refuses them without asking or the settings dialog has been shown.
                    if (report.areAllPermissionsGranted()) {

                        showImagePickerDialog()

                    } else if (!rationaleShown && !report.isAnyPermissionPermanentlyDenied) {

                        requestPermissions()

                    }

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {

                    // Build the alert
                    val builder: AlertDialogHelper.Builder = AlertDialogHelper.Builder()
                    builder.with(this@RequestNewItemActivity)
                    builder.setTitle("Permission Denied")
                    builder.setMessage(resources.getString(R.string.app_name) + " needs the camera permission to continue. You can grant them in app settings.")
                    builder.setPositiveText(getString(R.string.go_to_settings_caps))
                    builder.setNegativeText(getString(R.string.discard))
                    builder.setCancelable(false)
                    builder.setListener(this@RequestNewItemActivity)
                    // This value routes the positive button to the settings branch in onPositive.
                    builder.setPositiveData(PERMISSION_REQUEST_CODE_DENIED)
                    builder.build()
                    // The dialog stands in for the system prompt, so this request ends here.
                    rationaleShown = true
                    token.cancelPermissionRequest()

                }

            }).check()

    }

    fun showImagePickerDialog () {

        //Initializing AlertDialog Builder object
        var builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.image_picker_alert_title))

        var options:Array<String> =
            // If the selected item is an image then show delete option
            // else hide delete option
            if ((imageList[selectedPosition] as AttachImageModel).isImage) arrayOf("Camera", "Gallery", "Remove")
            else arrayOf("Camera", "Gallery")

        builder.setItems(options, RequestNewItemDialogListener(this))

        //Finally, displaying the created AlertDialog
        builder.create().show()

    }

    @Throws(IOException::class)
    fun createImageFile(): File {

        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Remember the path of the new file
            currentPhotoPath = absolutePath
        }

    }

    override fun onBackPressed() {

        super.onBackPressed()
        // Called after super.onBackPressed so the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)

    }

    fun fetchCartCount () {

        val requestParams = RequestParams()
        requestParams.url = MyApplication.liveUrl + "p_user_CartCount.php"
        requestParams.keys = ApiConstants.CART_COUNT_KEYS
        requestParams.values = arrayOf(
            SessionManager.getCustomerID(),
            getString(R.string.datakey)
        )
        requestParams.tag = "cartCount"

        // Validate the request before sending it
        if (requestParams.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = requestParams.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = requestParams.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }

        ApiRequestTask(this, requestParams, null)

    }

    fun setCancelledResult () {

        val returnIntent: Intent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            REQUEST_IMAGE_CAPTURE -> {

                if (resultCode == Activity.RESULT_OK) {

                    // currentPhotoPath is set by createImageFile. If this result arrives before
                    // that ran, reading the lateinit property throws.
                    val file = File(currentPhotoPath)

                    if (file.exists()) {

                        // Decode the captured image
                        val bitmap: Bitmap = BitmapFactory.decodeFile(file.getAbsolutePath())

                        // Rotate the bitmap
                        val matrix = Matrix()
                        // The photo is always turned by a fixed 90 degrees, whatever orientation
                        // it was taken in.
                        matrix.postRotate(90F)
                        val rotated = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true
                        )

                        // Compress the image
                        val bao = ByteArrayOutputStream()
                        // Camera images use JPEG quality 25. The preview bitmap is decoded from
                        // these compressed bytes, so it matches what was encoded.
                        rotated.compress(
                            Bitmap.CompressFormat.JPEG, 25,
                            bao
                        )
                        val byteArray: ByteArray = bao.toByteArray()
                        val imageBitmap = BitmapFactory.decodeStream(byteArray.inputStream())

                        // Encode the image
                        val base64String = Base64.encodeToString(
                            byteArray,
                            Base64.DEFAULT
                        )

                        // Add the image
                        val imageModel = AttachImageModel()
                        imageModel.bitmapImage = imageBitmap
                        imageModel.isImage = true
                        // The slot at selectedPosition is replaced in place. A placeholder or an
                        // earlier image there is overwritten rather than shifted.
                        imageList.removeAt(selectedPosition)
                        imageList.add(selectedPosition, imageModel)
                        adapter.notifyDataSetChanged()

                        // Increment the attached image counter
                        attachedImageCount++

                        // Add an empty location if there are no empty spaces left
                        addPlaceholderIfNeeded()

                        return

                    }

                }

            }

            REQUEST_GALLERY_CAPTURE -> {

                if (resultCode == Activity.RESULT_OK) {

                    val filePath: Uri? = data!!.data

                    try {

                        val bitmap = MediaStore.Images.Media.getBitmap(
                            this.contentResolver,
                            filePath
                        )
                        val bao = ByteArrayOutputStream()
                        // Gallery images use quality 80, higher than the 25 used for camera
                        // captures.
                        bitmap.compress(
                            Bitmap.CompressFormat.JPEG, 80,
                            bao
                        )
                        val byteArray: ByteArray = bao.toByteArray()
                        val imageBitmap = BitmapFactory.decodeStream(byteArray.inputStream())

                        // Add the image
                        val imageModel = AttachImageModel()
                        imageModel.bitmapImage = imageBitmap
                        imageModel.isImage = true
                        imageList.removeAt(selectedPosition)
                        imageList.add(selectedPosition, imageModel)
                        adapter.notifyDataSetChanged()

                        // Increment the attached image counter
                        attachedImageCount++

                        // Add an empty location if there are no empty spaces left
                        addPlaceholderIfNeeded()

                        return

                    } catch (e: IOException) {
                        e.printStackTrace()
                        return
                    }

                }

            }

            else -> return

        }

        // Set result to be cancelled
        setCancelledResult()

    }

    override fun onRequestSuccess(
        response: String?,
        keys: Array<String?>?,
        values: Array<String?>?,
        tag: Any?,
        data: Any?,
        jsonTag: String?
    ) {

        // The label lets the early returns leave only this block. The tag checks below still
        // run, but they test other tags.
        run checkResult@{

            if (tag == "insertNewRequest") {

                if (response!!.contains("NoData")) {

                    // No data returned
                    animationUtil.animateVisibility(progressContainer, View.GONE, 0f, 0)
                    val builder: AlertDialogHelper.Builder = AlertDialogHelper.Builder()
                    builder.context = this
                    builder.details = AlertDetails()
                    builder.setMessage(getString(R.string.volley_technical_failure_message))
                    builder.setCancelable(false)
                    builder.setPositiveText(getString(R.string.try_again))
                    builder.setNegativeText(getString(R.string.discard))
                    builder.setPositiveData("insertNewRequest")
                    builder.setNegativeData(getString(R.string.retry))
                    builder.setListener(this)
                    builder.build()

                    return@checkResult

                }

                // Else handle the results here
                val result = ApiRequestTask.parse(response, ApiConstants.NEW_REQUEST_RESULT_COLUMNS, "result")

                // Success. Check -- there must be a valid return message from server
                if (result[0][2]!!.toInt() > 0) {

                    // Store the new request id
                    requestId = result[0][2]!!

                    // Upload the attachments, if any; with none this ends at once with the success
                    // toast and a reset form
                    countPendingImages ()
                    uploadNextImage()

                    // Done
                    return@checkResult

                }

                // Some error occurred
                animationUtil.animateVisibility(progressContainer, View.GONE, 0f, 0)
                val builder: AlertDialogHelper.Builder = AlertDialogHelper.Builder()
                builder.context = this
                builder.details = AlertDetails()
                builder.setMessage(getString(R.string.volley_technical_failure_message))
                builder.setCancelable(false)
                builder.setPositiveText(getString(R.string.try_again))
                builder.setNegativeText(getString(R.string.discard))
                builder.setPositiveData("insertNewRequest")
                builder.setNegativeData(getString(R.string.retry))
                builder.setListener(this)
                builder.build()

            }

        }

        if (tag == "imageUpload") {

            // Fetch the image upload path returned by server
            val position: Int = pendingPositionList[currentImageUploadCount - 1]
            val imageToUpload: AttachImageModel = imageList[position] as AttachImageModel
            imageToUpload.uploadPath = response

            // Upload the attachment and go to next image
            uploadAttachment(imageToUpload)

        }

        if (tag == "imageAttach") {

            // Success only when the server returns a positive value
            // Ignore "no data" case
            if (!response!!.contains("NoData")) {

                val results: Array<Array<String?>> = ApiRequestTask.parse(response, ApiConstants.NEW_IMAGES_RESULT_COLUMNS, "result")

                // Success. -- there must be a valid return message from server
                if (results[0][2]!!.toInt() > 0) {

                    // Mark the current image as uploaded
                    val position: Int = pendingPositionList[currentImageUploadCount - 1]
                    val imageToUpload: AttachImageModel = imageList[position] as AttachImageModel
                    imageToUpload.isImageCompletelyUploaded = true

                }

            }

            // Go to next image
            uploadNextImage()

        }

        if (tag == "cartCount") {

            if (response!!.contains("NoData")) {
                // Do nothing
            }
            else {

                val cartCount: Array<Array<String?>> = ApiRequestTask.parse(response,
                    ApiConstants.CART_COUNT_RESULT_KEYS, "result")
                var displayText = ""

                try {

                    // Counts above 99 show as "99+": 150 gives "99+" and 42 gives "42". A missing
                    // or non-numeric value shows "0".
                    displayText =
                        if (cartCount[0][0]!!.toInt() > 99) "99+"
                        else cartCount[0][0]!!

                } catch (e: java.lang.Exception) {

                    e.printStackTrace()
                    displayText = "0"

                }

                badgeCountView.text = displayText

            }

        }

    }

    override fun onRequestFailure(
        response: String?,
        keys: Array<String?>?,
        values: Array<String?>?,
        tag: Any?,
        data: Any?,
        jsonTag: String?
    ) {

        if (tag == "insertNewRequest") {

            // Hide the progress bar and offer a retry
            animationUtil.animateVisibility(progressContainer, View.GONE, 0f, 0)
            val builder: AlertDialogHelper.Builder = AlertDialogHelper.Builder()
            builder.context = this
            builder.details = AlertDetails()
            builder.setMessage(response)
            builder.setCancelable(false)
            builder.setPositiveText(getString(R.string.try_again))
            builder.setNegativeText(getString(R.string.discard))
            builder.setPositiveData("insertNewRequest")
            builder.setNegativeData(getString(R.string.retry))
            builder.setListener(this)
            builder.build()

        }

        // Failures do not stop the sequence. The image stays pending and is caught by the recount
        // at the end.
        if (tag == "imageUpload") {

            // Go to next image
            uploadNextImage()

        }

        if (tag == "imageAttach") {

            // Go to next image
            uploadNextImage()

        }

    }

    fun uploadAttachment (imageToUpload: AttachImageModel) {

        val requestParams = RequestParams()
        requestParams.url = MyApplication.liveUrl + "p_user_NewImages.php"
        requestParams.keys = ApiConstants.NEW_IMAGES_KEYS
        requestParams.values = arrayOf(
            SessionManager.getCustomerID(),
            requestId,
            imageToUpload.uploadPath,
            "A",
            getString(R.string.datakey)
        )
        requestParams.tag = "imageAttach"

        // Validate the request before sending it
        if (requestParams.url == null) {
            throw IllegalStateException("Url must be non-null")
        }
        val keys = requestParams.keys ?: throw IllegalStateException("Keys must be non-null")
        val values = requestParams.values ?: throw IllegalStateException("Values must be non-null")
        if (keys.size != values.size) {
            throw IllegalStateException("Keys and Values must be of same length")
        }

        ApiRequestTask(this@RequestNewItemActivity, requestParams, null)

    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cartBadgeReceiver)
        super.onDestroy()
    }

}
