package com.example.hootlask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/**
 * One page of the home carousel: the movie's backdrop, title and overview.
 */
class ImageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.carousel_item, container, false)
        val args = requireArguments()
        Glide.with(this).load(args.getString(ARG_IMAGE_URL)).centerCrop()
            .into(view.findViewById<ImageView>(R.id.imageViewCarousel))
        view.findViewById<TextView>(R.id.titleTextView).text = args.getString(ARG_TITLE)
        view.findViewById<TextView>(R.id.descriptionTextView).text = args.getString(ARG_DESCRIPTION)
        return view
    }

    companion object {
        private const val ARG_IMAGE_URL = "imageUrl"
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"

        fun newInstance(imageUrl: String, title: String, description: String): ImageFragment {
            return ImageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_IMAGE_URL, imageUrl)
                    putString(ARG_TITLE, title)
                    putString(ARG_DESCRIPTION, description)
                }
            }
        }
    }
}
