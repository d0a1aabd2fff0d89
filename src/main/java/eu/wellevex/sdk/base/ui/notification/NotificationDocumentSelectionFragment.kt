/*
 * Builds a full-screen picker where the user chooses a country and then one of that country's
 * documents, styling every text and control from injected style objects. notificationData from the
 * base class supplies the texts, the countries and the documents. Countries are sorted by name,
 * and the one whose key matches the device locale's ISO3 country code is preselected, falling back
 * to the first. Choosing a country in the dialog refilters the documents and installs a new
 * spinner adapter. Selecting a document parses its numeric id type into idType, which the continue
 * button passes to feedback.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.graphics.drawable.GradientDrawable
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.Target
import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.databinding.NotificationDocumentSelectionBinding
import eu.wellevex.sdk.base.ui.base.notification.NotificationDocumentSelectionBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle
import eu.wellevex.sdk.base.ui.custom_notification.SpinnerStyle
import eu.wellevex.sdk.base.util.extension.dismissKeyBoard
import eu.wellevex.sdk.domain.model.videoid.event.notification.Item
import java.util.Locale
import org.koin.android.ext.android.inject

class NotificationDocumentSelectionFragment : NotificationDocumentSelectionBaseFragment() {
    private val notificationMediaStyle: NotificationFullScreenStyle by inject()
    private val spinnerStyle: SpinnerStyle by inject()
    /**
     * Backing field for binding; it is set in onCreateView and cleared in onDestroyView, and
     * binding throws if read outside that window.
     */
    private var _binding: NotificationDocumentSelectionBinding? = null
    private val binding: NotificationDocumentSelectionBinding get() = _binding!!
    /**
     * Documents of the currently chosen country, ordered by trailing id type. The spinner listener
     * indexes into this list by position, so it must be reassigned together with the adapter.
     */
    internal lateinit var documents: List<Item>
    /**
     * Id type of the selected document; it stays -1 until the spinner reports a selection.
     */
    var idType = -1

    companion object {
        @JvmStatic fun newInstance() = NotificationDocumentSelectionFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NotificationDocumentSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and the default choice share this name order. The default is the country
        // whose key equals the locale's ISO 3166 alpha-3 code, e.g. "DEU" for a device set to
        // Germany.
        val itemCountries = notificationData.countries.sortedBy { it.name }
        val countryDefault = itemCountries.find {
            it.key == Locale.getDefault().isO3Country
        } ?: itemCountries[0]
        // This is the position of the locale match, or 0 when the fallback was used.
        val posInitial = itemCountries.indexOf(countryDefault)
        binding.view.setBackgroundColor(notificationMediaStyle.backgroundColor)
        binding.welcomeText.text = notificationData.title
        binding.welcomeText.setTextColor(notificationMediaStyle.titleColor)
        binding.welcomeText.typeface = notificationMediaStyle.titleFont
        binding.selectText.text = notificationData.description
        binding.selectText.setTextColor(notificationMediaStyle.descriptionColor)
        binding.selectText.typeface = notificationMediaStyle.descriptionFont
        binding.selectCountry.text = notificationData.countrySelector
        binding.selectCountry.setTextColor(notificationMediaStyle.descriptionColor)
        binding.selectCountry.typeface = notificationMediaStyle.descriptionFont
        binding.selectDocument.text = notificationData.documentSelector
        binding.selectDocument.setTextColor(notificationMediaStyle.descriptionColor)
        binding.selectDocument.typeface = notificationMediaStyle.descriptionFont
        // The flag is loaded at full size with a cross-fade. The two box backgrounds below must be
        // GradientDrawable shapes for their casts to succeed, and each gets a 5-pixel stroke in
        // the spinner box colour.
        Glide.with(requireActivity()).load(itemCountries[posInitial].icon)
                .override(Target.SIZE_ORIGINAL)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.countryFlag)
        (binding.countryView.background as GradientDrawable).setStroke(5, spinnerStyle.boxStrokeColor)
        (binding.documentView.background as GradientDrawable).setStroke(5, spinnerStyle.boxStrokeColor)
        // Document names end with "-<id type>"
        documents = notificationData.documents.filter {
            it.key == itemCountries[posInitial].key
        }.sortedBy {
            // The sort key is the number after the last hyphen. For example, "Passport -3" splits
            // into ["Passport ", "3"], giving 3, so "ID card -1" sorts before it.
            it.name.split("-").last().toInt()
        }
        // The adapter uses one layout for the closed spinner and another for its dropdown rows,
        // over the filtered list.
        binding.spinnerDocuments.adapter = ArrayAdapterSpinner(
                requireContext(),
                R.layout.item_spinner,
                R.layout.view_custom_drop_spinner,
                documents
        )
        binding.country.text = countryDefault.name
        binding.country.typeface = spinnerStyle.spinnerTextValueFont
        binding.country.setTextColor(spinnerStyle.spinnerTextValueColor)
        binding.countryView.setOnClickListener {
            val countriesDialogFragment = CountriesDialogFragment.newInstance()
            countriesDialogFragment.setCountries(itemCountries)
            // The listener receives the picked country and repeats the same filter and sort used
            // for the default country. It then updates the label and flag and replaces the adapter
            // with one over the new list.
            countriesDialogFragment.setListener {
                documents = notificationData.documents.filter {  item ->
                    item.key == it.key
                }.sortedBy {
                    it.name.split("-").last().toInt()
                }
                binding.country.text = it.name
                // The image load and the new adapter use the dialog's activity and context rather
                // than this fragment's.
                Glide.with(countriesDialogFragment.requireActivity()).load(it.icon)
                        .override(Target.SIZE_ORIGINAL)
                        .transition(DrawableTransitionOptions.withCrossFade()).into(binding.countryFlag)
                binding.spinnerDocuments.adapter = ArrayAdapterSpinner(
                        countriesDialogFragment.requireContext(),
                        R.layout.item_spinner,
                        R.layout.view_custom_drop_spinner,
                        documents
                )
            }
            countriesDialogFragment.show(childFragmentManager, "TAG")
        }

        // This shows the first document's icon before any selection is reported; documents still
        // holds the default country's list at this point.
        Glide.with(requireActivity()).load(documents[0].icon)
                .override(Target.SIZE_ORIGINAL)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.documentIcon)
        binding.document.typeface = spinnerStyle.spinnerTextValueFont
        binding.document.setTextColor(spinnerStyle.spinnerTextValueColor)
        binding.spinnerDocuments.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The part before the first hyphen becomes the label and the part after the last
                // becomes the id. With "Passport -3", the label is "Passport" and idType becomes
                // 3.
                val name = documents[position].name.split("-")
                binding.document.text = name[0].trimEnd()
                idType = name.last().toInt()
                Glide.with(activity!!).load(documents[position].icon)
                        .override(Target.SIZE_ORIGINAL)
                        .transition(DrawableTransitionOptions.withCrossFade()).into(binding.documentIcon)
                fullScreen()
            }
        }
        binding.cont.text = notificationData.textButton
        binding.cont.setTextColor(notificationMediaStyle.textButtonColor)
        binding.cont.background = ResourcesCompat.getDrawable(
                resources,
                notificationMediaStyle.backgroundButton,
                null
        )
        binding.cont.typeface = notificationMediaStyle.textButtonFont
        // The button reports whatever idType holds at click time, which is -1 if no selection has
        // been reported yet.
        binding.cont.setOnClickListener { feedback.invoke(idType) }
        requireActivity().dismissKeyBoard(binding.root)
    }

    private fun fullScreen() {
        // This hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe reveal them
        // briefly before they hide again.
        activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops the view references so the fragment holds no views after its view is
        // destroyed.
        _binding = null
    }
}
