/*
 * Shows the front-of-document step of the verification flow and adapts it to the document type.
 * Two arguments, isIne and isLoaded, are read in onCreate. onViewCreated first hides the check
 * text and runs loadImage when isLoaded is true. It then branches on isIne. The passport branch
 * writes a passport placeholder drawable into the shared VerificationViewModel, hides textView23
 * and swaps two texts. The INE branch writes the INE front drawable and sets fixed padding.
 * Because the placeholder is stored in the activity-scoped view model, the last fragment to reach
 * onViewCreated decides what other bound views show.
 */
package com.bratano.veridoc.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.bratano.veridoc.BR
import com.bratano.veridoc.R
import com.bratano.veridoc.databinding.FragmentVerificationImageBinding
import com.bratano.veridoc.ui.extension.getDp
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class VerificationImageFragment : Fragment() {

    private var isIne: Boolean = false
    /**
     * Read from ARG_PARAM2; when true, the view opens directly in its loaded state.
     */
    private var isLoaded: Boolean = false

    private lateinit var binding: FragmentVerificationImageBinding
    // Shared with the host activity
    private val verificationViewModel: VerificationViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isIne = it.getBoolean(ARG_PARAM1)
            isLoaded = it.getBoolean(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout variable vm and lifecycleOwner set just below let layout expressions follow
        // the shared view model's LiveData.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_verification_image, container, false)
        binding.setVariable(BR.vm, verificationViewModel)
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Needs the binding from onCreateView, so it is only valid once the view exists.
     */
    fun loadImage(){
        binding.imageView8.setPadding(0, getDp(24), 0, getDp(8))
        binding.textView25.visibility = View.GONE
        binding.comprobacionText.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.comprobacionText.visibility = View.GONE
        // Runs before the document-type branch. For INE, the padding set there then replaces the
        // padding applied here.
        if (isLoaded){
            loadImage()
        }

        if (!isIne){
            // Written to the shared view model rather than to a view, so observers in other bound
            // layouts also get the passport icon.
            verificationViewModel.placeholder.value = AppCompatResources.getDrawable(view.context, R.drawable.ic_verificacion_icons_pasaporte)
            binding.textView23.visibility = View.GONE
            binding.textView24.text = getString(R.string.passport_with_Photo)
            // Set even while the text is hidden, so the wording is already right if loadImage
            // shows it later.
            binding.comprobacionText.text = getString(R.string.read_data)
        }else{
            verificationViewModel.placeholder.value = ResourcesCompat.getDrawable(resources,R.drawable.ic_verificacion_icons_parte_delantera_ine,null)
            // Raw pixel values, unlike the getDp values used in loadImage.
            binding.imageView8.setPadding(50,100,50,100)
        }
    }

    companion object {
        const val TAG = "VerificationImageFragment"

        @JvmStatic
        fun newInstance(isIne: Boolean, isLoaded: Boolean) =
            VerificationImageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAM1, isIne)
                    putBoolean(ARG_PARAM2, isLoaded)
                }
            }
    }
}
