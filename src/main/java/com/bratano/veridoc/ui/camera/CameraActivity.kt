/*
 * Has no screen of its own. On first creation it asks the camera app to write into a new file in
 * the app's pictures folder, named with the current time in milliseconds. When the camera returns,
 * it hands the file's absolute path back to its caller, or reports a cancellation, and finishes.
 */
package com.bratano.veridoc.ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo with the device's camera app and hands its path back in the extra "Path".
 */
class CameraActivity : AppCompatActivity() {

    private lateinit var photo: File

    /**
     * Registered while the activity is constructed, as the Activity Result API requires before the
     * activity starts; after recreation, the result reaches this new registration.
     */
    private val takePicture =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, Intent().putExtra(PATH, photo.absolutePath))
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera app may outlive this activity's instance: the path survives recreation.
        photo = File(
            savedInstanceState?.getString(PATH)
                ?: File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_${System.currentTimeMillis()}.jpg").path
        )
        // Only on first creation: a recreated instance waits for the result already pending
        // instead of opening the camera twice.
        if (savedInstanceState == null) {
            // The camera app gets a content URI from the FileProvider with write permission on it,
            // not the bare file path.
            val uri = FileProvider.getUriForFile(this, AUTHORITY, photo)
            takePicture.launch(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PATH, photo.path)
    }

    companion object {
        const val PATH = "Path"
        /** The FileProvider's authority, as the manifest declares it. */
        const val AUTHORITY = "com.galridex.smsverification.fileprovider"
    }
}
