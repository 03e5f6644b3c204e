/*
 * Collects the front image of an identity document (INE or passport) from the camera or the
 * gallery, shows it in a child VerificationImageFragment and moves on to the next step. Picked
 * images end up in two places in the activity-shared VerificationViewModel: a Bitmap in imageFront
 * and a File passed to setImageFrontFile. Every result path does the same things afterwards: it
 * calls childFragment.loadImage(), sets the next button to Continuar and shows the retry button.
 * Both launchers must be registered during construction or onCreate, and childFragment must be
 * assigned in onViewCreated before any result arrives. The file field is shared by compressImage,
 * analyzeOrientation and the gallery handlers.
 */
package com.bratano.veridoc.ui.verification

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bratano.veridoc.BR
import com.bratano.veridoc.R
import com.bratano.veridoc.databinding.FragmentIdUploadBinding
import com.bratano.veridoc.ui.camera.CameraActivity
import com.bratano.veridoc.ui.extension.showMessage
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default

import java.io.File
import java.io.IOException

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VerificationIdFragment : Fragment() {

    /**
     * Read from the "param1" argument. When false, the screen uses the passport layout and the
     * next button opens SendIdFragment instead of the back-side screen.
     */
    private var isIne: Boolean = false
    private var param2: String? = null
    /**
     * Read from "param3". It is force-unwrapped when navigating, so newInstance must receive a
     * non-null value.
     */
    private var username: String? = null
    /**
     * Read only by the REQUEST_IMAGE_CAPTURE branch of onActivityResult; as a lateinit it must be
     * assigned before that branch runs, or access throws.
     */
    private lateinit var currentPhotoPath: String
    lateinit var binding: FragmentIdUploadBinding
    /**
     * Holds the output of Compressor in compressImage. analyzeOrientation decodes it, and the
     * gallery handlers pass it to the view model after compressImage has replaced it.
     */
    lateinit var file: File
    /**
     * Koin's sharedViewModel gives the instance scoped to the host activity, so the images persist
     * when this fragment's view is recreated.
     */
    val verificationViewModel: VerificationViewModel by sharedViewModel()
    /**
     * Assigned on every onViewCreated; the result callbacks call loadImage on whichever instance
     * is current.
     */
    lateinit var childFragment: VerificationImageFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match those written by newInstance; with no arguments the defaults stay (isIne
        // false, username null).
        arguments?.let {
            isIne = it.getBoolean("param1")
            param2 = it.getString("param2")
            username = it.getString("param3")
        }

        // Registered here because launchers must be registered before the fragment reaches
        // STARTED. This launcher receives the Android 13+ photo picker result.
        pickSingleMediaLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val uri = result.data?.data
                val pathUri = getRealPathFromUri(requireContext(), uri)
                val myFile = File(pathUri)
                // Runs in lifecycleScope because Compressor.compress is a suspend function; the
                // coroutine is cancelled if the fragment is destroyed.
                lifecycleScope.launch {
                    val bitmap = compressImage(myFile, true)
                    val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
                    // The target height is 75% of the screen width, and the width keeps the aspect
                    // ratio. Example: 1080 px screen gives 810; a 4000x3000 bitmap becomes
                    // 810*4000/3000 = 1080 wide by 810 high. The integer multiply comes before the
                    // divide, so precision is kept.
                    val screenWidthT: Int = screenWidth * 75 / 100
                    val width: Int = bitmap.width
                    val height: Int = bitmap.height
                    val newBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        screenWidthT * width / height,
                        screenWidthT,
                        false
                    )
                    // The unscaled bitmap is no longer referenced once newBitmap exists.
                    bitmap.recycle()
                    childFragment.loadImage()
                    verificationViewModel.imageFront.value = newBitmap
                    // file was set by compressImage above, so the view model gets the compressed
                    // copy, not the picked original.
                    verificationViewModel.setImageFrontFile(file)
                    binding.nextButton.text = getString(R.string.Continuar)
                    binding.retryButton.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_id_upload, container, false)
        // Exposes the view model to the layout as the vm variable. lifecycleOwner lets bound
        // LiveData update the views.
        binding.setVariable(BR.vm, verificationViewModel)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passport mode hides the second image area and swaps the instruction text.
        if (!isIne) {
            binding.view2.visibility = View.GONE
            binding.textView21.visibility = View.INVISIBLE
            binding.textView22.text = getString(R.string.send_passport)
        }

        // An image already in the shared view model (for example after returning from the back
        // stack) is shown again instead of asking for a new one.
        if (verificationViewModel.imageFront.value != null) {
            childFragment = VerificationImageFragment.newInstance(isIne, true)
            childFragmentManager.beginTransaction().replace(R.id.frameLayout, childFragment)
                .commit()
            binding.nextButton.text = getString(R.string.Continuar)
            binding.retryButton.visibility = View.VISIBLE

        } else {
            childFragment = VerificationImageFragment.newInstance(isIne, false)
            childFragmentManager.beginTransaction().replace(R.id.frameLayout, childFragment)
                .commit()
            binding.nextButton.text = getString(R.string.select_file)
            binding.retryButton.visibility = View.INVISIBLE
        }

        // With no image, the button opens the source picker. With an image, INE goes to the
        // back-side screen on the back stack. Passport pops the current entry first, then adds
        // SendIdFragment without a back-stack entry.
        binding.nextButton.setOnClickListener {
            if (verificationViewModel.imageFront.value == null) {
                dialogCameraGallery()
            } else {
                if (isIne) {
                    activity?.supportFragmentManager?.beginTransaction()
                        ?.replace(
                            R.id.mFrame, VerificationIdBackFragment.newInstance(false, username!!),
                            VerificationIdBackFragment.TAG
                        )
                        ?.addToBackStack(VerificationIdBackFragment.TAG)?.commit()
                } else {
                    activity?.supportFragmentManager?.popBackStackImmediate()
                    activity?.supportFragmentManager?.beginTransaction()
                        ?.add(R.id.mFrame, SendIdFragment.newInstance(username!!, "passport"), SendIdFragment.TAG)
                        ?.commit()
                }
            }
        }
        binding.retryButton.setOnClickListener {
            dialogCameraGallery()
        }
    }

    private fun dialogCameraGallery() {
        // The click handler matches the tapped item by its label text, so the labels here and in
        // the when branches must stay identical.
        val options = arrayOf<CharSequence>("Cámara", "Galería")
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Agregar Imagen")
        // The dialog cannot be dismissed by back or outside touch; the negative button closes it
        // with no action.
        builder.setCancelable(false)
        builder.setItems(options) { dialog: DialogInterface?, item: Int ->
            when {
                options[item] == "Cámara" -> {
                    invokeCamera()
                }

                options[item] == "Galería" -> {
                    invokeGallery()
                }
            }
        }
        builder.setNegativeButton(getString(R.string.dialog_txt_cancel)) { dialog: DialogInterface?, which: Int ->
        }
        builder.show()
    }

    private fun invokeGallery() {
        // On API 33+ the system photo picker needs no storage permission. Older versions ask for
        // READ_EXTERNAL_STORAGE and use the legacy request code handled in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = "image/*"
            pickSingleMediaLauncher.launch(intent)
        } else {
            Dexter.withContext(context)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        val mimeTypes = arrayOf("image/jpeg", "image/png")
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                        startActivityForResult(
                            intent,
                            REQUEST_IMAGE_GALLERY
                        )
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        activity?.showMessage("Necesitas este permiso para poder obtener la foto de tu galería")
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest,
                        token: PermissionToken
                    ) {
                        // Continuing the request lets the system dialog appear again rather than
                        // leaving the check pending.
                        token.continuePermissionRequest()
                    }
                }).check()
        }
    }

    private fun invokeCamera() {
        // Only after CAMERA is granted does it launch CameraActivity through resultLauncher.
        Dexter.withContext(context)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    openCameraActivityForResult()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    activity?.showMessage("Necesitas este permiso para poder obtener la foto desde tu cámara")
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles the two legacy request codes. Any other code or a non-OK result is ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // Compression runs asynchronously. The lines after this block execute immediately, so
            // imageFront gets the full-size photo, while setImageFrontFile receives the
            // 1280x720-bounded JPEG only when compression finishes.
            lifecycleScope.launch {
                val originalFile = File(currentPhotoPath)
                val compressedImageFile = Compressor.compress(requireContext(), originalFile) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        default(
                            width = 1280,
                            height = 720,
                            format = Bitmap.CompressFormat.JPEG
                        )
                    } else {
                        default(
                            width = 1280,
                            height = 720,
                            format = Bitmap.CompressFormat.JPEG
                        )
                    }
                }
                verificationViewModel.setImageFrontFile(compressedImageFile)
                Log.d("Prueba", "${compressedImageFile.length() / 1024} kb")

            }

            // decodeFile returns null if the file cannot be decoded, which would leave imageFront
            // null.
            val imageBitmap = BitmapFactory.decodeFile(currentPhotoPath)

            childFragment.loadImage()
            binding.nextButton.text = getString(R.string.Continuar)
            binding.retryButton.visibility = View.VISIBLE
            verificationViewModel.imageFront.value = imageBitmap
        }

        // Unlike the picker path, this bitmap is orientation-corrected but not scaled to the
        // screen.
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            val pathUri = getRealPathFromUri(requireContext(), uri)
            val myFile = File(pathUri)
            lifecycleScope.launch {
                val imageCompressed = compressImage(myFile, true)
                childFragment.loadImage()
                verificationViewModel.imageFront.value = imageCompressed
                verificationViewModel.setImageFrontFile(file)
                binding.nextButton.text = getString(R.string.Continuar)
                binding.retryButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resolves a content Uri to a file-system path via the MediaStore DATA column. It throws if
     * the Uri or cursor is null, the column is missing, or the cursor is empty. The cursor is
     * closed in every case.
     */
    fun getRealPathFromUri(context: Context, contentUri: Uri?): String {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri!!, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Decodes the file field (not a parameter) and applies the EXIF rotation. Other orientation
     * values, such as flips, return the bitmap unchanged. If ExifInterface throws, ei is null and
     * the !! throws NullPointerException.
     */
    private fun analyzeOrientation(): Bitmap {
        val options = BitmapFactory.Options()
        val path = file.absolutePath
        var bitmap = BitmapFactory.decodeFile(path, options)
        val ei = try {
            ExifInterface(path)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

        var orientation: Int = ei!!.getAttributeInt(
            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        )

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                bitmap = TransformationUtils.rotateImage(bitmap, 90)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                bitmap = TransformationUtils.rotateImage(bitmap, 180)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                bitmap = TransformationUtils.rotateImage(bitmap, 270)
            }

            ExifInterface.ORIENTATION_NORMAL -> {}
            else -> {}
        }
        return bitmap
    }

    /**
     * Only when isGallery is true is f compressed into file; otherwise f is ignored and whatever
     * file already holds is analysed, so file must be initialised.
     */
    suspend fun compressImage(f: File, isGallery: Boolean = false): Bitmap {
        if (isGallery) {
            file = Compressor.compress(requireContext(), f)
        }
        return analyzeOrientation()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param isIne Whether the document is an INE rather than a passport.
         * @param param2 Parameter 2.
         * @param username The user the photos are sent for.
         * @return A new instance of fragment VerificationIdFragment.
         */
        @JvmStatic
        fun newInstance(isIne: Boolean, param2: String, username: String) =
            VerificationIdFragment().apply {
                // These keys are the ones read back in onCreate.
                arguments = Bundle().apply {
                    putBoolean("param1", isIne)
                    putString("param2", param2)
                    putString("param3", username)
                }
            }

        /**
         * Distinguish the branches of onActivityResult.
         */
        const val REQUEST_IMAGE_GALLERY = 1
        const val REQUEST_IMAGE_CAPTURE = 2
        const val TAG: String = "VerificationIdFragment"
    }

    lateinit var pickSingleMediaLauncher: ActivityResultLauncher<Intent>

    /**
     * Initialised with the fragment instance, which satisfies the registration-before-STARTED
     * rule. It receives the path that CameraActivity puts in CameraActivity.PATH and uses that
     * file as-is, without compressing it here. A missing intent or path is silently ignored.
     */
    var resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val filePath = data.getStringExtra(CameraActivity.PATH)
                    if (filePath != null) {
                        val file = File(filePath)
                        verificationViewModel.setImageFrontFile(file)
                        Log.d("Prueba", "${file.length() / 1024} kb")
                        verificationViewModel.imageFront.value = BitmapFactory.decodeFile(file.absolutePath)
                        childFragment.loadImage()
                        binding.nextButton.text = getString(R.string.Continuar)
                        binding.retryButton.visibility = View.VISIBLE
                    }
                }
            }
        }


    fun openCameraActivityForResult() {
        val intent = Intent(requireContext(), CameraActivity::class.java)
        // Always sends true as the isIne extra to CameraActivity.
        intent.putExtra("isIne", true)
        resultLauncher.launch(intent)
    }
}
