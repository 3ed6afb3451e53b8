/*
 * Plays a contraindications video in the device language, which must be watched to the end before
 * pen registration moves on to the terms screen. If the screen is opened for registration and the
 * video is already marked as viewed, playback is skipped and a location permission request follows
 * straight away. Otherwise an ExoPlayer is built and resumed at any saved position. The end of
 * playback triggers videoFinished, which either records the viewing and asks for confirmation or
 * closes the screen.
 */
package com.obnotra.dermapen.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.obnotra.dermapen.R
import com.obnotra.dermapen.databinding.ActivityRegisterPenVideoBinding
import com.obnotra.dermapen.singletons.DataManager
import com.obnotra.dermapen.subclasses.BaseActivity
import java.util.Locale

class RegisterPenVideoActivity : BaseActivity() {

  private lateinit var binding: ActivityRegisterPenVideoBinding
  /**
   * Defaults to true, so a launch without the "INTENT_IsRegistering" extra is treated as
   * registration.
   */
  private var isRegistering = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityRegisterPenVideoBinding.inflate(layoutInflater)
    setContentView(binding.root)

    supportActionBar?.hide()

    isRegistering = intent.getBooleanExtra("INTENT_IsRegistering", true)

    // Only the registration path may skip playback. With isRegistering false, the video plays even
    // if it was viewed before.
    if (isRegistering && DataManager.sharedInstance.viewedRegisterPenVideo(this)) {
      requestLocationPermission {
        if (it) {
          val intent = Intent(this, RegisterPenTermsActivity::class.java)
          startActivity(intent)
        } else {
          showError(getString(R.string.ProductView_needLocationPermissonForBle))
        }
      }
    } else {
      // Only the language code is matched, so any regional Spanish locale gets the Spanish file,
      // and unlisted languages fall back to English.
      val videoUrl: String = when (Locale.getDefault().language) {
        "es" -> "https://media.example/videos/Contraindications-Spanish.mp4"
        "de" -> "https://media.example/videos/Contraindications-German.mp4"
        "fr" -> "https://media.example/videos/Contraindications-French.mp4"
        "ja" -> "https://media.example/videos/Contraindications-Japanese.mp4"
        "pt" -> "https://media.example/videos/Contraindications-Portuguese.mp4"
        "cs" -> "https://media.example/videos/Contraindications-Czech.mp4"
        else -> "https://media.example/videos/Contraindications-English.mp4"
      }

      val mediaItem = MediaItem.fromUri(Uri.parse(videoUrl))
      val player = ExoPlayer.Builder(this).build()
      binding.videoView.player = player

      player.setMediaItem(mediaItem)
      player.prepare()

      // Restores the position written by onSaveInstanceState after a recreation such as a
      // rotation. A fresh launch has no bundle and starts at the beginning.
      savedInstanceState?.let { bundle ->
        player.seekTo(bundle.getLong("playerPosition", 0))
      }

      player.addListener(object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
          if (playbackState == Player.STATE_ENDED) {
            videoFinished()
          }
        }

        override fun onPlayerError(error: PlaybackException) {
          val title = getString(R.string.UserErrorMessage_Video_title)
          val description = getString(R.string.UserErrorMessage_Video_description, error.localizedMessage)
          showErrorDialog(title, description)
        }
      })

      player.playWhenReady = true

      // Tapping the video shows a reminder that it must be finished instead of offering a way to
      // skip it.
      binding.videoView.setOnClickListener {
        val message = getString(R.string.RegisterPenView_mustFinishVideo)
        showAlert(message, "")
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    // On the skip path no player is attached, so no position is stored.
    binding.videoView.player?.currentPosition?.let {
      outState.putLong("playerPosition", it)
    }
  }

  override fun onDestroy() {
    // The player is null on the skip path; otherwise its decoders and connections are freed here.
    binding.videoView.player?.release()
    super.onDestroy()
  }

  private fun videoFinished() {
    if (isRegistering) {
      // The flag is stored before the dialog appears, so the next registration launch skips the
      // video even if this dialog is dismissed.
      DataManager.sharedInstance.setViewedRegisterPenVideo(this, true)

      val builder = AlertDialog.Builder(this)
      builder.setTitle(getString(R.string.RegisterPenView_Confirmation_watchedVideo))
      builder.setNegativeButton(getString(R.string.Generics_yes)) { dialog, which ->
        requestLocationPermission {
          if (it) {
            val intent = Intent(this, RegisterPenTermsActivity::class.java)
            startActivity(intent)
          } else {
            showError(getString(R.string.ProductView_needLocationPermissonForBle))
          }
        }
      }
      builder.show()
    } else {
      // When not registering, reaching the end of the video simply closes the screen.
      finish()
    }
  }
}
