/*
 * Shows the back-of-document step of the verification flow, bound to the VerificationViewModel it
 * shares with its host activity. The isIne flag arrives through the fragment arguments. onCreate
 * reads those arguments, onCreateView inflates the data-binding layout, and onViewCreated hides
 * the check text, then calls loadImage when isIne is true. Because loadImage touches the binding,
 * it only works after onCreateView has run.
 */
package com.bratano.veridoc.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.bratano.veridoc.BR
import com.bratano.veridoc.R
import com.bratano.veridoc.databinding.FragmentVerificationImageBackBinding
import com.bratano.veridoc.ui.extension.getDp
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class VerificationImageBackFragment : Fragment() {
    /**
     * Comes from ARG_PARAM1 and stays false when the fragment has no arguments, so loadImage is
     * then skipped in onViewCreated.
     */
    private var isIne: Boolean = false
    private var param2: String? = null

    /**
     * Assigned only in onCreateView; reaching it earlier, for example by calling loadImage too
     * soon, throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentVerificationImageBackBinding
    // Shared with the host activity
    private val verificationViewModel: VerificationViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isIne = it.getBoolean(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_verification_image_back,
            container,
            false
        )
        binding.setVariable(BR.vm, verificationViewModel)
        // Lets the binding observe LiveData used by layout expressions and refresh them while this
        // fragment is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Public, so a caller can switch the layout to its loaded state after the view exists: new top
     * and bottom padding on the image, textView25 hidden and the check text shown.
     */
    fun loadImage(){
        binding.imageView8.setPadding(0, getDp(24), 0, getDp(8))
        binding.textView25.visibility = View.GONE
        binding.comprobacionText.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden by default so that loadImage is the only path that shows it.
        binding.comprobacionText.visibility = View.GONE
        if (isIne){
        loadImage()
        }
    }

    companion object {
        const val TAG = "VerificationImageBackFragment"

        @JvmStatic
        fun newInstance(isIne: Boolean, param2: String) =
            VerificationImageBackFragment().apply {
                // Arguments travel in a Bundle, so the system restores them when it recreates the
                // fragment.
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAM1, isIne)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
