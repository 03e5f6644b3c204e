/*
 * Shows an occupation picker and sends the chosen value through the VerificationViewModel it
 * shares with the activity. onCreate reads the arguments from newInstance and the stored base URL
 * before onViewCreated wires the send button, so both are ready when the user taps it. The view
 * model's messageLiveData returns the outcome: its Boolean is saved to preferences and, when true,
 * the host activity is relaunched and finished.
 */
package com.bratano.veridoc.ui.verification

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bratano.veridoc.BR
import com.bratano.veridoc.databinding.FragmentOccupationBinding
import com.bratano.veridoc.domain.validation.model.OccupationEnum
import com.bratano.veridoc.ui.binding.InverseSpinnerBindings
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Bundle keys that newInstance writes and onCreate reads back. Renaming only one side makes the
 * fragment see false and null.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Fragmento utilizado para mostrar el spinner con las ocupaciones disponibles
 * para cada usuario
 */
class OccupationFragment : Fragment() {
    /**
     * Both are filled from the arguments. isIne hides the extra input field and is sent along with
     * the chosen occupation.
     */
    private var isIne: Boolean = false
    private var username: String? = null

    private lateinit var binding: FragmentOccupationBinding

    private var baseUrl: String? = null

    /**
     * ViewModel compartido con la actividad
     */
    private val verificationViewModel: VerificationViewModel by sharedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isIne = it.getBoolean(ARG_PARAM1)
            username = it.getString(ARG_PARAM2)
        }
        val sharedPreferences =
            context?.getSharedPreferences("user", Context.MODE_PRIVATE)
        // A missing key gives the empty string, so baseUrl stays null only when the fragment has
        // no context. The send check below therefore passes with an empty URL.
        baseUrl = sharedPreferences?.getString("baseUrl", "")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOccupationBinding.inflate(inflater, container, false)
        // Binding the shared view model as vm and setting a lifecycle owner lets the layout's
        // LiveData expressions refresh on their own.
        binding.setVariable(BR.vm, verificationViewModel)
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // The third input layout is shown only for uploads that are not INE.
        if(isIne){
            binding.textInputLayout3.visibility = View.GONE
        }
        else{
            binding.textInputLayout3.visibility = View.VISIBLE
        }


        // Each value is saved under dataUpload in the same user preferences. Only true moves on to
        // another screen; false is just recorded and the form stays in place.
        verificationViewModel.messageLiveData.observe(viewLifecycleOwner) { messageOk ->

            val sharedPreferences = context?.getSharedPreferences("user", Context.MODE_PRIVATE)

            sharedPreferences?.edit()?.putBoolean("dataUpload",messageOk)?.apply()

            if (messageOk) {
                val intent = Intent(context, VerificationActivity::class.java)
                intent.putExtra("username", username)
                intent.putExtra("token", verificationViewModel.token)
                // CLEAR_TOP brings an existing VerificationActivity instance to the front and
                // drops the activities above it. The following finish() closes the current host
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity?.startActivity(intent)
                activity?.finish()


            }
        }

        binding.sendInfo.setOnClickListener {

            // The selection is compared by its text with the placeholder in position 0, and any
            // other entry is sent. username must be non-null at this point, so the fragment has to
            // be built through newInstance.
            val selectedValue = InverseSpinnerBindings.getSelectedValue(binding.spinner).toString()
             if(selectedValue ==  "Seleccione una ocupación"){
                Toast.makeText(requireContext(),"Selecciona una ocupación",Toast.LENGTH_SHORT).show()
           }else{
                if (baseUrl != null) {
                    verificationViewModel.sendOccupationData(
                        baseUrl = baseUrl!!,
                        username!!, isIne, selectedValue
                    )
                }
            }
        }

        // La primera posición es el texto indicativo: se muestra en gris y no se puede seleccionar
        val adapter = object : ArrayAdapter<OccupationEnum>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            OccupationEnum.values()
        ) {
            // Because this row is disabled, the user cannot pick it again after choosing an
            // occupation.
            override fun isEnabled(position: Int): Boolean {

                return position != 0
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {

                val view = super.getDropDownView(position, convertView, parent)
                // The cast works because the framework dropdown item layout has a TextView as its
                // root. Recycled views keep their old colour, which is why both branches set one.
                val textView = view as TextView
                if (position == 0) {
                    textView.setTextColor(Color.GRAY)
                } else {
                    textView.setTextColor(Color.BLACK)
                }
                return view
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        binding.spinner.adapter = adapter

    }

    companion object {

        const val TAG = "OccupationFragment"

        /**
         * newInstance
         *
         * @param isIne //Es o no ine el que se esta subiendo
         * @param username //Nombre de usuario
         * @return fragment
         */
        @JvmStatic
        fun newInstance(isIne: Boolean, username: String) =
            OccupationFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAM1, isIne)
                    putString(ARG_PARAM2, username)
                }
            }
    }
}
