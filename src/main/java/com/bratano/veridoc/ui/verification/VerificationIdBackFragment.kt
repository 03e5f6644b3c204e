/*
 * Collects the photo of an INE's back side and hands it on for sending. A photo comes either from
 * CameraActivity or from the gallery; its file and decoded bitmap are stored in the
 * activity-scoped VerificationViewModel, and the child VerificationImageBackFragment in
 * frameLayout is told to redraw. Because imageBack lives in the shared view model, a picture
 * chosen earlier is still there when this view is recreated. Once imageBack is set, the next
 * button swaps this screen for SendIdFragment with the "ine" document type.
 */
package com.bratano.veridoc.ui.verification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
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
import java.io.File
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Argument keys: the first carries isLoaded and the second the username, as written by
 * newInstance.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The INE's back side, as VerificationIdFragment does the front (same layout): a photo from the
 * camera or the gallery, previewed in VerificationImageBackFragment, then both sides sent.
 */
class VerificationIdBackFragment : Fragment() {
    /** Whether a back photo is already chosen when the screen opens. */
    private var isLoaded: Boolean = false
    /**
     * Needed when SendIdFragment is created, where it is dereferenced with !!, so callers must
     * supply it.
     */
    private var username: String? = null
    private lateinit var binding: FragmentIdUploadBinding
    private lateinit var childFragment: VerificationImageBackFragment
    /**
     * sharedViewModel scopes the instance to the host activity, so other fragments of that
     * activity using the same scope see the same images.
     */
    private val verificationViewModel: VerificationViewModel by sharedViewModel()

    /** CameraActivity hands back the photo's path in the "Path" extra. */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val path = result.data?.getStringExtra(CameraActivity.PATH)
            // A cancelled capture or a missing path leaves the current image untouched.
            if (result.resultCode == Activity.RESULT_OK && path != null) setImage(File(path))
        }

    /** The gallery hands back a content Uri: its image is copied, then compressed. */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                // The picked content is first copied into the app cache, because the compressor
                // works on a File. The millisecond timestamp in the name keeps successive picks
                // from overwriting each other.
                val copy = File(requireContext().cacheDir, "ine_back_${System.currentTimeMillis()}.jpg")
                requireContext().contentResolver.openInputStream(uri)!!.use { input ->
                    copy.outputStream().use { input.copyTo(it) }
                }
                // Compression is a suspend call, so it runs in a coroutine bound to the fragment's
                // lifecycle; setImage follows only once it finishes.
                lifecycleScope.launch { setImage(Compressor.compress(requireContext(), copy)) }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments both keep their defaults: not loaded and no username.
            isLoaded = it.getBoolean(ARG_PARAM1)
            username = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_id_upload, container, false)
        binding.setVariable(BR.vm, verificationViewModel)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textView22.text = getString(R.string.send_ine_back)
        verificationViewModel.placeholder.value =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_verificacion_icons_parte_trasera_ine, null)
        // Example: opened with isLoaded false after a photo was already picked, imageBack is
        // non-null, so loaded is true, the button reads Continuar and the retry button shows.
        val loaded = isLoaded || verificationViewModel.imageBack.value != null
        childFragment = VerificationImageBackFragment.newInstance(loaded, "")
        // Using replace keeps a single preview child in frameLayout each time the view is
        // recreated.
        childFragmentManager.beginTransaction().replace(R.id.frameLayout, childFragment).commit()
        binding.nextButton.text = getString(if (loaded) R.string.Continuar else R.string.select_file)
        binding.retryButton.visibility = if (loaded) View.VISIBLE else View.INVISIBLE

        // With both sides chosen, this screen is popped and the sending screen added. The manager
        // is held first: once popped, this fragment has no activity.
        binding.nextButton.setOnClickListener {
            // With no back image yet, a tap opens the source chooser instead of advancing.
            if (verificationViewModel.imageBack.value == null) {
                dialogCameraGallery()
            } else {
                activity?.supportFragmentManager?.apply {
                    popBackStackImmediate()
                    beginTransaction().add(R.id.mFrame, SendIdFragment.newInstance(username!!, "ine"), SendIdFragment.TAG)
                        .commit()
                }
            }
        }
        binding.retryButton.setOnClickListener { dialogCameraGallery() }
    }

    /**
     * Keeps the file and a decoded bitmap in the view model, redraws the preview, then switches
     * the buttons to the same loaded state onViewCreated sets up.
     */
    private fun setImage(file: File) {
        verificationViewModel.setImageBackFile(file)
        verificationViewModel.imageBack.value = BitmapFactory.decodeFile(file.absolutePath)
        childFragment.loadImage()
        binding.nextButton.text = getString(R.string.Continuar)
        binding.retryButton.visibility = View.VISIBLE
    }

    private fun dialogCameraGallery() {
        // Item index 0 opens the camera; any other index opens the gallery.
        val options = arrayOf<CharSequence>("Cámara", "Galería")
        // Tapping outside does not close it; the cancel button is the only way out without
        // choosing.
        AlertDialog.Builder(requireContext())
            .setTitle("Agregar Imagen")
            .setCancelable(false)
            .setItems(options) { _, item -> if (item == 0) invokeCamera() else invokeGallery() }
            .setNegativeButton(getString(R.string.dialog_txt_cancel), null)
            .show()
    }

    private fun invokeCamera() =
        withPermission(Manifest.permission.CAMERA, "Necesitas este permiso para poder obtener la foto desde tu cámara") {
            // The result returns to cameraLauncher, which reads the path extra.
            cameraLauncher.launch(Intent(requireContext(), CameraActivity::class.java).putExtra("isIne", true))
        }

    /** From API 33 the system photo picker needs no storage permission. */
    private fun invokeGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            galleryLauncher.launch(Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*"))
        } else {
            withPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "Necesitas este permiso para poder obtener la foto de tu galería") {
                // Below API 33 the legacy pick intent is launched only once read-storage
                // permission is granted.
                galleryLauncher.launch(Intent(Intent.ACTION_PICK).setType("image/*"))
            }
        }
    }

    /**
     * Runs onGranted only after Dexter reports the permission granted. A denial shows
     * deniedMessage, and when a rationale would be due the request continues without showing one.
     */
    private fun withPermission(permission: String, deniedMessage: String, onGranted: () -> Unit) {
        Dexter.withContext(context)
            .withPermission(permission)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) = onGranted()

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    // If the fragment is no longer attached, activity is null and no message
                    // appears.
                    activity?.showMessage(deniedMessage)
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    companion object {
        const val TAG = "VerificationIdBackFragment"

        @JvmStatic
        fun newInstance(isLoaded: Boolean, username: String) =
            VerificationIdBackFragment().apply {
                // The values go into the arguments bundle, so they are kept with the fragment and
                // read back in onCreate.
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAM1, isLoaded)
                    putString(ARG_PARAM2, username)
                }
            }
    }
}
