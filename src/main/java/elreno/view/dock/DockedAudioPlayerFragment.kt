/*
 * Shows a docked audio player for one episode. newInstance stores the episode in the arguments
 * under "extra_episode", and onCreateView reads it back to build a DockedAudioPlayerView.
 * updateEpisode reloads that same view with a different episode. Entering and exiting both use a
 * slide transition.
 */
package elreno.view.dock

import android.os.Bundle
import android.transition.Slide
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor

class DockedAudioPlayerFragment : Fragment() {

    companion object {
        fun newInstance(episode: EpisodeDescriptor): DockedAudioPlayerFragment {
            return DockedAudioPlayerFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("extra_episode", episode)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The arguments must come from newInstance, because if they or the episode are missing the
        // !! checks throw.
        val episode = arguments!!.getParcelable<EpisodeDescriptor>("extra_episode")
        DockedAudioPlayerView(inflater.context).apply {
            init(episode!!)
            return this
        }
    }

    override fun getEnterTransition(): Any? {
        return Slide()
    }

    override fun getExitTransition(): Any? {
        return Slide()
    }

    /**
     * This only works between onCreateView and the view's destruction; outside that window view is
     * null and the cast throws.
     */
    fun updateEpisode(episode: EpisodeDescriptor) {
        (view as DockedAudioPlayerView).init(episode)
    }

}
