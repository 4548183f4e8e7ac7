/*
 * Base for fragments that inflate the layout resource given to the Fragment constructor and draw
 * circular avatars with Glide.
 */
package online.quatatra.wiechat.presentation.auth

import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import online.quatatra.wiechat.BaseApplication
import online.quatatra.wiechat.R

abstract class BaseFragment(
    private val layoutRes: Int,
): Fragment(layoutRes) {
    /**
     * One avatar drawable serves as both placeholder and error image, and
     * BaseApplication.avatarSignature keys the cache entry, so a new signature forces a reload.
     */
    fun loadAvatar(url: String, imageAvatar: ImageView){

        Glide.with(requireContext())
            .load(url)
            .placeholder(R.drawable.ic_img_avatar_60)
            .error(R.drawable.ic_img_avatar_60)
            .apply(
                RequestOptions.circleCropTransform()
            )
            .signature(ObjectKey(BaseApplication.avatarSignature))
            .into(imageAvatar)
    }
}
