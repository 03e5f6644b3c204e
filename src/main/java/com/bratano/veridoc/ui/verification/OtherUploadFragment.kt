/*
 * Collects document images from the camera or the gallery, compresses the gallery and
 * request-code-2 images, and keeps each file both in a FilesAdapter list and in the shared view
 * model's files list. FilesAdapter calls back into uploadFile and deleteFile, which open the
 * camera-or-gallery dialog or remove an entry. Each add path checks whether files is empty before
 * appending, so the prompt text and next button change only on the first file; deleteFile changes
 * them back when the list becomes empty. The next button swaps this screen for SendIdFragment.
 */
package com.bratano.veridoc.ui.verification

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratano.veridoc.R
import com.bratano.veridoc.databinding.FragmentOtherUploadBinding
import com.bratano.veridoc.ui.camera.CameraActivity
import com.bratano.veridoc.ui.extension.showMessage
import com.bratano.veridoc.ui.verification.adapter.FilesAdapter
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

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * These are the argument keys. ARG_PARAM3 carries the username, which the next button later needs
 * to be non-null.
 */
private const val ARG_PARAM1 = "param1"
private const val IS_PASSPORT = "isPassport"
private const val ARG_PARAM3 = "param3"

class OtherUploadFragment : Fragment(), FilesAdapter.FileUploadCallback {

    private lateinit var binding: FragmentOtherUploadBinding
    private lateinit var currentPhotoPath: String
    private val verificationViewModel: VerificationViewModel by sharedViewModel()
    /**
     * The fragment passes itself as the adapter's FileUploadCallback, which receives the add and
     * delete requests.
     */
    val mAdapter = FilesAdapter(this@OtherUploadFragment)
    val mManager = LinearLayoutManager(context)
    private var isIne = false
    private var isPassport = false
    private var username: String? = null
    private lateinit var file: File
    private lateinit var pickMultipleMediaLauncher: ActivityResultLauncher<Intent>

    /**
     * The launcher is registered in a property initializer so that it exists before the fragment
     * reaches STARTED, as the Activity Result API requires. A successful CameraActivity result
     * carries the image path in the PATH extra. That file is used without compression, and its
     * size is logged in kilobytes: for example, 2,048,000 bytes logs 2000 kb.
     */
    var resultLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK)
        {
            val data: Intent? = result.data
            val filePath = data?.getStringExtra(CameraActivity.PATH)
            if(filePath != null)
            {
                val file = File(filePath)
                val size = file.length()/1024
                Log.d("Prueba", "$size kb")
                mAdapter.addItem(file)
                // The check runs before the add. On an empty list this is the first file, so the
                // prompt and next button change; for a second file the list already holds one
                // entry and nothing changes.
                if (verificationViewModel.files.isEmpty())
                {
                    binding.textView26.text = getString(R.string.other_message_2)
                    binding.nextButton.visibility = View.VISIBLE
                }
                verificationViewModel.files.add(file)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isIne = it.getBoolean(ARG_PARAM1)
            username = it.getString(ARG_PARAM3)
            isPassport = it.getBoolean(IS_PASSPORT)
        }
        // Handles results from the Android 13+ photo picker. Only clipData is read, and each of
        // its items goes through generateFileFromGallery, which compresses it in a separate
        // coroutine.
        pickMultipleMediaLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                Toast.makeText(requireContext(), "Failed picking media.", Toast.LENGTH_SHORT).show()
                return@registerForActivityResult
            }

            result.data?.clipData?.let { clipData ->
                repeat(clipData.itemCount) { index ->
                    val uri = clipData.getItemAt(index).uri
                    generateFileFromGallery(uri)
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_other_upload, container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // When the adapter reports a full data change, the list scrolls smoothly toward its end.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver()
        {
            override fun onChanged()
            {
                super.onChanged()
                mManager.smoothScrollToPosition(binding.recycler, null, mAdapter.itemCount)
            }
        })
        binding.recycler.adapter = mAdapter
        binding.recycler.setHasFixedSize(true)
        binding.recycler.layoutManager = mManager
        binding.nextButton.setOnClickListener {

            // Popping first removes the transaction that showed this fragment. SendIdFragment is
            // then added to mFrame with the document type other and the passport flag.
            activity?.supportFragmentManager?.popBackStackImmediate()
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                add(R.id.mFrame, SendIdFragment.newInstance(username!!, "other", isPassport), SendIdFragment.TAG)
                .commit()
            }
        }
    }

    /**
     * Choices are matched by their visible labels, so renaming an entry in items means updating
     * the comparisons too. Tapping outside does not close the dialog; the negative button closes
     * it without doing anything.
     */
    private fun dialogCameraGallery() {
        val items = arrayOf<CharSequence>("Cámara", "Galería")
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Agregar Imagen")
        builder.setCancelable(false)
        builder.setItems(items) { dialog: DialogInterface, item: Int ->
            if (items[item] == "Cámara") {
                openCameraActivityForResult()
            } else if (items[item] == "Galería") {
                invokeGallery()
            }
        }
        builder.setNegativeButton(getString(R.string.dialog_txt_cancel)) { dialog: DialogInterface?, which: Int -> }
        builder.show()
    }

    private fun invokeGallery() {
        // On API 33 and later the system photo picker needs no storage permission and allows up to
        // three images. Its result comes back through pickMultipleMediaLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = "image/*"
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3)
            pickMultipleMediaLauncher.launch(intent)
        } else {
            // Older versions first ask for READ_EXTERNAL_STORAGE through Dexter. Only when it is
            // granted does the legacy picker open, limited to JPEG and PNG, and its single result
            // reaches onActivityResult under REQUEST_IMAGE_GALLERY.
            Dexter.withContext(context)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        intent.putExtra(
                            Intent.EXTRA_MIME_TYPES,
                            arrayOf("image/jpeg", "image/png")
                        )
                        startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
                    }

                    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
                        activity?.let { activity ->
                            activity.showMessage(
                                "Necesitas este permiso para poder obtener la foto de tu galería"
                            )
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissionRequest: PermissionRequest,
                        permissionToken: PermissionToken
                    ) {
                        // Continuing the token lets the system permission dialog appear again
                        // instead of leaving the request waiting.
                        permissionToken.continuePermissionRequest()
                    }
                })
                .check()
        }
    }


    fun openCameraActivityForResult(){
        val intent = Intent(requireContext(), CameraActivity::class.java)
        // The camera is always opened with isIne false, whatever this fragment's own isIne
        // argument is.
        intent.putExtra("isIne", false)
        resultLauncher.launch(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For request code 2, the image at currentPhotoPath is compressed to fit 1280 by 720 as
        // JPEG inside a coroutine tied to the fragment's lifecycle. It is then added the same way
        // as a camera result.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            lifecycleScope.launch {
                val compressedFile = Compressor.compress(requireContext(), File(currentPhotoPath)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        default(1280, 720, Bitmap.CompressFormat.JPEG)
                    } else {
                        default(1280, 720, Bitmap.CompressFormat.JPEG)
                    }
                }
                mAdapter.addItem(compressedFile)
                if (verificationViewModel.files.isEmpty())
                {
                    binding.textView26.text = getString(R.string.other_message_2)
                    binding.nextButton.visibility = View.VISIBLE
                }
                verificationViewModel.files.add(compressedFile)
            }
        }

        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == Activity.RESULT_OK) {
            // The legacy picker returns one image URI in data, and the non-null assertion makes a
            // result without one throw.
            generateFileFromGallery(data?.data!!)
        }
    }

    /**
     * Turns a content URI into a file-system path by reading the MediaStore DATA column of the
     * first row. The finally block closes the cursor whether the query succeeds or throws.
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
     * Compression runs in lifecycleScope, and the result is stored in the file property before
     * setFile reads it, so setFile must run only after that assignment. Gallery images are limited
     * to a width of 1280 as JPEG.
     */
    private fun generateFileFromGallery(fileUri: Uri){
        val filePath = getRealPathFromUri(requireContext(), fileUri)
        val actualImage = File(filePath)
        lifecycleScope.launch {
            file = Compressor.compress(requireContext(), actualImage) {
                default(width = 1280, format = Bitmap.CompressFormat.JPEG)
            }
            setFile()
        }
    }

    /**
     * This is the same first-file check as the other add paths: the prompt and next button change
     * only if the list was empty before this file.
     */
    private fun setFile()
    {
        mAdapter.addItem(file)
        if (verificationViewModel.files.isEmpty())
        {
            binding.textView26.text = getString(R.string.other_message_2)
            binding.nextButton.visibility = View.VISIBLE
        }
        verificationViewModel.files.add(file)
    }

    companion object {
        /**
         * isPassport has a default value, so callers that leave it out must pass username by name.
         */
        @JvmStatic
        fun newInstance(isIne: Boolean, isPassport: Boolean = false, username: String) =
            OtherUploadFragment().apply {
                // Keys must match those read in onCreate.
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAM1, isIne)
                    putBoolean(IS_PASSPORT, isPassport)
                    putString(ARG_PARAM3, username)
                }
            }
        /**
         * onActivityResult matches this request code for the legacy gallery picker.
         */
        const val REQUEST_IMAGE_GALLERY = 1
        const val TAG = "OtherUploadFragment"
    }

    /**
     * FilesAdapter calls this when the user asks to add a file.
     */
    override fun uploadFile() {
        dialogCameraGallery()
    }

    /**
     * Removes the entry at the adapter position from the view model list, then sets the prompt and
     * next button from whether any files remain. With none left it shows message 1 and hides the
     * button; with one or more it shows message 2 and the button.
     */
    override fun deleteFile(layoutPosition: Int) {
        verificationViewModel.files.removeAt(layoutPosition)
        if(verificationViewModel.files.isEmpty())
        {
            binding.textView26.text = getString(R.string.other_message_1)
            binding.nextButton.visibility = View.INVISIBLE
        } else 
        {
            binding.textView26.text = getString(R.string.other_message_2)
            binding.nextButton.visibility = View.VISIBLE
        }
    }
}
